package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.inventory.InventoryRecord

/** Ordena do inventário mais recente para o mais antigo. */
class InventoriesForSelectedDepartmentComparator : Comparator<InventoryRecord> {
    override fun compare(a: InventoryRecord, b: InventoryRecord): Int {
        // b comes before a so the newest update sorts first. Ties compare as equal.
        return compareValues(b.updatedAtMillis, a.updatedAtMillis)
    }
}
