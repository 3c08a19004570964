/*
 * Copies a saved search session entity back into the state's search fields, restoring the screen's
 * inputs, selections and counters.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.local.entities.SearchSessionEntity

internal fun NexusRfidAppState.applySearchSession(
    entity: SearchSessionEntity,
) {
    searchProductInput = entity.productInput
    searchSearchValue = entity.searchValue
    searchSelectedTypeKey = entity.selectedTypeKey
    searchSelectedTargetKey = entity.selectedTargetKey
    searchReadCount = entity.readCount
    searchFoundCount = entity.foundCount
}
