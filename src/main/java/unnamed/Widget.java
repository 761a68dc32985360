package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sprite sheet: one image and a table of frames, drawn through the game's Painter.
final class Widget {
    // the last frame's box: left, top, right, bottom
    static final int[] bounds = new int[4];

    final UnnamedImage image;
    // seven numbers a frame: the frame, its x and y in the image, width, height, x and y of its box from the anchor
    private final int[] frames;

    Widget(int[] frames) {
        this.frames = frames;
        // The sheet reaches the furthest frame edge, and is at least 1 x 1.
        int w = 1;
        int h = 1;
        for (int i = 0; i < frames.length; i += 7) {
            w = Math.max(w, frames[i + 1] + frames[i + 3]);
            h = Math.max(h, frames[i + 2] + frames[i + 4]);
        }
        // no art: a blank placeholder
        image = new UnnamedImage(Image.createImage(w, h));
    }

    private int row(int frame) {
        int i = 0;
        // The frame must be in the table; the search stops only on a match.
        while (frames[i] != frame) {
            i += 7;
        }
        return i;
    }

    void setFrame(int frame, int x, int y, int flags) {
        int i = row(frame);
        // The fire button anchored at (696, 430) with offsets -60 gives 636, 370, 696, 430.
        bounds[0] = x + frames[i + 5];
        bounds[1] = y + frames[i + 6];
        bounds[2] = bounds[0] + frames[i + 3];
        bounds[3] = bounds[1] + frames[i + 4];
    }

    // flags: the transform of the region
    void setPosition(int frame, int x, int y, int flags) {
        setFrame(frame, x, y, flags);
        int i = row(frame);
        GameCanvas.painter.drawRegion(image, frames[i + 1], frames[i + 2], frames[i + 3], frames[i + 4], flags, bounds[0], bounds[1], Graphics.TOP | Graphics.LEFT);
    }
}
