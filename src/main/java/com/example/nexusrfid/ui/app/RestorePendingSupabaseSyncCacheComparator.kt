package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.inventory.InventoryRecord

/** Ordena do inventário mais recente para o mais antigo. */
class RestorePendingSupabaseSyncCacheComparator : Comparator<InventoryRecord> {
    override fun compare(a: InventoryRecord, b: InventoryRecord): Int {
        // Swapping a and b gives newest-first order. Records with the same timestamp compare
        // equal.
        return compareValues(b.updatedAtMillis, a.updatedAtMillis)
    }
}
