package com.example.nexusrfid.ui.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.example.nexusrfid.data.local.AppDatabase

/**
 * Keyed on the application context and database, so the same state survives recomposition.
 */
@Composable
fun rememberNexusRfidAppState(): NexusRfidAppState {
    val context = LocalContext.current
    // The application context is used so the state never holds an Activity.
    val appContext = context.applicationContext
    val database = AppDatabase.getDatabase(appContext)
    return remember(appContext, database) {
        NexusRfidAppState(appContext, database.searchDao())
    }
}
