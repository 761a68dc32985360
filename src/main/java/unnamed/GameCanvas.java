/*
 * Runs a touch-screen game and its menus on one full-screen MIDP canvas. The pointer handlers pass
 * each tap to ClickHandler and keep in hits the key bits that the tap newly set in KeyState.keys.
 * The loop in run calls tick and then repaint every 50 ms: tick turns those bits into held and
 * pressed sets and moves the static state machine of screen and subScreen, and paint draws that
 * state. The main menu and the pause list share the list fields, and help, about and the exit
 * question act on page and the direction bits. Screen 7 is the game, whose subScreen picks
 * walking, looking, the weapon grid, placing a target or the fired message.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Keeps its state in static fields that Widget and the tests read directly; the one instance is
 * the Runnable whose thread ticks and repaints.
 */
public final class GameCanvas extends Canvas implements Runnable {
    // the world's ground line
    static final int GROUND = 360;
    /**
     * Help shows this many lines at once, so its last scroll position is 10 - 6 = 4.
     */
    static final int HELP_ROWS = 6;
    // the entries of both lists: the main menu's four, then the pause list's two
    static final String[] items = {"Play", "Help", "About", "Exit", "Continue", "Main menu"};
    static final String[] helpLines = {
            "Tap a menu row to mark it,", "tap it again to choose it.",
            "Hold left or right of your worm", "to walk that way.",
            "Tap the worm for its hop buttons.", "The fire button aims, then fires.",
            "Tap above the worm to set the fuse.", "Top buttons: the panel, the weapons.",
            "Bottom left: look around.", "Bottom right: pause, or back."};
    // two lines a page
    static final String[] aboutPages = {"Unnamed", "Version 1.0", "A touch-screen game", "for MIDP 2.0 phones"};

    /**
     * 4 main menu, 5 pause list, 7 game, 11 exit question, 16 help, 18 about; both tick and paint
     * switch on it.
     */
    static int screen;
    /**
     * The game's phase while screen is 7: 2 walk, 3 look, 4 weapon grid, 7 fired message, 13
     * target placement. openList keeps it, so Continue resumes the phase that was paused.
     */
    static int subScreen;
    // the list shown: its id, its first entry, the entry after its last, its rows, the cursor's entry
    static int listId;
    static int firstItem;
    static int listEnd;
    static int itemCount;
    static int cursor;
    // 0x6000: an entry that is hidden and skipped
    static final int[] itemFlags = new int[items.length];
    static Sprite player;
    // the sprite that the camera follows instead of the player, or null
    static Sprite target;
    /**
     * Sprite sheets by slot; the constructor fills slots 7, 8 and 14.
     */
    static final Widget[] widgets = new Widget[15];
    static Font font;
    // the fuse of weapons 1, 2, 3, 4 and 12
    static int fuse;
    // the weapon grid: 6 x 5 cells of 30 pixels in the middle of the screen
    static boolean gridOpen;
    static boolean gridLocked;
    /**
     * 258 + 6 * 30 / 2 = 348 and 165 + 5 * 30 / 2 = 240, the centre of a 696 x 480 screen; cell 20
     * is column 2, row 3, so it covers 318..347 by 255..284.
     */
    static int gridX = 258;
    static int gridY = 165;
    /**
     * The cell marked in the grid; play copies it into the player's weapon when the fire bit
     * comes.
     */
    static byte gridSelection;
    // the top panel, out of sight while menuY is below 0
    static boolean menuOpen;
    /**
     * Moves 16 a tick toward 0 while the panel is open and toward -64 while it is shut, so a full
     * slide takes four ticks.
     */
    static int menuY;
    static int width;
    /**
     * Bits above all the others; play toggles menuOpen on the first and opens the weapon grid on
     * the second.
     */
    static final int firstButtonKey = 1 << 13;
    static final int secondButtonKey = 1 << 14;
    static KeyState keyState;
    /**
     * The side bar's top, where drawGame places frame 32.
     */
    static int helpY = 180;
    static Painter painter;

