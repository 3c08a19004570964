/*
 * Signs in, opens Ajustes, connects the simulator reader, then applies a landscape configuration
 * change through the Robolectric controller and checks that the same activity instance survives
 * with the connection still shown.
 */
package com.example.nexusrfid

import android.content.res.Configuration
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.ui.app.BackendRule
import com.example.nexusrfid.ui.app.connectSimulator
import com.example.nexusrfid.ui.app.signIn
import com.example.nexusrfid.ui.app.waitForText
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** MainActivity under a Robolectric controller, which applies a configuration change as the manifest declares. */
@RunWith(AndroidJUnit4::class)
class MainActivityRotationTest {
    /**
     * Order 0 makes BackendRule the outer rule, so it is set up before and torn down after the
     * compose rule.
     */
    @get:Rule(order = 0)
    val backendRule = BackendRule()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun turningTheHandheldKeepsTheOperatorSignedInAndTheReaderConnected() {
        // setup() drives the activity through create, start and resume; the empty compose rule
        // launches nothing itself and works on this activity's content.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.signIn()
        rule.waitForText("Ajustes")
        rule.onNodeWithText("Ajustes").performClick()
        rule.connectSimulator()

        val shown = controller.get().resources.configuration
        // The new configuration copies the shown one and swaps the width and height in dp, so the
        // change looks like a real turn and not only a new orientation flag.
        controller.configurationChange(
            Configuration(shown).apply {
                orientation = Configuration.ORIENTATION_LANDSCAPE
                screenWidthDp = shown.screenHeightDp
                screenHeightDp = shown.screenWidthDp
            },
        )
        // Had the activity been recreated, this instance would be destroyed and the check would
        // fail.
        assertFalse(controller.get().isDestroyed)
        rule.onNodeWithText("Conectado a SIMULADOR RFID").assertIsDisplayed()
        rule.onNodeWithText("Desconectar").assertExists()
        // Finishes the lifecycle so the activity is torn down before the rules end.
        controller.pause().stop().destroy()
    }
}
