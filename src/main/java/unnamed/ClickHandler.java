/*
 * Turns pointer clicks into presses and releases of key bits on GameCanvas.keyState, so touch
 * input flows through the same key handling as the keypad. onClick first checks a bottom soft-key
 * strip, then branches on GameCanvas.screen and, on screen 7, on GameCanvas.subScreen. The helpers
 * hit-test on-screen buttons by calling setFrame on a widget and then reading the shared
 * Widget.bounds array. currentMode carries an input mode between clicks, and setMode clears every
 * key whenever that mode changes. A true downEvent or pressed flag presses a key, and false
 * releases it.
 */
package unnamed;

public final class ClickHandler implements ClickListener {
    static boolean touchActive;
    static int pendingAction;
    /**
     * Coordinates of the most recent click, overwritten on every call to onClick.
     */
    static int lastX;
    static int lastY;
    /**
     * Input mode changed only through setMode. Mode 1 routes taps to the left and right buttons
     * beside the player, and mode 2 either aims or fires.
     */
    static int currentMode;

    static void onClick(int x, int y, boolean downEvent) {
        touchActive = true;
        pendingAction = 0;
        lastX = x;
        lastY = y;
        boolean bottomBar = false;
        // Soft-key strip covering y 450 to 480 inclusive. For example, x=100, y=460 sends key 32,
        // while a tap between x 174 and 522 in this strip falls through to the per-screen
        // handling.
        if (y >= 450 && y <= 480) {
            int softKey = -1;
            if (x < 174) {
                softKey = 32;
            } else if (x > 522) {
                softKey = 64;
            }
            if (softKey != -1) {
                ClickHandler.dispatchKey(softKey, downEvent);
                bottomBar = true;
            }
        }
        // Returning here stops a soft-key tap from also acting on the screen behind it.
        if (bottomBar) {
            return;
        }
        switch (GameCanvas.screen) {
            case 4:
            case 5: {
                if (GameCanvas.listId == 3) {
                    if (y < 240) {
                        ClickHandler.dispatchKey(1, downEvent);
                    } else {
                        ClickHandler.dispatchKey(2, downEvent);
                    }
                    return;
                }
                int scrollKey = -1;
                // The list is centred at y 340 on lists with extra spacing and at 300 otherwise.
                // List 4 in compact mode moves up by a quarter of a row.
                int centerY = 300;
                if (GameCanvas.hasExtraSpacing(GameCanvas.listId)) {
                    centerY = 340;
                } else if (GameCanvas.listId == 4) {
                    centerY = 300;
                    if (GameCanvas.isCompact()) {
                        centerY -= GameCanvas.itemHeight(GameCanvas.listId) >> 2;
                    }
                }
                int rowHeight = GameCanvas.itemHeight(GameCanvas.listId);
                // listSpan is the distance between the centres of the first and last rows. For
                // example, 5 items of height 40 give 160, so top is 220 and bottom is 380. Outside
                // compact mode the margin becomes 190 to 410, so y=180 sends key 1 and y=420 sends
                // key 2.
                int listSpan = (GameCanvas.itemCount - 1) * rowHeight;
                int top = centerY - listSpan / 2;
                int bottom = top + listSpan;
                if (GameCanvas.isCompact()) {
                    top -= rowHeight >> 1;
                } else {
                    top -= 30;
                    bottom += 30;
                }
                if (y < top) {
                    scrollKey = 1;
                } else if (y > bottom) {
                    scrollKey = 2;
                }
                if (scrollKey != -1) {
                    ClickHandler.dispatchKey(scrollKey, downEvent);
                    break;
                }
                // top now marks the upper edge of the first row, and the row band is
                // itemCount*rowHeight tall. With the numbers above the band runs from 200 to 399,
                // and y=290 falls in row (290-200)/40 = 2.
                top = centerY - listSpan / 2 - rowHeight / 2;
                if (y < top || y >= top + listSpan + rowHeight) break;
                int previousCursor = GameCanvas.cursor;
                if ((GameCanvas.cursor = (y - top) / rowHeight) >= GameCanvas.itemCount) {
                    GameCanvas.cursor = GameCanvas.itemCount - 1;
                }
                // Adds firstItem to turn the visible row into an absolute item index.
                GameCanvas.cursor += GameCanvas.firstItem;
                if (GameCanvas.listId != 15) {
                    // entries flagged with 0x6000 are not selectable and are skipped
                    int skipped = 0;
                    // Counts the flagged entries from firstItem up to the cursor, shifts the
                    // cursor by that count, then moves past any flagged entries it lands on. This
                    // maps visible rows onto selectable entries. List 15 skips this step.
                    for (int i = GameCanvas.firstItem; i <= GameCanvas.cursor; ++i) {
                        if ((GameCanvas.itemFlags[i] & 0x6000) == 0) continue;
                        ++skipped;
                    }
                    GameCanvas.cursor += skipped;
                    while ((GameCanvas.itemFlags[GameCanvas.cursor] & 0x6000) != 0) {
                        ++GameCanvas.cursor;
                    }
                }
                // A tap on a row other than the highlighted one only moves the highlight. A tap on
                // the row that was already highlighted dispatches key 4096.
                if (GameCanvas.cursor != previousCursor) break;
                ClickHandler.dispatchKey(4096, downEvent);
                break;
            }
            case 7: {
                switch (GameCanvas.subScreen) {
                    case 2:
                    case 5: {
                        // On-screen buttons take priority here, and the || chain stops at the
                        // first handler that consumes the click.
                        if (ClickHandler.handleTopButtons(x, y, downEvent) || ClickHandler.handleFireButton(x, y, downEvent) || ClickHandler.handleBottomBar(x, y, downEvent) || ClickHandler.handleSideBar(x, y, downEvent)) break;
                        Sprite player = GameCanvas.player;
                        // Sprite coordinates are 16.16 fixed point, so >>16 gives pixels, and
                        // subtracting the scroll offset gives screen coordinates.
                        int screenX = (player.x >> 16) - Screen.offsetX;
                        int screenY = (player.y >> 16) - Screen.offsetY;
                        // Hit box of 50x50 centred 12 pixels above the player. Releasing inside it
                        // switches to mode 1.
                        if (GameCanvas.hitTest(x, y, screenX - 25, screenY - 12 - 25, 50, 50)) {
                            if (downEvent) break;
                            ClickHandler.setMode(1);
                            break;
                        }
                        Widget widget = GameCanvas.widgets[14];
                        // Each hit test reads Widget.bounds right after its own setFrame call, so
                        // that line order must be kept. The left button sits 15 pixels left of the
                        // player and the right button 15 pixels right, both 30 pixels up.
                        widget.setFrame(ClickHandler.getLeftButtonFrame(), 0, 0, 0);
                        boolean leftHit = GameCanvas.hitTest(x, y, screenX - 15 + Widget.bounds[0], screenY - 30 + Widget.bounds[1], Widget.bounds[2] - Widget.bounds[0], Widget.bounds[3] - Widget.bounds[1]);
                        widget.setFrame(ClickHandler.getRightButtonFrame(), 0, 0, 0);
                        boolean rightHit = GameCanvas.hitTest(x, y, screenX + 15 + Widget.bounds[0], screenY - 30 + Widget.bounds[1], Widget.bounds[2] - Widget.bounds[0], Widget.bounds[3] - Widget.bounds[1]);
                        // In mode 1, a hit on the left or right button drives key 256 or 1024. A
                        // release anywhere else releases both keys and returns to mode 0.
                        if (currentMode == 1) {
                            if (leftHit) {
                                ClickHandler.dispatchKey(256, downEvent);
                            } else if (rightHit) {
                                ClickHandler.dispatchKey(1024, downEvent);
                            } else if (!downEvent) {
                                ClickHandler.dispatchKey(256, false);
                                ClickHandler.dispatchKey(1024, false);
                                ClickHandler.setMode(0);
                            }
                            return;
                        }
                        // For player type 3 with flags[16] equal to 1, 2, 3, 4 or 12, a release
                        // over the column above the player cycles fuse upward and wraps from 5 to
                        // 1. For example, 5 becomes 6, which exceeds 5, so fuse is reset to 1.
                        if (player.type == 3 && (player.flags[16] == 1 || player.flags[16] == 2 || player.flags[16] == 3 || player.flags[16] == 4 || player.flags[16] == 12)) {
                            Menu.select(GameCanvas.font);
                            if (GameCanvas.hitTest(x, y, screenX - 15, screenY - 35 - 63, 30, Menu.height() + 30)) {
                                if (downEvent) break;
                                if (++GameCanvas.fuse <= 5) break;
                                GameCanvas.fuse = 1;
                                break;
                            }
                        }
                        // In mode 2, a type 3 player is aimed by releasing inside frame 15's
                        // bounds around the player. A release outside those bounds returns to mode
                        // 0.
                        if (player.type == 3 && currentMode == 2) {
                            widget.setFrame(15, 0, 0, 0);
                            if (GameCanvas.hitTest(x, y, screenX + Widget.bounds[0], screenY + Widget.bounds[1], Widget.bounds[2] - Widget.bounds[0], Widget.bounds[3] - Widget.bounds[1])) {
                                if (downEvent) break;
                                int deltaX = x - screenX;
                                int deltaY = y - screenY;
                                int angle = GameCanvas.angleBetween(deltaX, deltaY);
                                // Calls turn(-1) only for a tap left of the player while flags[5]
                                // is 1, and turn(1) only for a tap to the right while flags[5] is
                                // -1.
                                if (deltaX < 0 && player.flags[5] == 1) {
                                    player.turn(-1);
                                } else if (deltaX > 0 && player.flags[5] == -1) {
                                    player.turn(1);
                                }
                                if (angle < 0) {
                                    angle = -angle;
                                }
                                // Stores the absolute angle multiplied by 65536/180. For example,
                                // 90 gives (90<<16)/180 = 32768.
                                player.angles[5] = (angle << 16) / 180;
                            } else if (!downEvent) {
                                ClickHandler.setMode(0);
                            }
                            return;
                        }
                        // When a target exists, left and right are judged against the target's x
                        // instead of the player's.
                        if (GameCanvas.target != null) {
                            screenX = (GameCanvas.target.x >> 16) - Screen.offsetX;
                        }
                        // The opposite direction is released before the new one is pressed, so
                        // this path never holds keys 4 and 8 together. A tap exactly at screenX
                        // changes neither key.
                        if (x < screenX) {
                            ClickHandler.dispatchKey(8, false);
                            ClickHandler.dispatchKey(4, downEvent);
                        } else if (x > screenX) {
                            ClickHandler.dispatchKey(4, false);
                            ClickHandler.dispatchKey(8, downEvent);
                        }
                        // Only player type 25 also gets up and down keys from the tap's vertical
                        // position.
                        if (player.type != 25) break;
                        if (y < screenY) {
                            ClickHandler.dispatchKey(2, false);
                            ClickHandler.dispatchKey(1, downEvent);
                            break;
                        }
                        if (y <= screenY) break;
                        ClickHandler.dispatchKey(1, false);
                        ClickHandler.dispatchKey(2, downEvent);
                        break;
                    }
                    case 3: {
                        if (ClickHandler.handleTopButtons(x, y, downEvent)) break;
                        if (ClickHandler.handleFireButton(x, y, downEvent)) {
                            // A fire-button tap on this subscreen releases every key after the
                            // button is handled.
                            ClickHandler.clearAllKeys();
                            break;
                        }
                        if (ClickHandler.handleBottomBar(x, y, downEvent) || ClickHandler.handleSideBar(x, y, downEvent)) {
                            return;
                        }
                        // The screen is split into a top band (y<120, key 1), a bottom band
                        // (y>360, key 2), a left strip (x<174, key 4) and a right strip (x>522,
                        // key 8). Taps in the centre do nothing.
                        if (y < 120) {
                            ClickHandler.dispatchKey(1, downEvent);
                            ClickHandler.dispatchKey(2, false);
                        } else if (y > 360) {
                            ClickHandler.dispatchKey(1, false);
                            ClickHandler.dispatchKey(2, downEvent);
                        } else if (x < 174) {
                            ClickHandler.dispatchKey(8, false);
                            ClickHandler.dispatchKey(4, downEvent);
                        } else if (x > 522) {
                            ClickHandler.dispatchKey(4, false);
                            ClickHandler.dispatchKey(8, downEvent);
                        }
                        break;
                    }
                    case 4: {
                        if (GameCanvas.gridOpen && !GameCanvas.gridLocked) {
                            // grid of 6 x 5 cells, 30 pixels each
                            int column = (x - GameCanvas.gridX) / 30;
                            int row = (y - GameCanvas.gridY) / 30;
                            if (column >= 0 && row >= 0 && column < 6 && row < 5) {
                                int cell = row * 6 + column;
                                // A tap on the selected cell dispatches key 4096, and a tap on any
                                // other cell only selects it.
                                if (cell == GameCanvas.gridSelection) {
                                    ClickHandler.dispatchKey(4096, downEvent);
                                } else {
                                    GameCanvas.gridSelection = (byte) cell;
                                }
                                break;
                            }
                            // Only a press outside the grid closes it.
                            if (downEvent) {
                                GameCanvas.gridOpen = false;
                                GameCanvas.isAimed(2);
                            }
                        }
                        break;
                    }
                    case 7:
                    case 14:
                    case 15: {
                        // On these subscreens any tap dispatches key 4096.
                        ClickHandler.dispatchKey(4096, downEvent);
                        break;
                    }
                    case 13: {
                        if (ClickHandler.handleFireButton(x, y, downEvent)) break;
                        // Steering here is judged against Sprite.focus rather than the player.
                        int screenX = (Sprite.focus.x >> 16) - Screen.offsetX;
                        if (x < screenX) {
                            ClickHandler.dispatchKey(8, false);
                            ClickHandler.dispatchKey(4, downEvent);
                            break;
                        }
                        if (x <= screenX) break;
                        ClickHandler.dispatchKey(4, false);
                        ClickHandler.dispatchKey(8, downEvent);
                        break;
                    }
                }
                break;
            }
            case 16: {
                if (y < 240) {
                    ClickHandler.dispatchKey(1, downEvent);
                    break;
                }
                ClickHandler.dispatchKey(2, downEvent);
                break;
            }
            case 11: {
                // x=348 splits the screen into halves. It is half of the 696-pixel width that
                // handleBottomBar tests.
                if (x < 348) {
                    ClickHandler.dispatchKey(4, downEvent);
                    break;
                }
                ClickHandler.dispatchKey(8, downEvent);
                break;
            }
            case 18: {
                System.out.println("click in about");
                if (x < 348) {
                    ClickHandler.dispatchKey(4, downEvent);
                    break;
                }
                ClickHandler.dispatchKey(8, downEvent);
                break;
            }
        }
    }

