package com.example.nexusrfid.data.sync

/**
 * Um produto do catálogo local com a etiqueta que o identifica (tagCode é o EPC).
 */
data class Produto(
    val tagCode: String,
    val name: String,
    val referencia: String = "",
    val reducedCode: String = "",
    val ean: String = "",
    val tamanho: String = "",
    val cor: String = "",
    val codigoCor: String = "",
    val colecao: String = "",
    val status: String = "",
    val colorImageUrl: String = "",
    val imageUrls: List<String> = emptyList()
)
