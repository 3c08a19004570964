/*
 * Drives the running app through its settings screen on the JVM test runner. Each test signs in,
 * opens the settings tab and works the reader and preference controls by their Portuguese labels,
 * then waits for the status messages the app shows. The backend rule is started before the
 * activity is launched, so sign-in has something to answer it. The tests cover finding,
 * connecting, powering, checking and disconnecting the simulated reader, a built-in reader that
 * stays unconnected until picked, and sound and theme choices that outlive an activity restart.
 */
package com.example.nexusrfid.ui.screens.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.MainActivity
import com.example.nexusrfid.ui.app.BackendRule
import com.example.nexusrfid.ui.app.connectSimulator
import com.example.nexusrfid.ui.app.signIn
import com.example.nexusrfid.ui.app.waitForText
import com.example.nexusrfid.ui.theme.AppColors
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsScreenTest {
    /**
     * Order 0 makes the backend rule wrap the compose rule, so the backend is running before the
     * activity starts and stops only after it ends.
     */
    @get:Rule(order = 0)
    val backendRule = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Every test starts here: it waits for the settings tab label after sign-in, then checks that
     * the collector section exists, so later lookups run on the settings screen.
     */
    private fun openSettings() {
        rule.signIn()
        rule.waitForText("Ajustes")
        rule.onNodeWithText("Ajustes").performClick()
        rule.onNodeWithText("COLETOR").assertExists()
    }

    @Test
    fun simulatorIsFoundConnectsTakesAPowerAndIsRecognised() {
        openSettings()
        rule.onNodeWithText("Trocar modelo").performClick()
        // The picker's entry is taken as the last node with this text, since the same name may
        // also show elsewhere on screen.
        rule.onAllNodesWithText("Simulador RFID").onLast().performClick()

        rule.connectSimulator()

        // Sets the slider straight to 20 through its semantics action instead of dragging it, and
        // the app reports 20 dBm back.
        rule.onNode(hasSliderRange()).performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(20f) }
        rule.waitForText("Potência ajustada para 20 dBm.")
        rule.onNodeWithText("20 dBm").assertExists()

        rule.onNodeWithText("Verificar leitor").performScrollTo().performClick()
        rule.waitForText("Leitor reconhecido: SIMULADOR RFID")

        rule.onNodeWithText("Desconectar").performScrollTo().performClick()
        rule.waitForText("Leitor desconectado.")
    }

    @Test
    fun aBuiltInReaderFoundIsNotConnectedUntilChosen() {
        openSettings()
        rule.onNodeWithText("Trocar modelo").performClick()
        rule.onAllNodesWithText("C72").onLast().performClick()

        rule.onNodeWithText("Buscar leitores").performScrollTo().performClick()
        rule.waitForText("C72 Interno")
        // The search has ended: it can be run again; the reader found is not connected.
        rule.onNodeWithText("Buscar novamente").assertIsDisplayed()
        Espresso.pressBack()
        // With the search results closed, checking fails with the not-connected message, which
        // shows that finding a reader alone did not connect it.
        rule.onNodeWithText("Verificar leitor").performScrollTo().performClick()
        rule.waitForText("Conecte um leitor antes de verificar.")

        rule.onNodeWithText("Buscar leitores").performScrollTo().performClick()
        rule.onNodeWithText("C72 Interno").performClick()
        rule.onNodeWithText("Conectar").performClick()
        rule.waitForText("Conectado a C72")
    }

    @Test
    fun soundOffAndDarkThemeStayAfterARestart() {
        openSettings()
        // These are matchers, not nodes, so each lookup finds the switch afresh, which matters
        // after the activity is recreated.
        val soundSwitch = isToggleable() and hasText("Som")
        val themeSwitch = isToggleable() and hasText("Tema escuro")
        rule.onNode(soundSwitch).performScrollTo().performClick()
        rule.onNode(soundSwitch).assertIsOff()
        rule.onNode(themeSwitch).performScrollTo().performClick()
        // AppColors.isDark is global state read directly, so the theme is checked there as well as
        // on the switch.
        assertTrue(AppColors.isDark)

        // Recreating the activity drops in-memory screen state, so afterwards only stored choices
        // can explain the switches' states.
        rule.activityRule.scenario.recreate()
        // The operator's defaults are sound on and the light theme; the choices kept win.
        openSettings()
        rule.onNode(soundSwitch).performScrollTo().assertIsOff()
        rule.onNode(themeSwitch).assertIsOn()
        assertTrue(AppColors.isDark)
    }

    /**
     * onNode needs exactly one match, so this matcher relies on the power slider being the only
     * node that carries a progress range.
     */
    private fun hasSliderRange() = androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)
}
