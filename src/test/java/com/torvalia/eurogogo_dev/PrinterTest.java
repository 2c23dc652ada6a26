/*
 * Checks the bytes that print jobs put on the USB link. Each test either attaches the UsbPrinter
 * device or leaves it out, then prints through the bridge or a Printer. It then compares
 * UsbPrinter.receivedHex() with the expected command stream, or checks that nothing was written.
 */
package com.torvalia.eurogogo_dev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbPrinter.class, UsbPrinter.Manager.class})
public class PrinterTest {
    // The bytes expected before a plain row, as PrintCmd encodes SetAlignment(0), SetBold(0) and
    // SetSizetext(0, 0): left, not bold, normal size.
    private static final String LEFT = "1b6100 1b4500 1d2100 ";

    @Before
    public void nothingReceived() {
        // received is static and outlives each test; attach resets it too, but the two tests
        // without a permitted printer rely on this reset alone.
        UsbPrinter.received.reset();
    }

    @Test
    public void aTaggedReceiptReachesThePrinterAsCommands() {
        UsbPrinter.attach(true);
        JsInterface bridge = MainActivityTest.startBridge();
        // By the expected bytes, <CB> is centred, bold and double size, <C> centred and bold, <B>
        // left, bold and double, and the QRCODE row is centred and sends size 9 as its module
        // size.
        assertTrue(bridge.print("<CB>店</CB>\n<C>Addr</C>\n<B>Total</B>\n<QRCODE size=\"9\">ab</QRCODE>\nplain\n"));
        // Spaces only group the bytes for reading and are stripped; the job closes with a feed and
        // a cut, 1b6405 1d5601.
        assertEquals(("1b6101 1b4501 1d2111 b5ea0a 1b6101 1b4501 1d2100 416464720a 1b6100 1b4501 1d2111 546f74616c0a "
                + "1b6101 1b4500 1d2100 1d286b0300314309 1d286b0300314531 1d286b0500315030 6162 1d286b0300315130 "
                + LEFT + "706c61696e0a 1b6405 1d5601").replace(" ", ""), UsbPrinter.receivedHex());
    }

    @Test
    public void rowsEndAtNewlines() {
        UsbPrinter.attach(true);
        Printer printer = new Printer(RuntimeEnvironment.getApplication());
        // A blank row feeds an empty line; a bracket in a styled row stays in its text; text after
        // the last newline is left out.
        printer.print("a\n\n<C>[x]</C>\nrest");
        assertEquals((LEFT + "610a 0a 1b6101 1b4501 1d2100 5b785d0a 1b6405 1d5601").replace(" ", ""), UsbPrinter.receivedHex());
    }

    @Test
    public void withoutAPrinterNothingIsWritten() {
        Printer printer = new Printer(RuntimeEnvironment.getApplication());
        // With no device attached, print returns false and shows a toast without writing a byte.
        assertFalse(printer.print("a\n"));
        assertEquals("打印机未打开成功正在重新打开", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UsbPrinter.received.size());
    }

    @Test
    public void aPrinterWithoutPermissionIsAskedAndGetsNothing() {
        UsbPrinter.attach(false);
        Printer printer = new Printer(RuntimeEnvironment.getApplication());
        assertFalse(printer.print("a\n"));
        // The device is there but not permitted, so print asks for permission with this action and
        // stops; Manager keeps the request for this check.
        assertEquals("com.usb.sample.USB_PERMISSION", shadowOf(UsbPrinter.Manager.permissionRequest).getSavedIntent().getAction());
        assertEquals(0, UsbPrinter.received.size());
    }
}
