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
) {
    /**
     * The product as a search result shows it: the name, then reference, colour and size, then
     * the reduced code and EAN, each part only when present.
     */
    override fun toString(): String = listOf(
        name,
        listOfNotNull(
            "Ref: $code",
            colorName.ifBlank { colorCode }.takeIf { it.isNotBlank() }?.let { "Cor: $it" },
            size.takeIf { it.isNotBlank() }?.let { "Tam: $it" },
        ).joinToString("  \u2022  "),
        listOfNotNull(
            reducedCode.takeIf { it.isNotBlank() }?.let { "Reduzido: $it" },
            ean.takeIf { it.isNotBlank() }?.let { "EAN: $it" },
        ).joinToString("  \u2022  "),
    ).filter { it.isNotBlank() }.joinToString("\n")
}
