/*
 * A no-argument callback that, when invoked, stores its tag as the tag selected for the dossier.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.runtime.MutableState

class TagDossierSelectAction(
    private val tag: String,
    private val selectedTagForDossierState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedTagForDossierState.value = tag
    }
}
