/*
 * Tests two settings rules: which collector models ask for runtime Bluetooth and location
 * permissions, and when recognitionOutcome accepts a reader. PowerReader is a reader stub whose
 * setPower answer comes from a lambda. Every other call does nothing or returns false or empty, so
 * only the power reply can change the outcome.
 */
package com.example.nexusrfid.ui.screens.settings

import android.Manifest
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidPermissionGateway
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.ui.app.recognitionOutcome
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    @Test
    fun onlyR6AndTheHomologationModelsAskForBluetoothAndLocation() {
        // assertArrayEquals compares in order, so these four must come back in exactly this
        // sequence.
        val bluetooth = arrayOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        assertArrayEquals(bluetooth, RfidPermissionGateway.requiredPermissions(CollectorModel.R6))
        assertArrayEquals(bluetooth, RfidPermissionGateway.requiredPermissions(CollectorModel.HONEYWELL_IH21))
        // The five other models ask for nothing, and the model name in the message points to any
        // one that does.
        listOf(CollectorModel.C72, CollectorModel.MC339U, CollectorModel.UROVO, CollectorModel.BLUEBIRD, CollectorModel.SIMULADOR)
            .forEach { model -> assertEquals(model.name, 0, RfidPermissionGateway.requiredPermissions(model).size) }
    }

    @Test
    fun aReaderThatRefusesThePowerIsNotRecognised() {
        // A power request answered with false leaves the reader unrecognised and without a device
        // name.
        val refused = recognitionOutcome(PowerReader { false }, 20, "Leitor 1")
        assertFalse(refused.recognized)
        assertNull(refused.deviceName)

        // An exception from setPower is caught and counted as not recognised rather than thrown
        // out of recognitionOutcome.
        val failed = recognitionOutcome(PowerReader { throw IllegalStateException("sem resposta") }, 20, "Leitor 1")
        assertFalse(failed.recognized)

        // Power 20 lies in 5..30 and is accepted, so the name passed in becomes the device name.
        val taken = recognitionOutcome(PowerReader { power -> power in 5..30 }, 20, "Leitor 1")
        assertTrue(taken.recognized)
        assertEquals("Leitor 1", taken.deviceName)
    }

    /** A reader whose only answer is the power one. */
    private class PowerReader(private val takesPower: (Int) -> Boolean) : RfidReader {
        override fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit) = Unit
        override fun startScan(onDeviceFound: (RfidDevice) -> Unit) = Unit
        override fun stopScan() = Unit
        override fun connect(address: String) = Unit
        override fun disconnect() = Unit
        override fun setPower(power: Int): Boolean = takesPower(power)
        override fun setSearchFilters(filters: List<String>) = Unit
        override fun startInventory(): Boolean = false
        override fun stopInventory(): Boolean = false
        override fun readAvailableTags(): List<RfidTagRead> = emptyList()
        override fun release() = Unit
    }
}