    private static GameMIDlet midlet;
    // keys pressed since the last tick, so that a tap shorter than a tick still counts
    private static int hits;
    /**
     * Ticks left since show last changed screens, counted down by tick from 4.
     */
    private static int transition;
    // help's first line shown, or about's page
    static int page;
    // the player's hop, in pixels a tick; hopX is 0 on the ground
    private static int hopX;
    private static int hopY;
    /**
     * The text of the fired screen, set by fire.
     */
    private static String message;

    /**
     * Switches to full screen before reading the width, so that width spans the whole display. In
     * each widget table, a frame's box is placed by adding its offsets to the point given to
     * setPosition: frame 37 drawn at (648, 424) covers (0, 430) to (696, 450), the full width, and
     * the fire button drawn at (696, 430) covers 636..695 by 370..429.
     */
    GameCanvas(GameMIDlet owner) {
        midlet = owner;
        setFullScreenMode(true);
        width = getWidth();
        painter = new Painter();
        keyState = new KeyState();
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // frame, x and y in the image, width, height, x and y of its box from the anchor
        widgets[7] = new Widget(new int[] {
                32, 0, 0, 40, 60, 0, 0, // side bar, at (5, helpY)
                37, 0, 60, 696, 20, -648, 6, // bottom bar, at (648, 424)
                70, 40, 0, 60, 60, -60, -60, // fire button, anchored at its bottom-right corner
                71, 100, 0, 34, 44, 0, 0}); // top button
        widgets[8] = new Widget(new int[] {
                26, 0, 0, 20, 20, 7, 0, // the top panel's icon
                27, 20, 0, 20, 20, 7, 0}); // the weapon grid's icon
        // Drawn at (sx + 15, sy - 30), a right button frame covers sx + 35..sx + 74 by sy - 50..sy
        // - 11; the aiming area, drawn at the player, reaches 120 pixels each way.
        widgets[14] = new Widget(new int[] {
                // beside the player, 30 up: the right button facing right, left, pressed so
                10, 0, 0, 40, 40, 20, -20,
                11, 40, 0, 40, 40, 20, -20,
                4, 80, 0, 40, 40, 20, -20,
                5, 120, 0, 40, 40, 20, -20,
                // the left button facing right, left, pressed so
                14, 160, 0, 40, 40, -60, -20,
                13, 200, 0, 40, 40, -60, -20,
                8, 240, 0, 40, 40, -60, -20,
                7, 280, 0, 40, 40, -60, -20,
                15, 0, 40, 240, 240, -120, -120}); // the aiming area around the player
        // Starts on the main menu, which also places the cursor and starts the transition count.
        openList(4);
    }

    /**
     * A half-open box: a point at x + w or y + h misses.
     */
    static boolean hitTest(int px, int py, int x, int y, int w, int h) {
        return px >= x && py >= y && px < x + w && py < y + h;
    }

    // the vector's angle in degrees, -180 to 180, y down
    static int angleBetween(int dx, int dy) {
        // Takes atan2(dy, dx) and truncates toward zero; (-48, -48) gives -135, up and to the
        // left, because y grows downward.
        return (int) Math.toDegrees(Math.atan2(dy, dx));
    }

    static int itemHeight(int list) {
        // Every list gets the same row height, the font's height plus 20.
        return font.getHeight() + 20;
    }

    // the pause list sits lower, under the paused game's title
    static boolean hasExtraSpacing(int list) {
        return list == 5;
    }

    // from the centre at 300, the rows and their 30-pixel margins would reach past the bottom bar at 450
    static boolean isCompact() {
        // The main menu's 4 rows of 37 make 148, so it is not compact.
        return itemCount * itemHeight(listId) > 240;
    }

    // the first three rows of the grid are aimed; the others are fired at a placed target
    static boolean isAimed(int weapon) {
        return weapon < 18;
    }

    static boolean isTransitioning() {
        return transition > 0;
    }

    private static boolean hasFuse() {
        // Only these weapons show the fuse box over the worm and the fuse line in the panel.
        int weapon = player.flags[16];
        return weapon == 1 || weapon == 2 || weapon == 3 || weapon == 4 || weapon == 12;
    }

    private static boolean hidden(int item) {
        // List 15 ignores the flags and shows every entry.
        return listId != 15 && (itemFlags[item] & 0x6000) != 0;
    }

