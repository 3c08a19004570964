package com.example.nexusrfid.ui.components

/**
 * What a search target's code is; stored by name in TagTargetEntity.kind.
 */
enum class TagTargetKind {
    /**
     * The declaration order is the order of the search screen's segments. Renaming an entry
     * changes the name stored for it.
     */
    Tag,
    Reduced,
    Ean13,
    Product
}
