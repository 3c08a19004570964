/*
 * UI tests of the global search screen, run through MainActivity against a backend that
 * BackendRule starts. Helpers sign in, open the search screen through the menu, and can switch the
 * reader model and connect a device from the settings. runUntil turns both the Robolectric main
 * looper and the compose clock, because the reader's clock and the read loop run on different
 * ones. The tests cover a product looked up at the backend, a simulator search, barcodes sent by
 * the reader, and a session restored after recreation. The barcodes system property is cleared
 * after each test so it cannot reach the next one.
 */
package com.example.nexusrfid.ui.screens.globalsearch

import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.MainActivity
import com.example.nexusrfid.data.local.AppDatabase
import com.example.nexusrfid.data.mock.MockDataSource
import com.example.nexusrfid.rfid.runTimeFile
import com.example.nexusrfid.ui.app.BackendRule
import com.example.nexusrfid.ui.app.signIn
import com.example.nexusrfid.ui.app.waitForText
import com.example.nexusrfid.ui.app.waitForWork
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** On a tall screen (320 x 760 dp), where the product dialog fits whole. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h760dp")
class GlobalSearchScreenTest {
    /**
     * Order 0 makes this the outer rule, so the backend is up before the activity starts and stays
     * up until it has finished.
     */
    @get:Rule(order = 0)
    val backendRule = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun clearBarcodes() {
        System.clearProperty("nexusrfid.barcodes")
    }

    /**
     * By default Limpar empties the targets. The restore test passes false to keep the saved ones.
     */
    private fun openSearch(clear: Boolean = true) {
        rule.signIn()
        rule.waitForText("Ajustes")
        goToSearch()
        // Waits for the mock products to load, since the targets resolve their names from them.
        rule.waitForWork { MockDataSource.products.isNotEmpty() }
        if (clear) rule.onNodeWithText("Limpar").performScrollTo().performClick()
    }

    private fun connect(model: String, device: String) {
        // Several nodes can carry "Ajustes" or the model name, so the last match is the one
        // clicked.
        rule.onAllNodesWithText("Ajustes").onLast().performClick()
        rule.onNodeWithText("Trocar modelo").performClick()
        rule.onAllNodesWithText(model).onLast().performClick()
        rule.onNodeWithText("Buscar leitores").performClick()
        // The device scan gets 1.1 s of looper time before the device is expected in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        rule.waitForText(device)
        rule.onNodeWithText(device).performClick()
        rule.onNodeWithText("Conectar").performClick()
        rule.waitForText("Conectado a $device")
        goToSearch()
    }

    private fun goToSearch() {
        rule.onNodeWithContentDescription("Abrir menu").performClick()
        rule.onNodeWithText("BUSCAR").performClick()
        rule.onNodeWithText("Busca Global").assertIsDisplayed()
    }

