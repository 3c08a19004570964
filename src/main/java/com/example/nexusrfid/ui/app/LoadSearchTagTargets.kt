/*
 * Rebuilds the search tag target list from stored entities. Each item keeps its EPC, matched
 * product name and last-seen time, and gets the fixed values 0 and "Aguardando".
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.local.entities.TagTargetEntity
import com.example.nexusrfid.data.mock.RfidTargetPreviewItem
import com.example.nexusrfid.ui.components.TagTargetKind

internal fun NexusRfidAppState.loadSearchTagTargets(
    targets: List<TagTargetEntity>,
) {
    searchTagTargets.clear()
    // TagTargetKind.valueOf throws if a stored kind string matches no constant name exactly.
    searchTagTargets += targets.map { target ->
        RfidTargetPreviewItem(
            target.epc,
            0,
            "Aguardando",
            target.matchedProductName,
            target.lastSeenAtMillis,
            TagTargetKind.valueOf(target.kind),
        )
    }
}
