package co.kr.veldazo.sled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** A library caller drives the sled over USB: open, start an inventory, close. */
@RunWith(AndroidJUnit4.class)
public class UsbSledJobTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Test(timeout = 20000)
    public void opensStartsInventoryAndCloses() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The device is added with permission already granted.
        shadowOf(usbManager).addOrUpdateUsbDevice(usbSerialDevice(), true);
        USBSerProtocol protocol = new USBSerProtocol(context, new Handler(Looper.getMainLooper()), 0);

        assertTrue(protocol.openViaUsb(921600));
        // The inventory start's command bytes are lost (an empty command): nothing is written and
        // the frame builder reports -2, which startInventory ignores.
        assertEquals(-2, protocol.sendCommandFrame(new byte[0]));
        // startInventory still returns 0 although the frame above was refused.
        assertEquals(0, protocol.startInventory(false, false, false, false, false, false));
        assertTrue(protocol.closeSledInternal());
    }

    /** A USB-serial adapter with no interfaces listed (UsbDevice has no public constructor). */
    private static UsbDevice usbSerialDevice() {
        // Made without a constructor; the fields the code reads are set by reflection.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        // An empty array, not null, so listing the configurations finds none.
        ReflectionHelpers.setField(device, "mConfigurations", new UsbConfiguration[0]);
        return device;
    }
}
