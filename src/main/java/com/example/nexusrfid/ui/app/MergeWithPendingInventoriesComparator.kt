package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.inventory.InventoryRecord

/** Ordena do inventário mais recente para o mais antigo. */
class MergeWithPendingInventoriesComparator : Comparator<InventoryRecord> {
    override fun compare(a: InventoryRecord, b: InventoryRecord): Int {
        // Reversed argument order gives descending updatedAtMillis. Equal values compare as zero.
        return compareValues(b.updatedAtMillis, a.updatedAtMillis)
    }
}
