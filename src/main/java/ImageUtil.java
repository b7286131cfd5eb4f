import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Static helpers: cached image loading, clipped region and cell drawing, flips as Sprite
// transforms, wrapping and drawing of colour-marked text, random numbers and one-string
// record stores. Text markup: '&' breaks the line, '*' '#' '$' start a highlight, red or
// green run and '/' ends it.
public final class ImageUtil {
    // How drawText draws: 0 plain, 1 outlined, 2 shadowed (outlineMode is the same switch).
    static int textStyle;
    /**
     * textStyle wins when it is not zero.
     */
    static int outlineMode;

    // The image already held, or the one at path; null when it cannot be read.
    static Image loadImage(Image current, String path) {
        // A held image is returned as it is and path is not read.
        if (current != null) {
            return current;
        }
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("no image " + path);
            return null;
        }
    }

    // "/maps/0.map" -> "/maps", "/zha.ani" -> "".
    static String getParentPath(String path) {
        // Only a slash after the first character counts, so a name with no slash also gives "".
        int i = path.lastIndexOf('/');
        return i > 0 ? path.substring(0, i) : "";
    }

    // Graphics.drawRegion, with the region cut to the image; nothing is drawn when it is empty.
    static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform,
            int x, int y, int anchor) {
        // A negative source origin draws nothing.
        if (img == null || sx < 0 || sy < 0) {
            return;
        }
        // The region is cut at the right and bottom edges: a 40-wide image with sx 30 and w 16
        // draws 10 columns.
        w = Math.min(w, img.getWidth() - sx);
        h = Math.min(h, img.getHeight() - sy);
        if (w > 0 && h > 0) {
            g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
        }
    }

    // The same with the transform first and the position before the region.
    static void drawSprite(Graphics g, int transform, Image img, int x, int y, int sx, int sy,
            int w, int h, int anchor) {
        drawRegion(g, img, sx, sy, w, h, transform, x, y, anchor);
    }

    // Draws cell `index` of a sheet of w x h cells that run left to right and wrap at the image width.
    static void drawFrame(Graphics g, Image img, int x, int y, int w, int h, int index) {
        if (img != null && w > 0) {
            // At least one column, so a cell wider than the image still draws from column 0
            // without dividing by zero. A 64-wide image with 16-wide cells has 4 columns; index 5
            // is at (16, 16).
            int columns = Math.max(1, img.getWidth() / w);
            drawRegion(g, img, index % columns * w, index / columns * h, w, h, 0, x, y, 0);
        }
    }

    // Sprites face one way; a unit or actor with a negative facing is drawn mirrored.
    static boolean isMirrored(int facing) {
        return facing < 0;
    }

    // Sprite transform of a tile flipped left-right and/or upside down.
    static byte transformOf(int flipX, int flipY) {
        // 2 is Sprite.TRANS_MIRROR, 1 TRANS_MIRROR_ROT180 (upside down), 3 TRANS_ROT180 (both).
        return (byte) ((flipX != 0 ? 2 : 0) | (flipY != 0 ? 1 : 0));
    }

    // 0 <= result < n, or 0 when n is not positive.
    static int nextInt(Random random, int n) {
        return n > 0 ? random.nextInt(n) : 0;
    }

    // Splits text into lines no wider than width. Each CJK character counts charWidth (when it
    // is given), other characters their width in Display.font; markup characters count nothing.
    // A colour run cut by a line end goes on in the next line.
    static String[] wrapText(String text, int width, int charWidth) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        char mark = 0;
        // Null text gives an empty array.
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r') {
                continue;
            }
            // '&' and '\n' both end a line and are not kept.
            boolean lineEnd = c == '&' || c == '\n';
            int w = 0;
            if (c == '*' || c == '#' || c == '$') {
                mark = c;
            } else if (c == '/') {
                mark = 0;
            } else if (!lineEnd) {
                w = c > 255 && charWidth > 0 ? charWidth : Display.font.charWidth(c);
            }
            // The lineWidth > 0 test puts a character wider than width alone on a line instead of
            // emitting empty lines.
            if (lineEnd || lineWidth + w > width && lineWidth > 0) {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                // The open colour mark is repeated at the start of the new line, so the run keeps
                // its colour.
                if (mark != 0) {
                    line.append(mark);
                }
            }
            if (!lineEnd) {
                line.append(c);
                lineWidth += w;
            }
        }
        // A trailing empty line is dropped: "a&" gives one line, "&" one empty line.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // Draws one line of marked-up text in the current colour, styled by textStyle/outlineMode.
    static void drawText(Graphics g, String s, int x, int y, int anchor, Font font) {
        if (s == null) {
            return;
        }
        int base = g.getColor();
        int color = base;
        // textStyle wins over outlineMode when it is not zero.
        int style = textStyle != 0 ? textStyle : outlineMode;
        int start = 0;
        g.setFont(font);
        // One step past the end reads as '/', which flushes the last part.
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : '/';
            // -1 marks an ordinary character; every other value is the colour of the next part.
            int next = c == '*' ? 0xFFFF00 : c == '#' ? 0xFF0000 : c == '$' ? 0x00FF00 : c == '/' ? base : -1;
            if (next >= 0) {
                String part = s.substring(start, i);
                // The edge colour for outline or shadow is black.
                drawStyled(g, part, x, y, anchor, color, 0, style);
                x += font.stringWidth(part);
                color = next;
                start = i + 1;
            }
        }
        g.setColor(base);
    }

    // Plain text in colour (r, gr, b) outlined in (er, eg, eb).
    static void drawText(Graphics g, String s, int x, int y, int r, int gr, int b, int er, int eg, int eb,
            Font font, int anchor) {
        int base = g.getColor();
        g.setFont(font);
        // Each component must be 0..255 to pack as 0xRRGGBB: (255, 128, 0) gives 0xFF8000.
        drawStyled(g, s, x, y, anchor, (r << 16) | (gr << 8) | b, (er << 16) | (eg << 8) | eb, 1);
        g.setColor(base);
    }

    private static void drawStyled(Graphics g, String s, int x, int y, int anchor, int color, int edge,
            int style) {
        if (s.length() == 0) {
            return;
        }
        // The outline or shadow is drawn first in the edge colour, then the text over it; style 0
        // draws the text only.
        g.setColor(edge);
        if (style == 1) {
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        } else if (style == 2) {
            g.drawString(s, x + 1, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    // The string kept in record 1 of the record store `name`, or null when there is none.
    static String readRecord(String name) {
        try {
            // The store is not created here; a missing store or record gives null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
            } finally {
                // The store closes even when reading fails.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Keeps value as record 1 of the record store `name`.
    static void writeRecord(String name, String value) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new DataOutputStream(out).writeUTF(value);
            byte[] data = out.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            // The first write adds the record, which a new store numbers 1; later writes replace
            // record 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A failure is only printed and the value is not kept; writeUTF fails on text over
            // 65535 encoded bytes.
            e.printStackTrace();
        }
    }
}
