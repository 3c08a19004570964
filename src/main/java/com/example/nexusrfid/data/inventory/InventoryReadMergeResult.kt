/*
 * Holds three counts that sum up how a batch of reads was merged.
 */
package com.example.nexusrfid.data.inventory

data class InventoryReadMergeResult(
    val addedCount: Int,
    val duplicateCount: Int,
    val ignoredPrefixCount: Int
)
