package com.example.nexusrfid.data.mock

/**
 * One catalog product. code is the product reference (ApplyCloudCatalog normalises it to ten
 * characters); reducedCode and ean are the other codes it is looked up by.
 */
data class ProductListItem(
    val name: String,
    val code: String,
    val reducedCode: String = "",
    val ean: String = "",
    val epc: String = "",
    val targetState: ProductTargetState = ProductTargetState.Pending,
    val colorCode: String = "",
    val colorName: String = "",
    val size: String = "",
    val colorImageUrl: String = "",
    val imageUrls: List<String> = emptyList(),
    val collection: String = "",
)
