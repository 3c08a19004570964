package com.example.nexusrfid.ui.app

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.nexusrfid.backend.BackendStandIn
import com.example.nexusrfid.data.mock.MockDataSource
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in and points the app's "backend_base_url" at it before the activity
 * starts; put it ahead of the compose rule.
 */
class BackendRule : ExternalResource() {
    lateinit var backend: BackendStandIn

    override fun before() {
        backend = BackendStandIn.start()
        // commit writes at once, so the URL is in place when the activity reads it.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("nexus_settings", Context.MODE_PRIVATE)
            .edit().putString("backend_base_url", backend.baseUrl).commit()
        // Each test starts with an empty catalog, so a wait for products sees only what this test
        // loads.
        MockDataSource.replaceProducts(emptyList())
    }

    /**
     * Runs on the main looper what the closed activity left there: Robolectric drops it before
     * the next test, and a dropped Compose dispatch would leave that test's UI never running.
     */
    override fun after() {
        backend.stop()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * The defaults are the seeded operator the backend accepts.
 */
fun ComposeTestRule.signIn(username: String = "operador", password: String = "nexus123") {
    onNodeWithText("Usuário").performTextInput(username)
    onNodeWithText("Senha").performTextInput(password)
    onNodeWithText("Entrar").performClick()
}

/**
 * The 20 s default leaves time for backend calls to finish.
 */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 20_000) {
    waitUntil(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
}

/**
 * Waits for work that ends on the main looper, such as a coroutine resuming there after a backend
 * call: waitUntil alone does not run the main looper, waitForIdle does.
 */
fun ComposeTestRule.waitForWork(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
    waitUntil(timeoutMillis) { waitForIdle(); condition() }
}

/** In the settings, with the Simulator chosen: finds its device and connects it. */
fun ComposeTestRule.connectSimulator() {
    onNodeWithText("Buscar leitores").performClick()
    // The simulator reports its device a second after the search starts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
    waitForText("SIMULADOR RFID")
    // The device is selected before Conectar is pressed.
    onNodeWithText("SIMULADOR RFID").performClick()
    onNodeWithText("Conectar").performClick()
    // The connection is done only when this status text shows.
    waitForText("Conectado a SIMULADOR RFID")
}