    static void show(int newScreen, int newSubScreen) {
        // Every screen change comes through here: page goes back to 0, the 4-tick transition
        // restarts and ClickHandler.clearAllKeys is called.
        screen = newScreen;
        subScreen = newSubScreen;
        page = 0;
        transition = 4;
        ClickHandler.clearAllKeys();
    }

    // the main menu (4) or the pause list (5)
    static void openList(int list) {
        // Counts the shown entries for listTop, then puts the cursor one before the range and
        // steps it forward onto the first entry that is not hidden. If every entry is hidden, the
        // cursor stays at firstItem - 1. subScreen is passed through unchanged for Continue.
        listId = list;
        firstItem = list == 4 ? 0 : 4;
        listEnd = list == 4 ? 4 : items.length;
        itemCount = 0;
        for (int i = firstItem; i < listEnd; i++) {
            if (!hidden(i)) {
                itemCount++;
            }
        }
        cursor = firstItem - 1;
        moveCursor(1);
        show(list, subScreen);
    }

    private static void moveCursor(int dir) {
        // Looks for an entry that is not hidden, starting next to the cursor, and stops at the
        // ends of the range, so the cursor never wraps and stays put when none is found.
        for (int i = cursor + dir; i >= firstItem && i < listEnd; i += dir) {
            if (!hidden(i)) {
                cursor = i;
                return;
            }
        }
    }

    // the list's top, where ClickHandler hit-tests its rows
    static int listTop() {
        // Centres itemCount rows on y 300, or 340 for the pause list, and raises a compact main
        // menu by h / 4. Main menu: 300 - 3 * 37 / 2 - 37 / 2 = 300 - 55 - 18 = 227; pause list
        // with 2 rows: 340 - 18 - 18 = 304.
        int h = itemHeight(listId);
        int centerY = hasExtraSpacing(listId) ? 340 : listId == 4 && isCompact() ? 300 - (h >> 2) : 300;
        return centerY - (itemCount - 1) * h / 2 - h / 2;
    }

    private static void choose() {
        // The cursor indexes items, so each case is an entry: Play puts a new player at the
        // screen's centre x on the ground with weapon 1 and fuse 3, the next three open their
        // screens, Continue resumes the kept subScreen, and Main menu reopens list 4.
        switch (cursor) {
            case 0:
                player = new Sprite(3, width / 2, GROUND);
                player.flags[16] = 1;
                fuse = 3;
                menuOpen = false;
                menuY = -64;
                hopX = 0;
                nextTurn();
                break;
            case 1:
                show(16, 0);
                break;
            case 2:
                show(18, 0);
                break;
            case 3:
                show(11, 0);
                break;
            case 4:
                show(7, subScreen);
                break;
            default:
                openList(4);
        }
    }

    private static void nextTurn() {
        // Lets a weapon be picked again, drops the target so the camera goes back to the player,
        // sets ClickHandler's mode to 0 and returns to walking.
        player.flags[12] = 1;
        Sprite.focus = target = null;
        ClickHandler.setMode(0);
        show(7, 2);
    }

    private static void fire(String how) {
        message = "Weapon " + player.flags[16] + " fired " + how;
        show(7, 7);
    }

    synchronized void tick() {
        // Synchronized with the pointer handlers, which run on the event thread while run calls
        // this on its own, so hits is read and cleared in one step. Because held includes hits, a
        // tap pressed and released between two ticks still counts as held for one tick; pressed
        // holds only the new presses.
        int held = KeyState.keys | hits;
        int pressed = hits;
        hits = 0;
        if (transition > 0) {
            transition--;
        }
        switch (screen) {
            case 4:
            case 5:
                // Bits 1 and 2 step the cursor up and down; bit 4096 chooses the cursor's entry.
                if ((pressed & 1) != 0) {
                    moveCursor(-1);
                }
                if ((pressed & 2) != 0) {
                    moveCursor(1);
                }
                if ((pressed & 4096) != 0) {
                    choose();
                }
                break;
            case 11:
                // Bit 4 answers yes and ends the MIDlet; bit 8 goes back to the main menu.
                if ((pressed & 4) != 0) {
                    midlet.notifyDestroyed();
                } else if ((pressed & 8) != 0) {
                    openList(4);
                }
                break;
            case 16:
            case 18: {
                // help scrolls with 1 / 2, about pages with 4 / 8
                int back = screen == 16 ? 1 : 4;
                // Help stops at 10 - 6 = 4 and about at 4 / 2 - 1 = 1. The forward bit, back << 1,
                // is 2 for help and 8 for about.
                int last = screen == 16 ? helpLines.length - HELP_ROWS : aboutPages.length / 2 - 1;
                if ((pressed & back) != 0 && page > 0) {
                    page--;
                }
                if ((pressed & back << 1) != 0 && page < last) {
                    page++;
                }
                // Bit 64, the right soft key, goes back to the main menu.
                if ((pressed & 64) != 0) {
                    openList(4);
                }
                break;
            }
            case 7:
                play(held, pressed);
        }
    }

