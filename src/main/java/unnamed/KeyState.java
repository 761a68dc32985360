package unnamed;

// The keys held now, one bit a key.
final class KeyState {
    /**
     * This is static, so every KeyState shares one set of bits.
     */
    static int keys;

    void press(int key) {
        keys |= key;
    }

    void release(int key) {
        keys &= ~key;
    }

    static boolean isPressed(int key) {
        return (keys & key) != 0;
    }
}
