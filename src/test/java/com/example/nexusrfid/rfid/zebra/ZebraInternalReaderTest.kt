/*
 * Tests the reader that createRfidReader builds for the MC339U model. It covers inventory narrowed
 * by an RfidSearchFilter spec and barcodes delivered to a listener. The setup method only creates
 * the reader and attaches the status listener. Each test connects it with its own address. release
 * frees the reader and clears both file properties.
 */
package com.example.nexusrfid.rfid.zebra

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.rfid.BarcodeCapableReader
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidSearchFilter
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.rfid.createRfidReader
import com.example.nexusrfid.rfid.runTimeFile
import com.example.nexusrfid.rfid.waitFor
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The MC339U model's reader against the reader SDK stand-in, fed by files given at run time. */
@RunWith(AndroidJUnit4::class)
class ZebraInternalReaderTest {
    private lateinit var reader: RfidReader
    private val states = CopyOnWriteArrayList<RfidConnectionState>()

    @Before
    fun connect() {
        reader = createRfidReader(CollectorModel.MC339U, ApplicationProvider.getApplicationContext())!!
        reader.setStatusListener { state, _ -> states.add(state) }
    }

    @After
    fun release() {
        reader.release()
        System.clearProperty("nexusrfid.tags")
        System.clearProperty("nexusrfid.barcodes")
    }

    @Test
    fun inventoryWithPreFilterReportsOnlyMatchingTags() {
        runTimeFile(
            "nexusrfid.tags",
            "303400000000000000000001,-41",
            "E28011700000020A1B2C3D4E,-55",
            "3034000000000000000000FF,-63"
        )
        // AUTO connect completes before it returns, since the state is checked at once.
        reader.connect("AUTO")
        assertEquals(RfidConnectionState.Connected, states.last())

        // The dash in 30-34 is ignored. Both EPCs starting 3034 match and the one starting E280 is
        // dropped.
        reader.setSearchFilterSpecs(listOf(RfidSearchFilter(pattern = "30-34")))
        assertTrue(reader.startInventory())
        val reads = mutableListOf<RfidTagRead>()
        waitFor {
            reads += reader.readAvailableTags()
            reads.map { it.epc }.toSet().size >= 2
        }
        // One more drain after the stop collects reads still buffered, so a tag wrongly kept would
        // show in the set check.
        assertTrue(reader.stopInventory())
        reads += reader.readAvailableTags()

        // The RSSI values -41 and -63 come straight from the file.
        assertEquals(
            setOf("303400000000000000000001" to -41, "3034000000000000000000FF" to -63),
            reads.map { it.epc to it.rssi }.toSet()
        )
    }

    @Test
    fun barcodeFromTheScannerReachesTheListener() {
        // Here the barcode file is named before connect, and connect gets an empty address before
        // the scanner is set up.
        runTimeFile("nexusrfid.barcodes", "7891234567895")
        val codes = CopyOnWriteArrayList<String>()
        reader.connect("")
        val scanner = reader as BarcodeCapableReader
        scanner.setBarcodeListener { codes.add(it) }
        scanner.setBarcodeEnabled(true)

        waitFor { codes.isNotEmpty() }
        assertEquals(listOf("7891234567895"), codes)
    }
}
