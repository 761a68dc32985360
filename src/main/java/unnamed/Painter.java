/*
 * Wraps a MIDP lcdui Graphics context, forwarding drawing, clip and color calls to it one-for-one.
 * setGraphics must run before any other method, because each method dereferences the stored
 * context. Image calls unwrap an UnnamedImage through its image field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter {



    /**
     * Null until setGraphics is called, so earlier drawing calls throw NullPointerException.
     */
    Graphics graphics;


    Painter() {
        
    }

    
    /**
     * The cast happens here, so a non-Graphics value fails immediately with ClassCastException
     * rather than at draw time.
     */
    public final void setGraphics(Object value)
    {
        graphics = (Graphics) value;
    }


    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1,y1,x2,y2);
    }

    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x,y,w,h);
    }

    /**
     * Copies a w by h region starting at x1,y1 in the source, applies transform t, and places it
     * at x2,y2 using anchor anch.
     */
    public final void drawRegion(UnnamedImage img, int x1, int y1, int w, int h, int t, int x2, int y2, int anch) {
        graphics.drawRegion(img.image, x1, y1, w,h, t, x2, y2, anch);
    }

    // Always reads from offset 0 of the array, with alpha processing enabled
    public final void drawRGB(Object rgb_o, int scanLength, int x, int y, int w, int h) {
        graphics.drawRGB((int[])rgb_o, 0, scanLength, x, y, w, h, true);
    }

    // Outline of a small rounded box at a fixed x position
    public final void drawRoundRect(int y) 
    {
        // The left edge is 640-4 = 636, so the outline spans x 636 to 662.
        graphics.drawRoundRect(640-4, y, 26, 14, 10, 10);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    // Filled counterpart of drawRoundRect, one pixel larger in each direction
    public final void fillRoundRect(int y) {
        graphics.fillRoundRect(640-4, y, 26+1, 14+1, 10, 10);
    }
    
        public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public final int getClipHeight() {
        return graphics.getClipHeight();
    }

    public final int getClipWidth() {
        return graphics.getClipWidth();
    }

    public final int getClipX() {
        return graphics.getClipX();
    }

    public final int getClipY() {
        return graphics.getClipY();
    }
    
    public final int getColor()
    {
        return graphics.getColor();
    }

    public final void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }
    
    /**
     * lcdui ignores the top byte here, so only the RGB part takes effect.
     */
    public final void setColor(int argb_o) {
        graphics.setColor(argb_o);
    }





    public final void drawImage(UnnamedImage img, int x, int y, int anchor) {
        graphics.drawImage(img.image, x, y, anchor);
    }


    
}
