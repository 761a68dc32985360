/*
 * Installs MicroEmulator's headless device once per run and gives each test a new GameCanvas, with
 * helpers that feed pointer events, tick after each one and render the canvas off screen. No
 * thread runs the canvas here; every tick comes from a test.
 */
package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// MicroEmulator's headless 696 x 480 phone, installed once a run as its org.microemu.app.Headless does, and a new game on it.
abstract class Phone {
    static GameMIDlet midlet;
    GameCanvas canvas;

    @Before
    public void start() throws Exception {
        // Only the first test builds the device and MIDlet; later tests reuse them through this
        // static field.
        if (midlet == null) {
            // Supplies the display, input, device display, fonts and resources that the emulator
            // asks for; platform requests are refused.
            EmulatorContext context = new EmulatorContext() {
                final DisplayComponent display = new NoUiDisplayComponent();
                final InputMethod input = new J2SEInputMethod();
                final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return display;
                }

                public InputMethod getDeviceInputMethod() {
                    return input;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fonts;
                }

                public InputStream getResourceAsStream(String name) {
                    return Phone.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            new Common(context);
            DeviceImpl device = DeviceImpl.create(context, Phone.class.getClassLoader(), DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class);
            DeviceFactory.setDevice(device);
            ((DeviceDisplayImpl) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 696, 480));
            midlet = new GameMIDlet();
        }
        // GameCanvas keeps its state in static fields that the constructor only partly resets:
        // openList(4) brings back the main menu, while fields such as player and menuOpen carry
        // over.
        canvas = new GameCanvas(midlet);
    }

    void press(int x, int y) {
        // Ticks at once so that the bits the press added to hits are used and cleared.
        canvas.pointerPressed(x, y);
        canvas.tick();
    }

    void release(int x, int y) {
        canvas.pointerReleased(x, y);
        canvas.tick();
    }

    void tap(int x, int y) {
        // Two ticks: one with the press and one after the release.
        press(x, y);
        release(x, y);
    }

    void play() {
        // Taps the Play row, 227..263, then ticks until the count started by show reaches zero.
        tap(348, 245);
        while (GameCanvas.isTransitioning()) {
            canvas.tick();
        }
    }

    // a pixel of the canvas as the phone shows it
    int pixel(int x, int y) {
        // Paints into a fresh image rather than the display; the mask drops alpha, so tests
        // compare plain RGB.
        Image image = Image.createImage(696, 480);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
