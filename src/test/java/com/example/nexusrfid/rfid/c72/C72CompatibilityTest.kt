/*
 * Checks C72Compatibility against system properties faked with ShadowSystemProperties and against
 * the static UART paths on the library's DeviceConfiguration. Because those paths and
 * CURRENT_PLATFORM are static, the @After step clears them and the faked properties, so one test's
 * overrides do not carry into the next.
 */
package com.example.nexusrfid.rfid.c72

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rscja.deviceapi.DeviceConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowSystemProperties

/** The device info C72Compatibility reads, and the UART paths it hands to the library's configuration. */
@RunWith(AndroidJUnit4::class)
class C72CompatibilityTest {

    @After
    fun reset() {
        ShadowSystemProperties.reset()
        DeviceConfiguration.uartPath = null
        DeviceConfiguration.uartPath_RFID = null
        DeviceConfiguration.uartPath_Fingerprint = null
        DeviceConfiguration.uartPath_1D = null
        DeviceConfiguration.uartPath_2D = null
        DeviceConfiguration.CURRENT_PLATFORM = 0
    }

    @Test
    fun detectedModelIsTheDeviceInfosModelAndCpu() {
        // Without the device properties no model is detected.
        assertNull(C72Compatibility.detectedChainwayModel())

        ShadowSystemProperties.override("ro.cw.model", "C72")
        ShadowSystemProperties.override("ro.board.platform", "mt6765")
        // Model and platform are joined with an underscore, the platform mt6765 appearing as 6765.
        assertEquals("C72_6765", C72Compatibility.detectedChainwayModel())
    }

    @Test
    fun legacyOverridesPairTheScannerUartWithTheUhfUartFamily() {
        // A null path changes nothing and returns false.
        assertFalse(C72Compatibility.applyLegacySdkOverrides(null))

        assertTrue(C72Compatibility.applyLegacySdkOverrides("/dev/ttyS1"))
        assertEquals("/dev/ttyS1", DeviceConfiguration.uartPath_RFID)
        assertEquals("/dev/ttyS0", DeviceConfiguration.uartPath_2D)
        // For /dev/ttyS1 the RFID path is kept as given, the 2D scanner gets ttyS0 of the same
        // family, and CURRENT_PLATFORM becomes 1.
        assertEquals(1, DeviceConfiguration.CURRENT_PLATFORM)

        assertTrue(C72Compatibility.applyLegacySdkOverrides("/dev/ttyMT1"))
        assertEquals("/dev/ttyMT1", DeviceConfiguration.uartPath)
        // For the ttyMT family the general uartPath takes the given path and the 1D scanner path
        // becomes ttyMT0 instead.
        assertEquals("/dev/ttyMT0", DeviceConfiguration.uartPath_1D)
    }
}
