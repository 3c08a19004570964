/*
 * Runs the BLUEBIRD reader from createRfidReader through connect, power, inventory and disconnect
 * against a SledManager subclass registered as the "sled" system service. That subclass copies
 * every frame the reader writes into written, so tests can check the bytes sent. Status callbacks
 * are appended to states, and each test asserts on the last state reached. Tag reads come from a
 * file named by the nexusrfid.tags property, which release clears so no test inherits another's
 * tags.
 */
package com.example.nexusrfid.rfid.bluebird

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bluebird.sled.SledManager
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.rfid.createRfidReader
import com.example.nexusrfid.rfid.runTimeFile
import com.example.nexusrfid.rfid.waitFor
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowContextImpl

/**
 * The BLUEBIRD model's reader down to the stand-in sled behind the "sled" system service, with
 * the tags given in a file at run time.
 */
@RunWith(AndroidJUnit4::class)
class BluebirdRfrReaderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var reader: RfidReader
    private val states = CopyOnWriteArrayList<RfidConnectionState>()
    /**
     * Frames are cloned on write so later changes to the caller's array cannot alter what the
     * tests inspect.
     */
    private val written = CopyOnWriteArrayList<ByteArray>()

    @Before
    fun create() {
        // The handheld runs a user build, which keeps the sled link's startup flush short.
        ShadowBuild.setFingerprint("handheld/sled/sled:15/AP3A/1:user/release-keys")
        // The service is registered before createRfidReader runs, so the reader is built with the
        // recording sled already in place.
        Shadow.extract<ShadowContextImpl>((context as Application).baseContext)
            .setSystemService("sled", object : SledManager() {
                override fun BBSledWrite(frame: ByteArray): Int {
                    written += frame.clone()
                    return super.BBSledWrite(frame)
                }
            })
        reader = createRfidReader(CollectorModel.BLUEBIRD, context)!!
        // Only the state is kept; the second listener argument is ignored.
        reader.setStatusListener { state, _ -> states.add(state) }
    }

    @After
    fun release() {
        reader.release()
        System.clearProperty("nexusrfid.tags")
    }

    @Test
    fun connectsSetsPowerInventoriesStopsAndDisconnects() {
        runTimeFile("nexusrfid.tags", "E2001234567890AB00000001,-61", "300833B2DDD9014000000002,-48")

        reader.connect("BLUEBIRD:LOCAL")
        assertEquals(RfidConnectionState.Connected, states.last())
        assertTrue(reader.setPower(20))

        assertTrue(reader.startInventory())
        val reads = mutableListOf<RfidTagRead>()
        // Reads pile up across polls, and the wait ends once two distinct EPCs are seen; repeat
        // reads of one tag don't count, since the check takes the set's size.
        waitFor {
            reads += reader.readAvailableTags()
            reads.map { it.epc }.toSet().size >= 2
        }
        assertTrue(reader.stopInventory())

        // The PC word is left out: the reads carry the tags file's EPCs.
        assertEquals(
            setOf("E2001234567890AB00000001" to -61, "300833B2DDD9014000000002" to -48),
            reads.map { it.epc to it.rssi }.toSet()
        )

        reader.disconnect()
        assertEquals(RfidConnectionState.Disconnected, states.last())
    }

    @Test
    fun aPowerSetBeforeConnectingIsAppliedOnConnect() {
        // The call fails while disconnected, yet the value is kept: the assertion below finds it
        // written once the reader connects.
        assertFalse(reader.setPower(20))
        reader.connect("BLUEBIRD:LOCAL")

        // 20 dBm is written as 200 to the radio's power register 0x0706.
        val powerWrite = written.last { it.size == 15 && it[7] == 0x06.toByte() && it[8] == 0x07.toByte() }
        assertEquals(200, powerWrite[9].toInt() and 0xFF)
    }

    @Test
    fun sledThatGoesAwayIsReported() {
        reader.connect("BLUEBIRD:LOCAL")
        assertEquals(RfidConnectionState.Connected, states.last())

        // The detach broadcast is handled asynchronously, so the state is polled until it turns
        // Disconnected.
        context.sendBroadcast(Intent("kr.co.bluebird.android.sled.action.SLED_DETACHED"))
        waitFor { states.last() == RfidConnectionState.Disconnected }

        assertEquals(RfidConnectionState.Disconnected, states.last())
        // After the sled detaches, inventory must refuse to start.
        assertTrue(!reader.startInventory())
    }
}
