/*
 * Robolectric shadows that put a USB printer on the test device. attach registers a printer-class
 * device with UsbManager's shadow, either granted or not. The UsbDeviceConnection shadow appends
 * every bulk transfer to the static received buffer, which receivedHex renders for assertions. The
 * nested Manager records the last permission request. Tests turn both on through @Config(shadows =
 * ...).
 */
package com.torvalia.eurogogo_dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;

/** The thermal printer on USB: attaches it to UsbManager and, as a shadow, records what reaches it. */
@Implements(UsbDeviceConnection.class)
public class UsbPrinter extends ShadowUsbDeviceConnection {
    /**
     * Static, so it lives for the whole JVM and grows across tests until attach or a test resets
     * it.
     */
    static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // Keeps only the first length bytes and reports all of them sent, so a write here never
        // fails or comes up short.
        received.write(buffer, 0, length);
        return length;
    }

    static String receivedHex() {
        StringBuilder hex = new StringBuilder();
        for (byte b : received.toByteArray()) {
            // Two lowercase hex digits per byte, negative bytes included: (byte) 0x1B gives "1b"
            // and (byte) -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** UsbManager that keeps the last permission request. */
    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        static PendingIntent permissionRequest;

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
            // Only records the intent; the device's permission stays as attach set it.
            permissionRequest = pendingIntent;
        }
    }

    static void attach(boolean permission) {
        // Clears earlier output and requests so each attach starts with a fresh printer.
        received.reset();
        Manager.permissionRequest = null;
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // Bit 0x80 of an endpoint address marks the IN direction, so 0x81 is bulk IN and 0x01 is
        // bulk OUT, the direction writes take.
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1305, 8211, 0, 0, 0, "", "", "1", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The permission flag decides what hasPermission answers for this device.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permission);
    }
}
