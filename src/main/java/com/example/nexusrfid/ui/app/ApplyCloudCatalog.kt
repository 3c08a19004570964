/*
 * Replaces the in-memory product and department lists with remotely fetched catalog data. Each
 * list is replaced only when its incoming list is non-empty, so an empty fetch keeps the current
 * entries. Product codes are reduced to ten characters and enriched from MockDataSource.
 * Departments are filtered by operator access, cleaned, deduplicated by name, and may set the
 * selected department name.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.mock.DepartmentListItem
import com.example.nexusrfid.data.mock.MockDataSource
import com.example.nexusrfid.data.mock.ProductListItem
import com.example.nexusrfid.data.supabase.SupabaseDepartment

internal fun NexusRfidAppState.applyCloudCatalog(
    remoteProducts: List<ProductListItem>,
    remoteDepartments: List<SupabaseDepartment>,
) {
    if (remoteProducts.isNotEmpty()) {
        val normalizedProducts = remoteProducts.map { product ->
            val compactCode = product.code
                .replace(".", "")
                .replace("-", "")
                .trim()
            // Codes of ten or more characters keep their last ten, and shorter ones are
            // right-padded with zeros. For example, "12.34-5" compacts to "12345" and becomes
            // "1234500000".
            val normalizedCode = when {
                compactCode.length >= 10 -> compactCode.takeLast(10)
                else -> compactCode.padEnd(10, '0')
            }
            // A busca dos dados enriquecidos usa o código compacto, antes de ajustar o tamanho.
            val rich = MockDataSource.getRichInfoForRef(compactCode)
            product.copy(
                code = normalizedCode,
                colorCode = rich.colorCode.ifBlank { product.colorCode },
                colorName = rich.colorName.ifBlank { product.colorName },
                colorImageUrl = rich.colorImageUrl.ifBlank { product.colorImageUrl },
                imageUrls = rich.imageUrls,
                collection = rich.collection,
            )
        }
        products.clear()
        products.addAll(normalizedProducts)
    }
    if (remoteDepartments.isNotEmpty()) {
        // A department is dropped only when the operator has a non-empty allow list, lacks
        // "access_all_departments" and the department id is not in that list.
        val allowedDepartments = remoteDepartments.filter { department ->
            val restrictedAccess = operatorAllowedDepartmentIds.isNotEmpty() &&
                !hasAppPermission("access_all_departments") &&
                department.id !in operatorAllowedDepartmentIds
            !restrictedAccess
        }
        // Names that are blank after cleaning are skipped. distinctBy keeps the first entry for
        // each canonical key, so a later duplicate's id is lost.
        val cloudDepartments = allowedDepartments
            .mapNotNull { department ->
                val normalizedName = this@applyCloudCatalog
                    .normalizeDepartmentName(department.name)
                    .trim()
                    .replace(Regex("\\s+"), " ")
                if (normalizedName.isBlank()) {
                    null
                } else {
                    department.id to normalizedName
                }
            }
            .distinctBy { (_, name) -> this@applyCloudCatalog.canonicalDepartmentKey(name) }
        departments.clear()
        departments.addAll(
            cloudDepartments.map { (id, name) ->
                DepartmentListItem(
                    id = id,
                    name = name,
                )
            },
        )
        // The selected name changes only if the default department passed filtering and
        // deduplication. Otherwise it stays as it was.
        val defaultDepartmentId = operatorDefaultDepartmentId
        if (defaultDepartmentId != null) {
            cloudDepartments.find { (id) -> id == defaultDepartmentId }?.let { (_, name) ->
                selectedDepartmentName = name
            }
        }
    }
}
