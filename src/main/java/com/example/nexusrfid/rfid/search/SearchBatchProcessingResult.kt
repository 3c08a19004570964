/*
 * Outcome of one search batch: the updated targets, whether this cycle matched, the peak proximity
 * and the found count.
 */
package com.example.nexusrfid.rfid.search

import com.example.nexusrfid.ui.components.TagTargetItemUi

data class SearchBatchProcessingResult(
    val updatedTargets: List<TagTargetItemUi>,
    val matchFoundInCycle: Boolean,
    val maxProximityPercent: Int,
    val foundCount: Int
)
