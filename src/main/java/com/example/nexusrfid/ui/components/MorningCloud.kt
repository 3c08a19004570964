package com.example.nexusrfid.ui.components

/** A stylized cloud, expressed as relative geometry and alpha. */
private data class MorningCloud(
    val x: Float,
    val y: Float,
    val widthFactor: Float,
    val alpha: Float,
)
