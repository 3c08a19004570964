package com.example.nexusrfid.ui.app

import androidx.compose.runtime.Composable
import com.example.nexusrfid.ui.screens.login.LoginScreen
import com.example.nexusrfid.ui.theme.NexusRFIDTheme

@Composable
fun NexusRfidApp() {
    NexusRFIDTheme {
        LoginScreen(onLoginRequest = { _, _ -> null })
    }
}
