/*
 * Hosts the Compose UI: on creation the activity enables edge-to-edge drawing and sets
 * NexusRfidApp as its entire content.
 */
package com.example.nexusrfid

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.example.nexusrfid.ui.app.NexusRfidApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            NexusRfidApp()
        }
    }
}
