package com.torvalia.eurogogo_dev;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the command set of the printer maker's SDK, which no registry serves: each method
 * returns the ESC/POS bytes of one command, written from Printer's calls.
 */
public class PrintCmd {
    private static final byte ESC = 0x1B, GS = 0x1D, LF = 0x0A;
    /** The printer's Chinese code page. */
    private static final Charset GBK = Charset.forName("GBK");

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] SetAlignment(int n) {
        return new byte[]{ESC, 'a', (byte) n};
    }

    /** ESC E n: 1 bold, 0 not. */
    public static byte[] SetBold(int n) {
        return new byte[]{ESC, 'E', (byte) n};
    }

    /** GS ! n: width and height each 0 for normal, 1 for double and so on up to 7. */
    public static byte[] SetSizetext(int width, int height) {
        return new byte[]{GS, '!', (byte) ((width & 7) << 4 | (height & 7))};
    }

    /** The text in GBK; lineFeed 0 ends the line with LF, any other value leaves it open. */
    public static byte[] PrintString(String text, int lineFeed) {
        return join(text.getBytes(GBK), lineFeed == 0 ? new byte[]{LF} : new byte[0]);
    }

    /** GS ( k: module size (1 to 16 dots), error level M, store the data, print the symbol. */
    public static byte[] PrintQrCodeT500II(int size, String data) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length + 3;
        return join(new byte[]{
                GS, '(', 'k', 3, 0, '1', 'C', (byte) size,
                GS, '(', 'k', 3, 0, '1', 'E', '1',
                GS, '(', 'k', (byte) length, (byte) (length >> 8), '1', 'P', '0'},
                bytes, new byte[]{GS, '(', 'k', 3, 0, '1', 'Q', '0'});
    }

    /** ESC d n: feeds n lines. */
    public static byte[] PrintFeedline(int lines) {
        return new byte[]{ESC, 'd', (byte) lines};
    }

    /** GS V m: 0 full cut, 1 partial cut. */
    public static byte[] PrintCutpaper(int mode) {
        return new byte[]{GS, 'V', (byte) mode};
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
