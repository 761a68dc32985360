/*
 * Plays the game through Phone's press, release and tap, each followed by a tick, and checks the
 * player, ClickHandler's mode and painted pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The player stands at (348, 360) on the screen, facing right, with weapon 1 and its fuse at 3.
public class GameTest extends Phone {
    @Test
    public void playerWalksTurnsAndHops() {
        play();
        Sprite player = GameCanvas.player;
        int x = player.x;
        press(100, 300);
        canvas.tick();
        // Two ticks at 2 pixels each: the one in press and the explicit one.
        assertEquals(x - (4 << 16), player.x);
        assertEquals(-1, player.flags[5]);
        release(100, 300);
        x = player.x;
        canvas.tick();
        assertEquals(x, player.x);
        tap(348, 350);
        assertEquals(1, ClickHandler.currentMode);
        // White because the right hop button's blank image covers 383..422 by 310..349.
        assertEquals(0xFFFFFF, pixel(400, 330));
        // the right button hops forward, to the left
        press(400, 330);
        assertTrue(player.y < GameCanvas.GROUND << 16);
        assertTrue(player.x < x);
        // Together with the tick in press, these make 13 ticks, the length of a hop from -12.
        for (int i = 0; i < 12; i++) {
            canvas.tick();
        }
        assertEquals(GameCanvas.GROUND << 16, player.y);
        release(100, 100);
        assertEquals(0, ClickHandler.currentMode);
    }

    @Test
    public void aimedWeaponFiresAlongTheAim() {
        play();
        assertEquals(0xFFFFFF, pixel(333, 280));
        // (348, 290) lies inside the fuse box at 333..363 from y 262, and the fuse goes from 3 to
        // 4.
        tap(348, 290);
        assertEquals(4, GameCanvas.fuse);
        tap(666, 400);
        assertEquals(2, ClickHandler.currentMode);
        // (300, 312) is 48 left and 48 up from the player, 135 degrees from facing right.
        tap(300, 312);
        assertEquals(135 * 65536 / 180, GameCanvas.player.angles[5]);
        assertEquals(-1, GameCanvas.player.flags[5]);
        // (320, 332) is 28 left and 28 up, on the 135-degree aim line.
        assertEquals(0, pixel(320, 332));
        tap(666, 400);
        assertEquals(7, GameCanvas.subScreen);
    }

    @Test
    public void topButtonsWaitThenOpenThePanel() {
        tap(348, 245);
        assertEquals(0x4080C0, pixel(615, 5));
        tap(615, 20);
        assertFalse(GameCanvas.menuOpen);
        canvas.tick();
        canvas.tick();
        assertEquals(0xFFFFFF, pixel(615, 5));
        tap(615, 20);
        canvas.tick();
        canvas.tick();
        assertEquals(0, GameCanvas.menuY);
        assertEquals(0x202020, pixel(260, 60));
        tap(348, 30);
        assertFalse(GameCanvas.menuOpen);
    }

    // cell 20 of the grid is at (318..347, 255..284)
    @Test
    public void weaponGridGivesOneWeaponATurn() {
        play();
        tap(679, 20);
        assertEquals(4, GameCanvas.subScreen);
        tap(50, 50);
        assertEquals(2, GameCanvas.subScreen);
        play();
        tap(679, 20);
        // (325, 260) lies in cell 20: the first tap marks it and the second takes it.
        tap(325, 260);
        assertEquals(20, GameCanvas.gridSelection);
        tap(325, 260);
        assertEquals(20, GameCanvas.player.flags[16]);
        assertEquals(0, GameCanvas.player.flags[12]);
        assertEquals(2, GameCanvas.subScreen);
    }

    @Test
    public void lookAroundMovesTheCamera() {
        play();
        tap(50, 465);
        assertEquals(3, GameCanvas.subScreen);
        int y = Screen.offsetY;
        // A tap above the worm in look mode moves the camera up 8 in press's single tick.
        press(348, 60);
        assertEquals(y - 8, Screen.offsetY);
        release(348, 60);
        int x = Screen.offsetX;
        press(650, 240);
        assertEquals(x + 8, Screen.offsetX);
        release(650, 240);
        tap(50, 465);
        assertEquals(2, GameCanvas.subScreen);
    }

    @Test
    public void targetIsPlacedThenFiredAndTheTurnEnds() {
        play();
        GameCanvas.player.flags[16] = 20;
        tap(666, 400);
        assertEquals(13, GameCanvas.subScreen);
        int x = Sprite.focus.x;
        // One tick at 4 pixels, to the right.
        press(500, 300);
        assertEquals(x + (4 << 16), Sprite.focus.x);
        release(500, 300);
        tap(666, 400);
        assertEquals(7, GameCanvas.subScreen);
        // Cleared here so the next check shows nextTurn setting it again.
        GameCanvas.player.flags[12] = 0;
        tap(348, 200);
        assertEquals(2, GameCanvas.subScreen);
        assertEquals(1, GameCanvas.player.flags[12]);
    }
}
