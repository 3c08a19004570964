/*
 * Launches MainActivity through a Compose rule and checks that the first screen shows the login
 * fields and button, and that the default uncaught-exception handler is installed by the app
 * class.
 */
package com.example.nexusrfid

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartupTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheLoginScreenWithTheCrashHandlerInstalled() {
        rule.onNodeWithText("Usuário").assertExists()
        rule.onNodeWithText("Senha").assertExists()
        rule.onNodeWithText("Entrar").assertExists()
        // The check goes by name prefix, so the app class itself or any nested or anonymous class
        // of it passes, while a null handler fails.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler != null && handler.javaClass.name.startsWith(NexusRfidApplication::class.java.name))
    }
}
