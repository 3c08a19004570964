package com.example.nexusrfid.ui.screens.inventory

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.MainActivity
import com.example.nexusrfid.backend.BackendStandIn
import com.example.nexusrfid.data.inventory.InventoryAccessResult
import com.example.nexusrfid.data.inventory.InventoryRecord
import com.example.nexusrfid.data.supabase.SupabaseClient
import com.example.nexusrfid.ui.app.BackendRule
import com.example.nexusrfid.ui.app.connectSimulator
import com.example.nexusrfid.ui.app.signIn
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class InventoryScreenTest {
    @get:Rule(order = 0)
    val backendRule = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val backend: BackendStandIn get() = backendRule.backend

    /** The backend's inventories, read with a session of their own. */
    private fun backendInventories(): List<InventoryRecord> {
        // Signs in on its own, separate from the app's session.
        val client = SupabaseClient(backend.baseUrl)
        return client.fetchInventories(client.signIn("operador", "nexus123"))
    }

    /** Waits up to about 20 s, turning the main looper too (the backend replies come back through it). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // 400 tries with a 50 ms sleep each come to about 20 s, plus the idling time.
        repeat(400) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            rule.waitForIdle()
            Thread.sleep(50)
        }
        // Collects the texts under every root, so a failure message shows what the screen held.
        val shown = rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { texts(it) }
        throw AssertionError("Still waiting for $what; shown: $shown")
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun waitText(text: String, substring: Boolean = false) =
        waitFor("\"$text\"") { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Dialog buttons are pressed through their click action: touches don't reach dialog windows here. */
    private fun clickInDialog(text: String) {
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The list is newest first; Robolectric's clock makes a new inventory the oldest, at the end. */
    private fun scrollToInventory(name: String) {
        // Scrolls the first list that can scroll by index until the named row is in it.
        rule.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText(name))
    }

    private fun signInToInventories() {
        rule.signIn()
        waitText("Inventario Vitrine")
    }

    /** The operator's default model is the simulator: find it and connect it in the settings. */
    private fun connectSimulator() {
        rule.onNodeWithText("Ajustes").performClick()
        rule.connectSimulator()
        rule.onNodeWithText("Inventários").performClick()
        waitText("Inventario Vitrine")
    }

    /** Reads until the condition holds (the simulator picks its tags at random), for 30 s at most. */
    private fun readUntil(condition: () -> Boolean) {
        rule.onNodeWithText("Iniciar leitura").performClick()
        // The simulator ticks on the looper's clock, the read loop on the compose clock.
        for (step in 0 until 120) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            rule.mainClock.advanceTimeBy(250)
            // At least 8 steps (2 s on both clocks) run before the condition is checked, so a
            // condition already true at the start cannot end the read at once. 120 steps cap it at
            // 30 s.
            if (step >= 8 && condition()) break
        }
        rule.onNodeWithText("Parar leitura").performClick()
        // The start button coming back shows the read has really stopped.
        waitText("Iniciar leitura")
    }

    @Test
    fun createAsksForNameAndDateAndSendsTheNewInventory() {
        signInToInventories()
        rule.onNodeWithText("Novo inventário").performClick()
        // Saving the empty form shows both errors at once.
        clickInDialog("Salvar")
        rule.onNodeWithText("Informe o nome do inventário.").assertIsDisplayed()
        rule.onNodeWithText("Escolha a data.").assertIsDisplayed()

        rule.onNodeWithText("Nome").performTextInput("Inventario Provador")
        rule.onNodeWithContentDescription("Abrir calendario").performSemanticsAction(SemanticsActions.OnClick)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based in DatePickerDialog.updateDate, so 11 is December, shown as
        // 20/12/2026.
        picker.updateDate(2026, 11, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling delivers the picker's result to the compose state before the date is checked.
        shadowOf(Looper.getMainLooper()).idle()
        waitText("20/12/2026")
        clickInDialog("Salvar")

        scrollToInventory("Inventario Provador")
        // The create reaches the backend asynchronously. The department "Loja" is filled in
        // without the form asking for it.
        waitFor("the backend") { backendInventories().any { it.name == "Inventario Provador" } }
        val sent = backendInventories().first { it.name == "Inventario Provador" }
        assertEquals("20/12/2026", sent.scheduledDate)
        assertEquals("Loja", sent.department)
    }

    @Test
    fun openingLocksForThisReaderAndLeavingReleases() {
        val client = SupabaseClient(backend.baseUrl)
        // A different reader locks inv-0002 first, so the app's own attempt is refused with the
        // in-use message.
        assertEquals(
            InventoryAccessResult.Opened,
            client.openInventory(client.signIn("operador", "nexus123"), "inv-0002", "outro-leitor"),
        )
        signInToInventories()
        rule.onNodeWithText("Conferencia Recebimento").performClick()
        waitText("Inventário em uso por outro leitor.")

        rule.onNodeWithText("Inventario Vitrine").performClick()
        waitText("Iniciar leitura")
        // The lock the app takes names an owner that starts with "leitor-".
        val owner = backend.inventory("inv-0001")!!.getString("lockOwner")
        assertTrue(owner.startsWith("leitor-"))

        // Several "Fechar" nodes can exist, so the first one is used.
        rule.onAllNodesWithContentDescription("Fechar").onFirst().performClick()
        waitText("Novo inventário")
        waitFor("the backend") { backend.inventory("inv-0001")!!.isNull("lockOwner") }
    }

    @Test
    fun loggingOutWithTheDetailOpenReleasesTheLock() {
        signInToInventories()
        rule.onNodeWithText("Inventario Vitrine").performClick()
        waitText("Iniciar leitura")
        rule.onNodeWithContentDescription("Abrir menu").performClick()
        rule.onNodeWithText("SAIR").performClick()
        waitText("Entrar no Sistema")
        waitFor("the backend") { backend.inventory("inv-0001")!!.isNull("lockOwner") }
    }

    @Test
    fun leavingWhileTheBackendIsDownReleasesTheLockWhenItIsBack() {
        signInToInventories()
        rule.onNodeWithText("Inventario Vitrine").performClick()
        waitText("Iniciar leitura")
        // The backend is stopped before leaving, so the release is held as one pending send.
        // Sincronizar delivers it once the backend has restarted.
        backend.stop()
        rule.onAllNodesWithContentDescription("Fechar").onFirst().performClick()
        waitText("1 envio(s) pendente(s)")

        backend.restart()
        rule.onNodeWithText("Sincronizar").performClick()
        waitFor("the backend") { backend.inventory("inv-0001")!!.isNull("lockOwner") }
    }

    @Test
    fun readingWithTheSimulatorAddsTagsUntilStopped() {
        signInToInventories()
        connectSimulator()
        rule.onNodeWithText("Inventario Vitrine").performClick()
        waitText("Iniciar leitura")
        // The detail starts at one tag, so the read runs until that count changes.
        readUntil { rule.onAllNodesWithText("Tags lidas: 1").fetchSemanticsNodes().isEmpty() }

        waitFor("the backend") { backend.readsOf("inv-0001").isNotEmpty() }
        val stored = backend.inventory("inv-0001")!!.getJSONArray("tags")
        assertTrue(stored.length() > 1)
        // The count on screen equals the length of the tag array the backend stored.
        rule.onNodeWithText("Tags lidas: ${stored.length()}").assertIsDisplayed()
        rule.onAllNodesWithText("Última leitura", substring = true).onFirst().assertIsDisplayed()
    }

    @Test
    fun conferenceCountsOnlyItsExpectedTags() {
        signInToInventories()
        connectSimulator()
        rule.onNodeWithText("Conferencia Recebimento").performClick()
        // The conference starts with none of its three expected tags conferred.
        waitText("Conferidas: 0 · Pendentes: 3 · Esperadas: 3")
        readUntil { rule.onAllNodesWithText("Conferidas: 0", substring = true).fetchSemanticsNodes().isEmpty() }

        waitFor("the backend") { backend.readsOf("inv-0002").isNotEmpty() }
        val expected = setOf("E28011700000020A1B2C3D01", "E28011700000020A1B2C3D02", "E28011700000020A1B2C3D03")
        // Every read must have ignoredReason set exactly when its EPC is outside the expected
        // three.
        backend.readsOf("inv-0002").forEach { read ->
            val outside = read.getString("epc") !in expected
            assertEquals(read.toString(), outside, !read.isNull("ignoredReason"))
        }
        val lidas = backend.inventory("inv-0002")!!.getJSONArray("tagsLidas")
        val conferred = (0 until lidas.length()).map { lidas.getString(it) }.toSet()
        assertTrue(conferred.isNotEmpty() && expected.containsAll(conferred))
        // The screen's counts are derived from the backend's tagsLidas: conferred, pending = 3 -
        // conferred, expected 3.
        rule.onNodeWithText("Conferidas: ${conferred.size} · Pendentes: ${3 - conferred.size} · Esperadas: 3")
            .assertIsDisplayed()
    }

    @Test
    fun tagDossierShowsTheProductAndItsPhotos() {
        signInToInventories()
        rule.onNodeWithText("Inventario Vitrine").performClick()
        waitText("E28011700000020A1B2C3D01")
        rule.onNodeWithText("E28011700000020A1B2C3D01").performClick()
        waitText("Reduzido")
        rule.onNodeWithText("401122").assertIsDisplayed()
        rule.onNodeWithText("Branco").assertIsDisplayed()

        // "Fotos" is inside a dialog, so it is pressed through its click action.
        clickInDialog("Fotos")
        // Waits until exactly two photos have loaded before opening the first one in the zoom
        // view.
        waitFor("two photos") { rule.onAllNodesWithContentDescription("Foto do Produto").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithContentDescription("Foto do Produto").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithContentDescription("Fechar Zoom").assertIsDisplayed()
        rule.onNodeWithContentDescription("Foto ampliada").assertIsDisplayed()
    }

    @Test
    fun inventoryAndReadsMadeWhileTheBackendIsDownAreSentWhenItIsBack() {
        signInToInventories()
        connectSimulator()
        // Stopped after sign-in and connecting, so only the create and the reads go unsent.
        backend.stop()

        rule.onNodeWithText("Novo inventário").performClick()
        rule.onNodeWithText("Nome").performTextInput("Inventario Offline")
        rule.onNodeWithContentDescription("Abrir calendario").performSemanticsAction(SemanticsActions.OnClick)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        clickInDialog("Salvar")
        waitText("1 envio(s) pendente(s)")
        waitText("Servidor indisponivel. Verifique a conexao.")

        // Not yet on the backend, it opens here alone and its reads wait too.
        scrollToInventory("Inventario Offline")
        rule.onNodeWithText("Inventario Offline").performClick()
        waitText("Iniciar leitura")
        // Reads until the tag count has left zero.
        readUntil { rule.onAllNodesWithText("Tags lidas: 0").fetchSemanticsNodes().isEmpty() }
        rule.onAllNodesWithContentDescription("Fechar").onFirst().performClick()
        waitText("Novo inventário")
        // The reads add to the pending sends, which stay visible on the list.
        rule.onNodeWithText("envio(s) pendente(s)", substring = true).assertIsDisplayed()

        backend.restart()
        rule.onNodeWithText("Sincronizar").performClick()
        // The banner disappears once every pending send has gone. Then the backend holds the
        // inventory, and its reads cover all of its tags.
        waitFor("the pending sends") {
            rule.onAllNodesWithText("envio(s) pendente(s)", substring = true).fetchSemanticsNodes().isEmpty()
        }
        val sent = backendInventories().first { it.name == "Inventario Offline" }
        assertTrue(sent.tags.isNotEmpty())
        assertTrue(backend.readsOf(sent.id).map { it.getString("epc") }.containsAll(sent.tags))
    }
}
