package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.inventory.InventoryRecord

/** Ordena do inventário mais recente para o mais antigo. */
class InventoriesForDepartmentComparator : Comparator<InventoryRecord> {
    override fun compare(a: InventoryRecord, b: InventoryRecord): Int {
        // Arguments are swapped so larger timestamps sort first. Equal timestamps compare as zero.
        return compareValues(b.updatedAtMillis, a.updatedAtMillis)
    }
}
