package unnamed;

// The camera: the world pixel at the screen's left and top.
final class Screen {
    /**
     * Drawing subtracts these from world pixels to get screen pixels.
     */
    static int offsetX;
    static int offsetY;
}
