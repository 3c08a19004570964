/*
 * Takes the reader that createRfidReader builds for the UROVO model through a full session:
 * connect, set power, inventory, stop and release. The status listener records every state. Tags
 * come from the file named by nexusrfid.tags. The power set on the reader is read back from the
 * RFIDSDKManager singleton's rfidManager to show it reached the library.
 */
package com.example.nexusrfid.rfid.urovo

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.rfid.createRfidReader
import com.example.nexusrfid.rfid.runTimeFile
import com.example.nexusrfid.rfid.waitFor
import com.obrovik.usdk.RFIDSDKManager
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The UROVO model's job through the obrovik library (RFIDSDKManager, RfidManager, the royalRay
 * adapter) down to the ReaderHelp stand-in, fed by a tags file given at run time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UrovoInternalReaderTest {

    @After
    fun clear() {
        System.clearProperty("nexusrfid.tags")
    }

    @Test
    fun connectSetPowerInventoryStopAndRelease() {
        // The second EPC is in lower case. The assertions below find it upper-cased.
        runTimeFile("nexusrfid.tags", "E20000000000000000000001,-55", "e2000000000000000000beef,-70")
        val reader = createRfidReader(CollectorModel.UROVO, ApplicationProvider.getApplicationContext())!!
        val states = CopyOnWriteArrayList<RfidConnectionState>()
        reader.setStatusListener { state, _ -> states.add(state) }

        // Connect finishes asynchronously, so the test waits for Connected before checking the
        // full sequence.
        reader.connect("UROVO:LOCAL")
        waitFor { RfidConnectionState.Connected in states }
        // Exactly Connecting then Connected, with no Error or repeated state.
        assertEquals(listOf(RfidConnectionState.Connecting, RfidConnectionState.Connected), states.toList())
        assertTrue(reader.setPower(25))
        assertEquals(25, RFIDSDKManager.getInstance().rfidManager.outputPower)

        assertTrue(reader.startInventory())
        val reads = mutableListOf<RfidTagRead>()
        waitFor {
            reads += reader.readAvailableTags()
            // Uses == 2, not >= 2, because the file holds only two EPCs.
            reads.map { it.epc }.toSet().size == 2
        }
        assertTrue(reader.stopInventory())

        // RSSI arrives in dBm, as the reader asked the library for
        assertEquals(-55, reads.first { it.epc == "E20000000000000000000001" }.rssi)
        assertEquals(-70, reads.first { it.epc == "E2000000000000000000BEEF" }.rssi)

        reader.release()
        // release ends with Disconnected, and a released reader refuses to start an inventory.
        assertEquals(RfidConnectionState.Disconnected, states.last())
        assertFalse(reader.startInventory())
    }
}
