/*
 * Reaches a USB printer through Android's UsbManager: usbAttached checks that the device is listed
 * and asks for permission if it lacks it, openUsbDevice claims an interface that has a bulk OUT
 * endpoint, and write sends bytes there, so write needs a successful open first.
 */
package com.torvalia.eurogogo_dev;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the USB driver of the printer maker's SDK, which no registry serves: written from
 * Printer's calls, it reaches the printer through Android's UsbManager.
 */
public class UsbDriver {
    private static final int TIMEOUT = 3000;
    private final UsbManager usbManager;
    private PendingIntent permissionIntent;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpointOut;

    public UsbDriver(UsbManager usbManager, Context context) {
        this.usbManager = usbManager;
    }

    public void setPermissionIntent(PendingIntent permissionIntent) {
        this.permissionIntent = permissionIntent;
    }

    public boolean isUsbPermission() {
        return device != null && usbManager.hasPermission(device);
    }

    /** A device without permission is asked for it. */
    public boolean usbAttached(UsbDevice device) {
        if (!usbManager.getDeviceList().containsValue(device)) {
            return false;
        }
        if (usbManager.hasPermission(device)) {
            return true;
        }
        usbManager.requestPermission(device, permissionIntent);
        return false;
    }

    public boolean openUsbDevice(UsbDevice device) {
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return false;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                        && connection.claimInterface(usbInterface, true)) {
                    this.device = device;
                    this.connection = connection;
                    endpointOut = endpoint;
                    return true;
                }
            }
        }
        connection.close();
        return false;
    }

    public boolean isConnected() {
        return connection != null;
    }

    /** Returns how many bytes went, or a negative number on failure. */
    public int write(byte[] data) {
        return connection.bulkTransfer(endpointOut, data, data.length, TIMEOUT);
    }
}
