package unnamed;

import javax.microedition.lcdui.Font;

// The game's text: the font it is drawn in.
final class Menu {
    static Font font;

    /**
     * height() reads this font, so select must come first.
     */
    static void select(Font value) {
        font = value;
    }

    static int height() {
        return font.getHeight();
    }
}