    /**
     * Returns true when the click was consumed. While the menu is open, a tap on its 183x64 box
     * toggles menuOpen. Otherwise the first button at x 598 is tested, and the second at x 662
     * only when flags[12] is 1, both using frame 71's bounds.
     */
    private static boolean handleTopButtons(int x, int y, boolean pressed) {
        if (GameCanvas.player != null
                && GameCanvas.player.type != 17
                && GameCanvas.menuOpen
                && GameCanvas.menuY >= 0) {
            // Centres the box horizontally. For example, a width of 696 gives (696-182)/2-1 = 256.
            int menuX = (GameCanvas.width - 182) / 2 - 1;
            if (GameCanvas.hitTest(x, y, menuX, GameCanvas.menuY, 183, 64)) {
                GameCanvas.menuOpen = !GameCanvas.menuOpen;
                return true;
            }
        }
        if (!GameCanvas.isTransitioning()) {
            GameCanvas.widgets[7].setFrame(71, 0, 0, 0);
            // Clamping the top to 0 keeps a button that is drawn partly above the screen tappable
            // from y=0.
            if (Widget.bounds[1] < 0) {
                Widget.bounds[1] = 0;
            }
            if (GameCanvas.hitTest(x, y, 598 + Widget.bounds[0], Widget.bounds[1], Widget.bounds[2] - Widget.bounds[0], Widget.bounds[3] - Widget.bounds[1])) {
                ClickHandler.dispatchKey(GameCanvas.firstButtonKey, pressed);
                return true;
            }
            if (GameCanvas.player.flags[12] == 1) {
                if (GameCanvas.hitTest(x, y, 662 + Widget.bounds[0], Widget.bounds[1], Widget.bounds[2] - Widget.bounds[0], Widget.bounds[3] - Widget.bounds[1])) {
                    ClickHandler.dispatchKey(GameCanvas.secondButtonKey, pressed);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean handleFireButton(int x, int y, boolean pressed) {
        GameCanvas.widgets[7].setFrame(70, 696, 430, 0);
        // The origin moves 20 pixels left and up and the size grows by 20, so the extra margin is
        // on the left and top only. The right and bottom edges stay where they were.
        if (GameCanvas.hitTest(x, y, Widget.bounds[0] - 20, Widget.bounds[1] - 20, Widget.bounds[2] - Widget.bounds[0] + 20, Widget.bounds[3] - Widget.bounds[1] + 20)) {
            // In modes 2 and 3, or when the player is not aimed, the tap dispatches key 4096.
            // Otherwise the first tap only enters mode 2.
            if (currentMode == 2 || currentMode == 3 || GameCanvas.player != null && !GameCanvas.isAimed(GameCanvas.player.flags[16])) {
                ClickHandler.dispatchKey(4096, pressed);
            } else {
                ClickHandler.setMode(2);
            }
            return true;
        }
        return false;
    }

    static void clearAllKeys() {
        // Releases bits 1<<0 through 1<<29, which covers every key code dispatched in this class
        // (1 to 4096).
        for (int i = 0; i < 30; ++i) {
            GameCanvas.keyState.release(1 << i);
        }
    }

    /**
     * Starts from frame 11 when flags[5] is -1 and from 10 otherwise, and switches to frame 5 or 4
     * while key 1024 is held. The initial assignment is always overwritten.
     */
    static int getRightButtonFrame() {
        int frame = 10;
        if (GameCanvas.player.flags[5] == -1) {
            frame = 11;
            if (KeyState.isPressed(1024)) {
                frame = 5;
            }
        } else {
            frame = 10;
            if (KeyState.isPressed(1024)) {
                frame = 4;
            }
        }
        return frame;
    }

    /**
     * Mirrors getRightButtonFrame for key 256, using frames 13 or 7 when flags[5] is -1 and 14 or
     * 8 otherwise.
     */
    static int getLeftButtonFrame() {
        int frame = 14;
        if (GameCanvas.player.flags[5] == -1) {
            frame = 13;
            if (KeyState.isPressed(256)) {
                frame = 7;
            }
        } else {
            frame = 14;
            if (KeyState.isPressed(256)) {
                frame = 8;
            }
        }
        return frame;
    }

    /**
     * Single point where every click in this class reaches the key state.
     */
    private static void dispatchKey(int keyCode, boolean pressed) {
        if (pressed) {
            GameCanvas.keyState.press(keyCode);
        } else {
            GameCanvas.keyState.release(keyCode);
        }
    }

    /**
     * Positions widgets 7 and 8 at the x offsets 598 and 662 that handleTopButtons tests, under
     * the same menu and flags[12] conditions.
     */
    static void updateSoftKeys() {
        if (!GameCanvas.isTransitioning()) {
            Widget widget = GameCanvas.widgets[7];
            if (!GameCanvas.menuOpen || GameCanvas.menuY < 0) {
                widget.setPosition(71, 598, 0, 0);
                GameCanvas.widgets[8].setPosition(26, 598, 14, 0);
            }
            if (GameCanvas.player.flags[12] == 1) {
                widget.setPosition(71, 662, 0, 0);
                GameCanvas.widgets[8].setPosition(27, 662, 14, 0);
            }
        }
    }

    /**
     * Changing to a different mode clears every key first, then releases the keys belonging to the
     * new mode: 4 and 8 for mode 0, 256 and 1024 for mode 1, and 4096 for mode 2.
     */
    static void setMode(int mode) {
        if (mode != currentMode) {
            ClickHandler.clearAllKeys();
        }
        switch (mode) {
            case 0: {
                ClickHandler.dispatchKey(4, false);
                ClickHandler.dispatchKey(8, false);
                break;
            }
            case 1: {
                ClickHandler.dispatchKey(256, false);
                ClickHandler.dispatchKey(1024, false);
                break;
            }
            case 2: {
                ClickHandler.dispatchKey(4096, false);
            }
        }
        // currentMode is assigned only after the releases, so the comparison above sees the old
        // mode.
        currentMode = mode;
    }

    private static boolean handleBottomBar(int x, int y, boolean pressed) {
        GameCanvas.widgets[7].setFrame(37, 648, 424, 0);
        // Full-width band starting 30 pixels below frame 37's top edge and as tall as that frame.
        // The left half sends key 32 and the right half key 64, the same keys as the soft-key
        // strip in onClick.
        if (GameCanvas.hitTest(x, y, 0, Widget.bounds[1] + 30, 696, Widget.bounds[3] - Widget.bounds[1])) {
            int key = 64;
            if (x < 348) {
                key = 32;
            }
            ClickHandler.dispatchKey(key, pressed);
            return true;
        }
        return false;
    }

    private static boolean handleSideBar(int x, int y, boolean pressed) {
        GameCanvas.widgets[7].setFrame(32, 5, GameCanvas.helpY, 0);
        // Same rule as handleBottomBar, except the band uses frame 32's own horizontal extent,
        // placed at x 5 and y helpY.
        if (GameCanvas.hitTest(x, y, Widget.bounds[0], Widget.bounds[1] + 30, Widget.bounds[2] - Widget.bounds[0], Widget.bounds[3] - Widget.bounds[1])) {
            int key = 64;
            if (x < 348) {
                key = 32;
            }
            ClickHandler.dispatchKey(key, pressed);
            return true;
        }
        return false;
    }
}
