/*
 * An item function that ignores its argument and always returns null.
 */
package com.example.nexusrfid.ui.screens.globalsearch

internal object ReadTagsDialogNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