    /** Lets the reader's clock and the read loop run until the condition holds. */
    private fun runUntil(condition: () -> Boolean) {
        // The 20 s deadline is wall-clock time. Each pass moves the looper and compose clocks 100
        // ms and sleeps 20 ms so background work can run. check throws IllegalStateException
        // "timed out".
        val end = System.nanoTime() + 20_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    /**
     * True when at least one node has the text, matched whole unless substring is set.
     */
    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun productLookedUpAtTheBackendBecomesATarget() {
        openSearch()
        rule.onNodeWithText("Produto").performClick()
        rule.onNodeWithText("Buscar produto").performClick()
        rule.onNodeWithText("Referência").performTextInput("100102310")
        // Restricting to a node inside the dialog picks the dialog's button over any other
        // "Buscar" node.
        rule.onNode(hasText("Buscar") and hasAnyAncestor(isDialog())).performClick()
        // Waits up to 20 s for the backend reply to list a row with the reduced code and EAN.
        rule.waitUntil(20_000) { shown("Reduzido: 401122  \u2022  EAN: 7891000100013", substring = true) }

        rule.onNodeWithText("Ref: 10.01.0231-0  \u2022  Cor: Branco  \u2022  Tam: M", substring = true).performClick()
        // Confirming the chosen row adds it as a PRODUTO target, showing the reduced code and the
        // row's reference line.
        rule.onNodeWithText("Confirmar").performClick()
        rule.onNodeWithText("PRODUTO").assertExists()
        rule.onNodeWithText("401122").assertExists()
        rule.onNodeWithText("Ref: 10.01.0231-0  \u2022  Cor: Branco  \u2022  Tam: M").assertExists()
    }

    @Test
    fun simulatorSearchFindsTheTargetShowsReadTagsAndStops() {
        rule.signIn()
        rule.waitForText("Ajustes")
        connect("Simulador RFID", "SIMULADOR RFID")
        rule.onNodeWithText("Limpar").performScrollTo().performClick()
        // every seeded tag starts with this EPC prefix
        rule.onNodeWithText("EPC da tag").performTextInput("e280-1170-0000-020a-1b2c-3d")
        rule.onNodeWithText("Adicionar").performClick()
        // The EPC typed in lowercase with hyphens is shown uppercased with the hyphens removed.
        rule.onNodeWithText("E28011700000020A1B2C3D").assertExists()

        rule.onNodeWithText("Iniciar busca").performClick()
        // Runs until the search is active and the found count has left zero.
        runUntil { shown("Buscando...") && !shown("Encontradas: 0", substring = true) }
        rule.onNodeWithText("Pausar").performClick()
        rule.onNodeWithText("Retomar").assertIsDisplayed()

        // The read tags dialog lists EPCs that extend the target with a further "0", found only
        // inside the dialog.
        rule.onNode(hasText("Tags lidas (", substring = true)).performScrollTo().performClick()
        rule.onAllNodes(hasText("E28011700000020A1B2C3D0", substring = true) and hasAnyAncestor(isDialog()))
            .onLast().assertIsDisplayed()
        rule.onNodeWithContentDescription("Fechar").performClick()

        // Stopping returns the screen to its idle state: the start button and a waiting progress
        // of 0%.
        rule.onNodeWithText("Parar").performClick()
        rule.onNodeWithText("Iniciar busca").assertIsDisplayed()
        rule.onNodeWithText("0% Aguardando").assertExists()
    }

    @Test
    fun eachBarcodeFromTheReaderBecomesATarget() {
        rule.signIn()
        rule.waitForText("Ajustes")
        connect("MC33xxR", "robolectric RFID")
        rule.onNodeWithText("Limpar").performScrollTo().performClick()
        // the two codes the reader's scanner decodes next, together
        runTimeFile("nexusrfid.barcodes", "7891000200010", "401122")
        // Each code becomes its own target, and each one resolves to a product name.
        runUntil { shown("7891000200010") && shown("401122") }
        rule.onNodeWithText("Calca Jeans Reta").assertExists()
        rule.onNodeWithText("Camiseta Basica Algodao").assertExists()
    }

    @Test
    fun searchSessionIsRestoredAfterARestart() {
        openSearch()
        rule.onNodeWithText("Reduzido").performClick()
        rule.onNodeWithText("Código reduzido").performTextInput("502210")
        rule.onNodeWithText("Adicionar").performClick()
        rule.onNodeWithText("REDUZIDO").assertExists()
        val dao = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).searchDao()
        // Waits until the target is stored in the database, so the recreated activity can restore
        // it from storage.
        rule.waitForWork { runBlocking { dao.getAllTargets() }.any { it.epc == "502210" } }

        rule.activityRule.scenario.recreate()
        // clear = false keeps Limpar from erasing the restored targets.
        openSearch(clear = false)
        rule.waitForText("502210")
        rule.onNodeWithText("REDUZIDO").assertExists()
        rule.onNodeWithText("Calca Jeans Reta").assertExists()
        // the kind chosen last is chosen again
        rule.onNodeWithText("Código reduzido").assertIsDisplayed()
    }
}
