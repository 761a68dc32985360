/*
 * Draws each Painter call into a mutable 696 x 480 image and reads single pixels back to check
 * what each call covered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class PainterTest extends Phone {
    private Image image;

    private int at(int x, int y) {
        int[] rgb = new int[1];
        // Reads one pixel as ARGB.
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void drawsThroughThePhonesGraphics() {
        // A new mutable image starts white, so untouched pixels read 0xFFFFFFFF.
        image = Image.createImage(696, 480);
        Painter painter = new Painter();
        painter.setGraphics(image.getGraphics());
        painter.setColor(0xFF0000);
        painter.fillRect(10, 10, 20, 20);
        painter.drawLine(0, 100, 50, 100);
        painter.drawRect(100, 100, 10, 10);
        painter.fillRoundRect(50);
        painter.setColor(0x0000FF);
        painter.drawRoundRect(50);
        painter.fillTriangle(200, 200, 240, 200, 200, 240);
        // rows of 3 in the array; MicroEmulator's mutable images keep no alpha, so only the scan shows
        painter.drawRGB(new int[] {0xFF123456, 0xFF000000, 0, 0xFF00FF00}, 3, 300, 300, 1, 2);
        UnnamedImage sheet = new UnnamedImage(Image.createImage(4, 4));
        Graphics g = sheet.image.getGraphics();
        g.setColor(0x00FF00);
        g.fillRect(0, 0, 2, 4);
        painter.drawImage(sheet, 400, 400, Graphics.TOP | Graphics.LEFT);
        painter.drawRegion(sheet, 1, 0, 2, 4, 0, 420, 400, Graphics.TOP | Graphics.LEFT);
        // The clip keeps this last fill inside 0..9, so (5, 5) turns blue while (15, 12) stays
        // red.
        painter.setClip(0, 0, 10, 10);
        painter.fillRect(0, 0, 100, 100);

        assertEquals(0xFFFF0000, at(15, 15));
        assertEquals(0xFFFF0000, at(25, 100));
        // The line covers one row only.
        assertEquals(0xFFFFFFFF, at(25, 101));
        assertEquals(0xFFFF0000, at(105, 100));
        // The outline leaves its inside white.
        assertEquals(0xFFFFFFFF, at(105, 105));
        assertEquals(0xFFFF0000, at(650, 57));
        assertEquals(0xFF0000FF, at(650, 50));
        assertEquals(0xFFFFFFFF, at(640, 66));
        assertEquals(0xFF0000FF, at(205, 205));
        // (235, 235) lies beyond the triangle's slanted edge.
        assertEquals(0xFFFFFFFF, at(235, 235));
        // Scan 3 takes the second row from array index 3, and a width of 1 leaves x 301 untouched.
        assertEquals(0xFF123456, at(300, 300));
        assertEquals(0xFF00FF00, at(300, 301));
        assertEquals(0xFFFFFFFF, at(301, 300));
        // The sheet's green columns 0 and 1 land at x 400 and 401.
        assertEquals(0xFF00FF00, at(401, 401));
        assertEquals(0xFFFFFFFF, at(402, 401));
        // The region starts at sheet column 1, so only its first column, at x 420, is green.
        assertEquals(0xFF00FF00, at(420, 401));
        assertEquals(0xFFFFFFFF, at(421, 401));
        assertEquals(0xFF0000FF, at(5, 5));
        assertEquals(0xFFFF0000, at(15, 12));
    }
}
