/*
 * Bundles a context, a calendar and the date and date-error states, so that a no-argument callback
 * can call openDatePicker with them.
 */
package com.example.nexusrfid.ui.screens.inventory

import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.Calendar

class OpenDatePickerAction(
    private val context: Context,
    private val calendar: Calendar,
    private val dateState: MutableState<String>,
    private val dateErrorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        context.openDatePicker(calendar, dateState, dateErrorState)
    }
}
