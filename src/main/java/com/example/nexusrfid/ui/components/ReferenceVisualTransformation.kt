package com.example.nexusrfid.ui.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows a product reference's digits as "12.345-67890": a dot after the second digit and a dash
 * after the fifth. The value itself keeps only the digits.
 */
class ReferenceVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val digits = text.text
        val out = StringBuilder()
        // Each separator goes in before the third and the sixth character, so "1234567890" shows
        // as "12.345-67890". Shorter input gets only the separators it has reached: "123" shows as
        // "12.3".
        digits.forEachIndexed { index, c ->
            if (index == 2) out.append('.')
            if (index == 5) out.append('-')
            out.append(c)
        }
        val offsetMapping = object : OffsetMapping {
            // Offsets past the second character shift by one for the dot, and offsets past the
            // fifth shift by two. For example, original 5 maps to 6, just before the dash.
            override fun originalToTransformed(offset: Int): Int = when {
                offset <= 2 -> offset
                offset <= 5 -> offset + 1
                else -> offset + 2
            }

            // Transformed 6, before the dash, and transformed 7, after it, both map back to
            // original 5. The result is clamped so it never passes the original text's length.
            override fun transformedToOriginal(offset: Int): Int = when {
                offset <= 2 -> offset
                offset <= 6 -> offset - 1
                else -> offset - 2
            }.coerceIn(0, digits.length)
        }
        return TransformedText(AnnotatedString(out.toString()), offsetMapping)
    }
}