    private static void play(int held, int pressed) {
        // Pausing returns at once, so nothing else moves in this tick; the panel slide, the hop
        // and the camera run after the switch, whatever the phase.
        if ((pressed & 64) != 0) {
            openList(5);
            return;
        }
        if ((pressed & firstButtonKey) != 0) {
            menuOpen = !menuOpen;
        }
        if ((pressed & secondButtonKey) != 0) {
            gridOpen = true;
            gridSelection = (byte) player.flags[16];
            show(7, 4);
        }
        menuY = menuOpen ? Math.min(0, menuY + 16) : Math.max(-64, menuY - 16);
        // Bit 4 gives -1 and bit 8 gives 1; when both are held, left wins.
        int dir = (held & 4) != 0 ? -1 : (held & 8) != 0 ? 1 : 0;
        switch (subScreen) {
            case 2:
                if (dir != 0) {
                    player.turn(dir);
                    // dir << 17 is 2 pixels in 16.16, so a press followed by one more tick walks 4
                    // pixels.
                    player.x += dir << 17;
                }
                // A hop starts only on the ground, where hopX is 0: bit 256 hops 3 pixels a tick
                // against the facing, and bit 1024 hops 6 pixels a tick along it.
                if ((pressed & (256 | 1024)) != 0 && hopX == 0) {
                    hopX = (pressed & 256) != 0 ? -3 * player.flags[5] : 6 * player.flags[5];
                    hopY = -12;
                }
                if ((pressed & 32) != 0) {
                    show(7, 3);
                }
                if ((pressed & 4096) != 0) {
                    if (isAimed(player.flags[16])) {
                        // angles[5] runs 0..65536 for 0..180 degrees, so * 180 >> 16 turns 49152
                        // into 135.
                        fire("at " + (player.angles[5] * 180 >> 16) + " degrees");
                    } else {
                        // Other weapons place a target at the player's x on the ground, which
                        // becomes both the camera's sprite and the crosshair's.
                        Sprite.focus = target = new Sprite(0, player.x >> 16, GROUND);
                        ClickHandler.setMode(3);
                        show(7, 13);
                    }
                }
                break;
            case 3:
                // Moves the camera 8 pixels a tick by the held bits, down for 2 and up for 1; the
                // reset at the end skips subScreen 3, so these moves stay.
                Screen.offsetX += dir * 8;
                Screen.offsetY += ((held & 2) != 0 ? 8 : 0) - ((held & 1) != 0 ? 8 : 0);
                if ((pressed & 32) != 0) {
                    show(7, 2);
                }
                break;
            case 4:
                // The fire bit takes the marked cell as the weapon and closes this turn's choice;
                // whenever gridOpen is false, the phase goes back to walking.
                if ((pressed & 4096) != 0) {
                    player.flags[16] = gridSelection;
                    player.flags[12] = 0;
                    gridOpen = false;
                }
                if (!gridOpen) {
                    show(7, 2);
                }
                break;
            case 7:
                if ((pressed & 4096) != 0) {
                    nextTurn();
                }
                break;
            case 13:
                // dir << 18 moves the target 4 pixels a tick.
                Sprite.focus.x += dir << 18;
                if ((pressed & 4096) != 0) {
                    fire("at x " + (Sprite.focus.x >> 16));
                }
        }
        // hopY starts at -12 and grows by 2 each tick, so the worm rises 42 pixels in six ticks.
        // Since -12 - 10 ... + 10 + 12 is 0, it lands on the 13th tick, counting the tick that
        // began the hop, and the clamp then ends the hop.
        if (hopX != 0) {
            player.x += hopX << 16;
            player.y += hopY << 16;
            hopY += 2;
            if (player.y >= GROUND << 16) {
                player.y = GROUND << 16;
                hopX = 0;
            }
        }
        if (subScreen != 3) {
            // Outside look mode the camera centres the target, or else the player: a player at x
            // 348 on a 696-wide screen gives offsetX 0.
            Screen.offsetX = ((target != null ? target : player).x >> 16) - width / 2;
            Screen.offsetY = 0;
        }
    }

