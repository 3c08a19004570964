package com.example.nexusrfid.ui.screens.inventory

/**
 * Dados completos de um EPC identificado.
 */
data class TagDossier(
    val epc: String,
    val referencia: String,
    val reducedCode: String,
    val ean: String,
    val name: String,
    val tamanho: String,
    val cor: String,
    val colecao: String,
    val status: String,
    val colorImageUrl: String = "",
    val imageUrls: List<String> = emptyList()
)
