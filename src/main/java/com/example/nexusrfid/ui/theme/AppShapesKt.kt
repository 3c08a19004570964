/*
 * Feeds AppShapes into the Material small, medium and large slots; the other slots keep their
 * defaults.
 */
@file:JvmName("AppShapesKt")

package com.example.nexusrfid.ui.theme

import androidx.compose.material3.Shapes

val NexusShapes = Shapes(
    small = AppShapes.input, medium = AppShapes.card, large = AppShapes.modal,
)
