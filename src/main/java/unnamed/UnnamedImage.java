/*
 * Holds one lcdui Image, the form in which Widget and Painter take images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class UnnamedImage {
    final Image image;

    UnnamedImage(Image image) {
        this.image = image;
    }
}
