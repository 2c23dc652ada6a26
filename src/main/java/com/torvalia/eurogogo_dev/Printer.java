/*
 * Sends tagged text to a USB receipt printer as a sequence of printer commands. The constructor
 * runs init(), which builds the driver, attaches a permission broadcast, scans attached devices
 * for two product/vendor id pairs and tries to open a match. print() rewrites paired tags into
 * leading bracket markers, splits the text into rows at <BR>, and for each row writes alignment,
 * bold and size before the string or QR code, ending with a feed and a cut.
 */
package com.torvalia.eurogogo_dev;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Printer {
    /**
     * Action carried by the broadcast that reports the USB permission result.
     */
    private static final String ACTION_USB_PERMISSION = "com.usb.sample.USB_PERMISSION";
    /**
     * Static, so constructing another Printer replaces the driver that all instances write
     * through.
     */
    private static UsbDriver mUsbDriver;
    private final Context context;
    private UsbDevice mUsbDevice = null; // USB设备

    public Printer(Context context) {
        this.context = context;
        this.init();
    }

    private void init() {
        mUsbDriver = new UsbDriver((UsbManager) context.getSystemService(Context.USB_SERVICE), context);
        // FLAG_IMMUTABLE is set because recent Android releases reject PendingIntents created
        // without a mutability flag.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);  // 建立用于传递权限检查结果的广播
        mUsbDriver.setPermissionIntent(permissionIntent);
        // 若USB未被授权，则循环查出热敏打印机
        if (!mUsbDriver.isUsbPermission()) {
            // The scan runs only when isUsbPermission() is false; otherwise mUsbDevice keeps its
            // previous value, null on the first call. If several devices match, the last one
            // iterated wins.
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Iterator<UsbDevice> iterator = deviceList.values().iterator();
            mUsbDevice = null;
            while (iterator.hasNext()) {
                UsbDevice device = iterator.next();
                if ((device.getProductId() == 8211 && device.getVendorId() == 1305) || (device.getProductId() == 8213 && device.getVendorId() == 1305)) {
                    mUsbDevice = device;
                }
            }
        }
        // 若找到设备，则尝试打开USB
        if (mUsbDevice != null && mUsbDriver.usbAttached(mUsbDevice)) {
            if (mUsbDriver.openUsbDevice(mUsbDevice)) {
                Toast.makeText(context,"打印机打开成功",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean print(String text){
        if(text!=null && text.length()>0){
            // Newlines become <BR> so both kinds of row break are split alike below.
            text = text.replaceAll("\n", "<BR>"); // Replace \n with <BR>
            Matcher m_cb;
            Matcher m_c;
            Matcher m_b;
            Matcher m_qr;

            // Each paired tag collapses to a leading marker and drops its closing tag, e.g.
            // "<CB>Total</CB><BR>" becomes "[cb]Total<BR>". The matcher keeps scanning the
            // original string while replace() rewrites every identical match in text, so a
            // repeated tag is handled once.
            m_cb = Pattern.compile("<CB>(.+?)</CB>").matcher(text);
            while (m_cb.find()){
                String oldtext = m_cb.group(0);
                String newtext = "[cb]"+m_cb.group(1);
                text = text.replace(oldtext, newtext);
            }
            m_c = Pattern.compile("<C>(.+?)</C>").matcher(text);
            while (m_c.find()){
                String oldtext = m_c.group(0);
                String newtext = "[c]"+m_c.group(1);
                text = text.replace(oldtext, newtext);
            }
            m_b = Pattern.compile("<B>(.+?)</B>").matcher(text);
            while (m_b.find()){
                String oldtext = m_b.group(0);
                String newtext = "[b]"+m_b.group(1);
                text = text.replace(oldtext, newtext);
            }
            // Attributes inside the opening QRCODE tag are discarded; only the enclosed content is
            // encoded.
            m_qr = Pattern.compile("<QRCODE.*?>(.+?)</QRCODE>").matcher(text);
            while (m_qr.find()){
                String oldtext = m_qr.group(0);
                String newtext = "[qr]"+m_qr.group(1);
                text = text.replace(oldtext, newtext);
            }
        }
        // One reconnect attempt per call; if it fails nothing is written and the result is false.
        if (!mUsbDriver.isConnected()) {
            Toast.makeText(context,"打印机未打开成功正在重新打开",Toast.LENGTH_SHORT).show();
            this.init();
        }
        if (mUsbDriver.isConnected()) {
            Pattern check;
            Matcher m_row;
            // Only text followed by <BR> is printed; anything after the last <BR> is skipped. Each
            // group needs at least one character, so "A<BR><BR>B<BR>" yields rows "A" and "<BR>B",
            // the second taking the blank-line case below.
            Matcher m = Pattern.compile("([\\s\\S]+?)<BR>").matcher(text);
            while (m.find()) {
                String row = m.group(1);
                check = Pattern.compile("^(<BR>)");
                m_row = check.matcher(row);
                if(m_row.find()){
                    String type = m_row.group(1);
                    row = row.replace(type, "");
                    // A blank row feeds an empty line; the row after it prints below, once.
                    mUsbDriver.write(PrintCmd.PrintString("", 0));
                }
                // Only the first bracketed prefix counts, and replace() strips every copy of it
                // from the row; a prefix other than the four markers is stripped and that row
                // prints nothing.
                check = Pattern.compile("^(\\[.+?\\])+?");
                m_row = check.matcher(row);
                if(m_row.find()) {
                    String type = m_row.group(1);
                    row = row.replace(type, "");
                    if(type.equals("[cb]")) {
                        // align center, font size 2X, bold
                        mUsbDriver.write(PrintCmd.SetAlignment(1));
                        mUsbDriver.write(PrintCmd.SetBold(1));
                        mUsbDriver.write(PrintCmd.SetSizetext(1, 1));
                        mUsbDriver.write(PrintCmd.PrintString(row, 0));
                    }
                    else if(type.equals("[c]")) {
                        // align center, font size normal, bold
                        mUsbDriver.write(PrintCmd.SetAlignment(1));
                        mUsbDriver.write(PrintCmd.SetBold(1));
                        mUsbDriver.write(PrintCmd.SetSizetext(0, 0));
                        mUsbDriver.write(PrintCmd.PrintString(row, 0));
                    }
                    else if(type.equals("[b]")) {
                        // align left font size 2X, bold
                        mUsbDriver.write(PrintCmd.SetAlignment(0));
                        mUsbDriver.write(PrintCmd.SetBold(1));
                        mUsbDriver.write(PrintCmd.SetSizetext(1,1));
                        mUsbDriver.write(PrintCmd.PrintString(row, 0));
                    }
                    else if(type.equals("[qr]")) {
                        // align center, font size normal
                        mUsbDriver.write(PrintCmd.SetAlignment(1));
                        mUsbDriver.write(PrintCmd.SetBold(0));
                        mUsbDriver.write(PrintCmd.SetSizetext(0,0));
                        mUsbDriver.write(PrintCmd.PrintQrCodeT500II(9, row));
                    }
                } else {
                    // Unmarked rows explicitly write left alignment, no bold and normal size, so
                    // each row sets its own style regardless of the row before.
                    mUsbDriver.write(PrintCmd.SetAlignment(0));
                    mUsbDriver.write(PrintCmd.SetBold(0));
                    mUsbDriver.write(PrintCmd.SetSizetext(0,0));
                    mUsbDriver.write(PrintCmd.PrintString(row, 0));
                }
            }
            // Empty text reaches here with no rows, so only the feed and cut are written.
            mUsbDriver.write(PrintCmd.PrintFeedline(5));
            mUsbDriver.write(PrintCmd.PrintCutpaper(1));
        }
        // The result reflects the connection after writing, not whether each write succeeded.
        return mUsbDriver.isConnected();
    }
}
