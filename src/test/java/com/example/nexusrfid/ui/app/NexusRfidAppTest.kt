/*
 * Drives the whole app through MainActivity with Compose UI tests. It covers sign-in outcomes,
 * navigation by tabs, drawer and top bar, and signing out. BackendRule is ordered before the
 * compose rule so the backend URL is stored before the activity starts. The signIn, waitForText
 * and waitForWork helpers fill the form and wait for screens that appear after backend calls.
 */
package com.example.nexusrfid.ui.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.MainActivity
import com.example.nexusrfid.data.mock.MockDataSource
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NexusRfidAppTest {
    /**
     * Order 0 runs before order 1, which launches the activity.
     */
    @get:Rule(order = 0)
    val backendRule = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signInOpensTheOperatorsRouteAndLoadsTheCatalog() {
        rule.signIn()
        // The seeded operator starts on the inventory route.
        rule.waitForText("Inventários")
        rule.onNodeWithContentDescription("Abrir menu").assertIsDisplayed()
        // The catalog loads after sign-in, and waitForWork runs the main looper until products
        // appear.
        rule.waitForWork { MockDataSource.products.isNotEmpty() }
        assertTrue(MockDataSource.products.any { it.tagCode == "E28011700000020A1B2C3D01" })
    }

    @Test
    fun wrongPasswordAndInactiveOperatorAreRefusedWithTheirMessages() {
        rule.signIn(password = "errada")
        rule.waitForText("Usuario ou senha invalidos.")
        rule.onNodeWithText("Entrar no Sistema").assertIsDisplayed()

        // The fields still hold the earlier text, so it is replaced rather than typed after. Index
        // 0 is the user field and 1 the password.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("inativo")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("nexus123")
        rule.onNodeWithText("Entrar").performClick()
        rule.waitForText("Operador inativo. Procure o administrador.")
        rule.onNodeWithText("Entrar no Sistema").assertIsDisplayed()
    }

    @Test
    fun blankFieldsAskForUserAndPassword() {
        // The message is checked without waiting, so it appears on the click itself.
        rule.onNodeWithText("Entrar").performClick()
        rule.onNodeWithText("Preencha usuário e senha.").assertIsDisplayed()
    }

    @Test
    fun tabsDrawerAndTopBarNavigate() {
        rule.signIn()
        rule.waitForText("Ajustes")
        rule.onNodeWithText("Ajustes").performClick()
        rule.onNodeWithText("COLETOR").assertIsDisplayed()
        rule.onNodeWithText("Buscar").performClick()
        // Leaving Ajustes through the Buscar tab removes its COLETOR section.
        rule.onNodeWithText("COLETOR").assertDoesNotExist()

        rule.onNodeWithContentDescription("Abrir menu").performClick()
        rule.onNodeWithText("SAIR").assertIsDisplayed()
        // The drawer's AJUSTES entry, in capitals, leads back to the same settings screen.
        rule.onNodeWithText("AJUSTES").performClick()
        rule.onNodeWithText("COLETOR").assertIsDisplayed()
    }

    @Test
    fun logOutFromTheDrawerReturnsToSignIn() {
        rule.signIn()
        rule.waitForText("Ajustes")
        rule.onNodeWithContentDescription("Abrir menu").performClick()
        // SAIR in the drawer signs out, and the waits below show the sign-in screen returning.
        rule.onNodeWithText("SAIR").performClick()
        rule.waitForText("Entrar no Sistema")
        rule.onNodeWithText("Entrar").assertIsDisplayed()
    }
}
