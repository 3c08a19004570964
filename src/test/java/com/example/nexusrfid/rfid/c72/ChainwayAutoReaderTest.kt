/*
 * Drives the reader that createRfidReader builds for the C72 model from end to end. startScan
 * lists reachable devices and connect takes a listed address. setSearchFilters and startInventory
 * start reading, and readUntil drains readAvailableTags until enough distinct EPCs arrive. Whether
 * a USB device is registered with the shadow UsbManager decides what is listed: the UART address,
 * or the R3 USB reader. Each test ends by releasing the reader and clearing both file properties.
 */
package com.example.nexusrfid.rfid.c72

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.rfid.BarcodeCapableReader
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/**
 * The C72 model's reader against the rscja stand-ins (internal UART module, R3 on USB, barcode
 * scanner), fed by files given at run time.
 */
@RunWith(AndroidJUnit4::class)
class ChainwayAutoReaderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var reader: RfidReader
    private val states = CopyOnWriteArrayList<RfidConnectionState>()

    @Before
    fun create() {
        // The factory's result is nullable, so the !! makes a missing reader fail in setup.
        reader = createRfidReader(CollectorModel.C72, context)!!
        reader.setStatusListener { state, _ -> states.add(state) }
    }

    @After
    fun release() {
        reader.release()
        System.clearProperty("nexusrfid.tags")
        System.clearProperty("nexusrfid.barcodes")
    }

    @Test
    fun internalUartInventoryWithFilterReportsOnlyMatchingTags() {
        runTimeFile(
            "nexusrfid.tags",
            "E2001234567890AB00000001,-61.5",
            "300833B2DDD9014000000002,-48",
            "E200ABCD0000000000000003,-70"
        )
        val found = mutableListOf<RfidDevice>()
        // The scan reports through its callback before it returns, because the assertion follows
        // at once.
        reader.startScan { found += it }
        assertEquals(listOf("UART"), found.map { it.address })

        // This connect finishes asynchronously, so the test waits for Connected. The USB connect
        // in the next test is checked at once.
        reader.connect("UART")
        waitFor { RfidConnectionState.Connected in states }
        assertEquals(RfidConnectionState.Connected, states.last())

        // The dash and lower case do not stop a match. e2-00 keeps the two EPCs starting E200 and
        // drops the one starting 3008.
        reader.setSearchFilters(listOf("e2-00"))
        assertTrue(reader.startInventory())
        val reads = readUntil(2)
        assertTrue(reader.stopInventory())

        // The file's -61.5 arrives as the integer -61.
        assertEquals(
            setOf("E2001234567890AB00000001" to -61, "E200ABCD0000000000000003" to -70),
            reads.map { it.epc to it.rssi }.toSet()
        )
    }

    @Test
    fun attachedR3UsbReaderIsChosenAndInventories() {
        // The second EPC has no RSSI, so its read carries a null rssi.
        runTimeFile("nexusrfid.tags", "E28011700000020A1B2C3D4E,-52", "3034000000000000000000FF")
        attachUsbDevice("/dev/bus/usb/001/002")
        val found = mutableListOf<RfidDevice>()
        reader.startScan { found += it }
        // With a device attached, the scan lists only the R3 under this name. single() below fails
        // if more were found.
        assertEquals(listOf("Chainway R3 USB"), found.map { it.name })

        reader.connect(found.single().address)
        assertEquals(RfidConnectionState.Connected, states.last())
        assertTrue(reader.startInventory())
        val reads = readUntil(2)
        assertTrue(reader.stopInventory())

        // Both reads report antenna "1", including the one without RSSI.
        assertEquals(
            setOf(
                Triple("E28011700000020A1B2C3D4E", -52, "1"),
                Triple("3034000000000000000000FF", null, "1")
            ),
            reads.map { Triple(it.epc, it.rssi, it.antenna) }.toSet()
        )
    }

    @Test
    fun barcodeFromTheScannerReachesTheListenerByBroadcast() {
        val codes = CopyOnWriteArrayList<String>()
        val scanner = reader as BarcodeCapableReader
        scanner.setBarcodeListener { codes += it }
        scanner.setBarcodeEnabled(true)
        // The file is named after the listener and scanner are set up, and waitFor gives the
        // delivery time.
        runTimeFile("nexusrfid.barcodes", "7891234567895")

        waitFor { codes.isNotEmpty() }
        assertEquals(listOf("7891234567895"), codes)
    }

    private fun attachUsbDevice(name: String) {
        val device = Shadow.newInstanceOf(UsbDevice::class.java)
        ReflectionHelpers.setField(device, "mName", name)
        shadowOf(context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    }

    private fun readUntil(distinctEpcs: Int): List<RfidTagRead> {
        val reads = mutableListOf<RfidTagRead>()
        waitFor {
            reads += reader.readAvailableTags()
            reads.map { it.epc }.toSet().size >= distinctEpcs
        }
        // The extra wait and drain catch a tag that should have been filtered but came late, so
        // the set check would see it.
        Thread.sleep(150)
        reads += reader.readAvailableTags()
        return reads
    }
}