    public void run() {
        // Ticks, asks for a repaint and sleeps 50 ms, without end; an interrupt during the sleep
        // ends the thread.
        while (true) {
            tick();
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        // Compares the keys before and after the click, so hits gets only the bits this click
        // newly set and not ones already held.
        int held = KeyState.keys;
        ClickHandler.onClick(x, y, true);
        hits |= KeyState.keys & ~held;
    }

    protected synchronized void pointerReleased(int x, int y) {
        // A release adds nothing to hits; a tap shorter than a tick was already counted by its
        // press.
        ClickHandler.onClick(x, y, false);
    }

    private static void text(String s, int x, int y) {
        // Centres the string on x, with its top at y.
        painter.graphics.drawString(s, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    // the labels of the soft keys, over the bottom corners
    private static void softKeys(String left, String right) {
        // 87 and 609 lie the same distance from the two edges of the 696-wide screen.
        painter.setColor(0xFFFFFF);
        text(left, 87, 455);
        text(right, 609, 455);
    }

    protected void paint(Graphics g) {
        // Each paint brings its own Graphics, so the painter is given it first.
        painter.setGraphics(g);
        g.setFont(font);
        // the game's sky, or the black of the other screens
        painter.setColor(screen == 7 ? 0x4080C0 : 0);
        painter.fillRect(0, 0, width, getHeight());
        painter.setColor(0xFFFFFF);
        switch (screen) {
            case 4:
            case 5: {
                text(screen == 4 ? "Unnamed" : "Paused", width / 2, 100);
                int h = itemHeight(listId);
                // Rows run down from listTop in steps of h and skip hidden entries as itemCount
                // did. The marked row's frame spans width / 4 to 3 * width / 4 (174 to 522), and
                // its text sits (h - font height) / 2 below the row's top.
                int y = listTop();
                for (int i = firstItem; i < listEnd; i++) {
                    if (hidden(i)) {
                        continue;
                    }
                    if (i == cursor) {
                        painter.drawRect(width / 4, y, width / 2, h - 1);
                    }
                    text(items[i], width / 2, y + (h - font.getHeight()) / 2);
                    y += h;
                }
                break;
            }
            case 11:
                text("Exit?", width / 2, 180);
                text("Yes", width / 4, 260);
                text("No", width * 3 / 4, 260);
                break;
            case 16:
                // Shows lines page through page + 5; tick keeps page at 4 or less, the last full
                // window.
                for (int i = 0; i < HELP_ROWS; i++) {
                    text(helpLines[page + i], width / 2, 90 + i * 45);
                }
                softKeys("", "Back");
                break;
            case 18:
                // Two lines to a page.
                text(aboutPages[page * 2], width / 2, 180);
                text(aboutPages[page * 2 + 1], width / 2, 230);
                softKeys("", "Back");
                break;
            case 7:
                drawGame();
        }
    }

    private static void drawGame() {
        // Drops the 16.16 fraction and subtracts the camera to get the player's screen pixel.
        int sx = (player.x >> 16) - Screen.offsetX;
        int sy = (player.y >> 16) - Screen.offsetY;
        painter.setColor(0x306020);
        painter.fillRect(0, GROUND - Screen.offsetY, width, 480);
        // a post every 100 pixels of the world, so that the camera's moves show
        painter.setColor(0);
        // Java's % keeps the dividend's sign, so the first post falls left of the screen on a
        // world multiple of 100: offsetX 250 gives -150, then -50 and 50, which are world x 100,
        // 200 and 300.
        for (int x = -Screen.offsetX % 100 - 100; x < width; x += 100) {
            painter.drawLine(x, GROUND - Screen.offsetY, x, GROUND - Screen.offsetY + 10);
        }
        // Drawn before the worm so the worm stays on top, and only in subScreens below 4.
        if (subScreen < 4 && ClickHandler.currentMode == 2) {
            widgets[14].setPosition(15, sx, sy, 0);
        }
        // the worm, its nose the way it faces
        painter.setColor(0xF0A0A0);
        painter.fillRect(sx - 8, sy - 24, 16, 24);
        // The nose reaches 14 pixels along flags[5], right for 1 and left for -1.
        painter.fillTriangle(sx, sy - 24, sx, sy - 12, sx + 14 * player.flags[5], sy - 18);
        // The crosshair sits 12 pixels above the target's ground point.
        if (subScreen == 13) {
            int fx = (Sprite.focus.x >> 16) - Screen.offsetX;
            int fy = (Sprite.focus.y >> 16) - Screen.offsetY - 12;
            painter.setColor(0xFF0000);
            painter.drawLine(fx - 10, fy, fx + 10, fy);
            painter.drawLine(fx, fy - 10, fx, fy + 10);
        }
        // Not drawn while the grid or the fired message is up.
        if (subScreen != 4 && subScreen != 7) {
            widgets[7].setPosition(70, 696, 430, 0);
        }
        // The bars, hop buttons, aim line, fuse box and soft key labels appear only in subScreens
        // below 4.
        if (subScreen < 4) {
            widgets[7].setPosition(37, 648, 424, 0);
            widgets[7].setPosition(32, 5, helpY, 0);
            ClickHandler.updateSoftKeys();
            if (ClickHandler.currentMode == 1) {
                widgets[14].setPosition(ClickHandler.getLeftButtonFrame(), sx - 15, sy - 30, 0);
                widgets[14].setPosition(ClickHandler.getRightButtonFrame(), sx + 15, sy - 30, 0);
            } else if (ClickHandler.currentMode == 2) {
                // 65536 stands for 180 degrees, so this is the aim in radians; sin is subtracted
                // because screen y grows downward. At 135 degrees the line ends 70 pixels left and
                // 70 up.
                double angle = player.angles[5] * Math.PI / 65536;
                painter.setColor(0);
                painter.drawLine(sx, sy, sx + (int) (Math.cos(angle) * 100), sy - (int) (Math.sin(angle) * 100));
            }
            if (hasFuse()) {
                painter.setColor(0xFFFFFF);
                // For a player at (348, 360) the box covers x 333..363 from y 262 down.
                painter.drawRect(sx - 15, sy - 98, 30, font.getHeight() + 30);
                text(String.valueOf(fuse), sx, sy - 83);
            }
            softKeys(subScreen == 3 ? "Back" : "Look", "Pause");
        }
        // Drawn while any part of the panel is on screen, 183 wide and centred: x 256 to 438 on a
        // 696-wide screen.
        if (menuY > -64) {
            painter.setColor(0x202020);
            painter.fillRect((width - 182) / 2 - 1, menuY, 183, 64);
            painter.setColor(0xFFFFFF);
            text("Weapon " + player.flags[16], width / 2, menuY + 8);
            if (hasFuse()) {
                text("Fuse " + fuse, width / 2, menuY + 34);
            }
        }
        if (subScreen == 4) {
            // Cell n is at column n % 6 and row n / 6; the marked cell is filled amber.
            for (int cell = 0; cell < 30; cell++) {
                int x = gridX + cell % 6 * 30;
                int y = gridY + cell / 6 * 30;
                painter.setColor(cell == gridSelection ? 0xFFC000 : 0x202020);
                painter.fillRect(x, y, 29, 29);
                painter.setColor(0xFFFFFF);
                text(String.valueOf(cell), x + 15, y + 6);
            }
        }
        if (subScreen == 7) {
            painter.setColor(0xFFFFFF);
            text(message, width / 2, 180);
            text("Tap for the next turn", width / 2, 220);
        }
    }
}
