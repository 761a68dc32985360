package unnamed;

final class Sprite {
    // the sprite that the target cursor is
    static Sprite focus;

    int type;
    // 16.16 fixed point
    int x;
    int y;
    // [5] facing, 1 right, -1 left; [12] 1 while a weapon may be picked this turn; [16] the weapon
    final int[] flags = new int[17];
    // [5] the aim, 0..65536 for 0..180 degrees
    final int[] angles = new int[6];

    Sprite(int type, int x, int y) {
        this.type = type;
        // Whole pixels in, stored as 16.16: 348 becomes 348 << 16. A new sprite faces right.
        this.x = x << 16;
        this.y = y << 16;
        flags[5] = 1;
    }

    void turn(int dir) {
        flags[5] = dir;
    }
}
