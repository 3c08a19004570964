/*
 * Checks the rules behind the two C72 readers and the reader that chooses between them.
 * C72InternalReader on UART and ChainwayR3UsbReader on USB both write into one list of connection
 * states. Each test takes one reader through connect, filter setup, inventory and draining with
 * readAvailableTags. Tags and barcodes come from files named by the nexusrfid.tags and
 * nexusrfid.barcodes system properties. release frees both readers and clears those properties
 * after every test. USB tests first register a UsbDevice with the shadow UsbManager before they
 * connect.
 */
package com.example.nexusrfid.rfid.c72

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.rfid.runTimeFile
import com.example.nexusrfid.rfid.waitFor
import com.rscja.deviceapi.RFIDWithUHFUART
import com.rscja.deviceapi.RFIDWithUHFUSB
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/** The rules the C72 readers' jobs rest on: power ranges, filters, the drain, reader choice, scans. */
@RunWith(AndroidJUnit4::class)
class C72ReaderRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * CopyOnWriteArrayList lets a status listener add states from another thread while waitFor
     * iterates the list on the test thread.
     */
    private val states = CopyOnWriteArrayList<RfidConnectionState>()
    /**
     * Both readers report into the same states list. When a test uses both, their states are
     * mixed, which is why connectInternal checks only the last state.
     */
    private val internal = C72InternalReader(context).apply { setStatusListener { state, _ -> states.add(state) } }
    private val r3 = ChainwayR3UsbReader(context).apply { setStatusListener { state, _ -> states.add(state) } }

    @After
    fun release() {
        internal.release()
        r3.release()
        // System properties are process-wide. If they were left set, the next test's readers would
        // be fed this test's files.
        System.clearProperty("nexusrfid.tags")
        System.clearProperty("nexusrfid.barcodes")
    }

    @Test
    fun powerIsClampedToEachReadersRange() {
        connectInternal()
        // The assertions show the clamping. On UART, 2 becomes 5 and 40 becomes 30. On USB, 0
        // becomes 1 and 40 becomes 30.
        internal.setPower(2)
        // Power is read back from the library singleton, not the wrapper, so the clamped value
        // must have reached the module.
        assertEquals(5, RFIDWithUHFUART.getInstance().power)
        internal.setPower(40)
        assertEquals(30, RFIDWithUHFUART.getInstance().power)

        attachUsbDevice()
        r3.connect("USB:0")
        r3.setPower(0)
        assertEquals(1, RFIDWithUHFUSB.getInstance().power)
        r3.setPower(40)
        assertEquals(30, RFIDWithUHFUSB.getInstance().power)
    }

    @Test
    fun internalDrainGivesEachEpcOnceAndABlankPatternClearsTheFilter() {
        // Only the second EPC starts with 3000, so the first drain must hold just that one.
        runTimeFile("nexusrfid.tags", "E2000000000000000000000A,-40", "3000000000000000000000B0,-45")
        connectInternal()
        internal.setSearchFilters(listOf("3000"))
        assertTrue(internal.startInventory())
        var filtered = emptyList<RfidTagRead>()
        waitFor { filtered = internal.readAvailableTags(); filtered.isNotEmpty() }
        assertEquals(listOf("3000000000000000000000B0"), filtered.map { it.epc })

        // A pattern of only a space and a dash counts as blank. It clears the filter, so both tags
        // come through.
        internal.setSearchFilters(listOf(" - "))
        var reads = emptyList<RfidTagRead>()
        waitFor { reads = internal.readAvailableTags(); reads.map { it.epc }.toSet().size >= 2 }
        // A drain never repeats an EPC: the distinct list equals the full list, even though the
        // tags are read many times.
        assertEquals(reads.map { it.epc }.distinct(), reads.map { it.epc })
        assertEquals(setOf("E2000000000000000000000A", "3000000000000000000000B0"), reads.map { it.epc }.toSet())
    }

    @Test
    fun r3KeepsOnlyEpcsThatStartWithAFilter() {
        // These lines carry no RSSI field after the EPC.
        runTimeFile("nexusrfid.tags", "E2001234000000000000000C", "3000E20000000000000000DD", "E2FF000000000000000000EE")
        attachUsbDevice()
        r3.connect("USB:0")
        // Patterns are trimmed and compared case-insensitively. " e200" keeps E2001234 and "E2ff "
        // keeps E2FF. 3000E200 is dropped because E200 sits inside it, not at its start.
        r3.setSearchFilters(listOf(" e200", "E2ff "))
        assertTrue(r3.startInventory())
        val reads = mutableListOf<RfidTagRead>()
        waitFor {
            reads += r3.readAvailableTags()
            reads.map { it.epc }.toSet().size >= 2
        }
        // The pause and last drain give a filtered-out tag time to show up if the filter let it
        // through.
        Thread.sleep(150)
        reads += r3.readAvailableTags()
        assertEquals(setOf("E2001234000000000000000C", "E2FF000000000000000000EE"), reads.map { it.epc }.toSet())
    }

    @Test
    fun stoppingTheR3InventoryEndsItsPollerWithoutAnUncaughtException() {
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // A poller thread that dies by an exception lands in the default handler, so collecting
        // there shows whether stopping kills the poller by throwing.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            attachUsbDevice()
            r3.connect("USB:0")
            assertTrue(r3.startInventory())
            Thread.sleep(100)
            assertTrue(r3.stopInventory())
            // Gives the poller time to see the stop and end before the previous handler is put
            // back.
            Thread.sleep(100)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun usbAddressChoosesTheR3ReaderEvenWithNoDeviceAndFails() {
        // Built here without a USB device registered. The "USB:" prefix still routes it to the R3
        // path, and that connection fails.
        val auto = ChainwayAutoReader(context)
        auto.setStatusListener { state, _ -> states.add(state) }
        auto.connect("USB:R3")
        // The field readers never connect in this test, so the shared list holds only this
        // reader's Connecting and then Error.
        assertEquals(listOf(RfidConnectionState.Connecting, RfidConnectionState.Error), states)
        // A reader left in Error refuses to start an inventory.
        assertFalse(auto.startInventory())
        auto.release()
    }

    @Test
    fun blankScansAreDroppedAndADisabledScannerDeliversNothing() {
        val codes = CopyOnWriteArrayList<String>()
        internal.setBarcodeListener { codes += it }
        internal.setBarcodeEnabled(true)
        val scans = File.createTempFile("c72-scans", ".txt").apply { deleteOnExit() }
        // One empty line and one line of spaces come before the code, so only 789 may be
        // delivered.
        scans.writeText("\n  \n789\n")
        System.setProperty("nexusrfid.barcodes", scans.path)
        waitFor { codes.isNotEmpty() }
        // The condition never holds, so this only pauses for 300 ms and lets any late scan arrive
        // before the exact-list check.
        waitFor(300) { false }
        assertEquals(listOf("789"), codes)

        internal.setBarcodeEnabled(false)
        // A code appended while the scanner is disabled must not arrive, even after the pause.
        scans.appendText("456\n")
        waitFor(300) { false }
        assertEquals(listOf("789"), codes)
    }

    private fun connectInternal() {
        internal.connect("UART")
        // UART connect finishes asynchronously, so the helper waits for Connected before the
        // reader is used.
        waitFor { RfidConnectionState.Connected in states }
        assertEquals(RfidConnectionState.Connected, states.last())
    }

    private fun attachUsbDevice() {
        val device = Shadow.newInstanceOf(UsbDevice::class.java)
        // The object comes from Shadow.newInstanceOf, not a constructor, so its device path is set
        // through the mName field before it is registered as attached.
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002")
        shadowOf(context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    }
}
