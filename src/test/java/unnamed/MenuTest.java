/*
 * Drives the menus, help, about and exit screens with taps, and checks where the cursor, screen
 * and page land and which key bits the corners hold.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.microemu.MIDletBridge;
import org.junit.Test;

// The main menu's rows are 37 pixels high from y 227: Play, Help, About, Exit.
public class MenuTest extends Phone {
    @Test
    public void bottomCornersAreTheSoftKeys() {
        // The bottom-left corner holds bit 32 and the bottom-right bit 64 while pressed; the
        // bottom centre holds neither.
        canvas.pointerPressed(100, 465);
        assertTrue(KeyState.isPressed(32));
        canvas.pointerReleased(100, 465);
        assertFalse(KeyState.isPressed(32));
        canvas.pointerPressed(600, 470);
        assertTrue(KeyState.isPressed(64));
        canvas.pointerReleased(600, 470);
        assertFalse(KeyState.isPressed(64));
        canvas.pointerPressed(348, 465);
        assertFalse(KeyState.isPressed(32 | 64));
    }

    @Test
    public void mainMenuRowsAreTappedThenChosen() {
        // (348, 282) falls in row 1, 264..300; a first tap only marks it.
        tap(348, 282);
        assertEquals(1, GameCanvas.cursor);
        // The frame's top-left corner is (174, 264), width / 4 and the row's top; the row above
        // shows black.
        assertEquals(0xFFFFFF, pixel(174, 264));
        assertEquals(0, pixel(174, 227));
        tap(348, 150);
        assertEquals(0, GameCanvas.cursor);
        // 420 is below the last row, which ends at 227 + 4 * 37 = 375, so each tap steps down one.
        tap(348, 420);
        tap(348, 420);
        assertEquals(2, GameCanvas.cursor);
        // Play's row is 227..263, and a second tap on the marked row chooses it.
        tap(348, 245);
        tap(348, 245);
        assertEquals(7, GameCanvas.screen);
    }

    // the pause list's rows: Continue from y 304, Main menu from 341
    @Test
    public void pauseListGoesBackToTheGameAsItWas() {
        play();
        tap(50, 465);
        assertEquals(3, GameCanvas.subScreen);
        // Pausing keeps subScreen 3, and openList put the cursor on Continue, so a single tap in
        // its row resumes.
        tap(600, 465);
        assertEquals(5, GameCanvas.screen);
        tap(348, 320);
        assertEquals(7, GameCanvas.screen);
        assertEquals(3, GameCanvas.subScreen);
        tap(600, 465);
        // Main menu's row is 341..377: the first tap marks it and the second chooses it.
        tap(348, 360);
        tap(348, 360);
        assertEquals(4, GameCanvas.screen);
    }

    @Test
    public void hiddenEntriesAreSkipped() {
        GameCanvas.itemFlags[1] = 0x6000;
        GameCanvas.openList(4);
        // Play, About and Exit, from y 245
        assertEquals(3, GameCanvas.itemCount);
        // With Help hidden, the rows from 245 are Play, About and Exit, so 300 falls on About,
        // entry 2.
        tap(348, 300);
        assertEquals(2, GameCanvas.cursor);
        tap(348, 150);
        assertEquals(0, GameCanvas.cursor);
        tap(348, 420);
        assertEquals(2, GameCanvas.cursor);
        // List 15 ignores the flags, so the second row is entry 1 again, while itemCount stays 3.
        GameCanvas.listId = 15;
        tap(348, 300);
        assertEquals(1, GameCanvas.cursor);
        GameCanvas.itemFlags[1] = 0;
        GameCanvas.listId = 3;
        canvas.pointerPressed(348, 100);
        assertTrue(KeyState.isPressed(1));
        canvas.pointerReleased(348, 100);
        canvas.pointerPressed(348, 300);
        assertTrue(KeyState.isPressed(2));
    }

    @Test
    public void exitEndsTheMidletOnTheLeft() {
        // Exit's row is 338..374.
        tap(348, 356);
        tap(348, 356);
        assertEquals(11, GameCanvas.screen);
        // The right half answers no, and the main menu returns.
        tap(500, 240);
        assertEquals(4, GameCanvas.screen);
        GameCanvas.show(11, 0);
        assertEquals(midlet, MIDletBridge.getCurrentMIDlet());
        // The left half ends the MIDlet, so the emulator has no current MIDlet.
        tap(100, 240);
        assertNull(MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void helpScrollsAndAboutPages() {
        tap(348, 282);
        tap(348, 282);
        assertEquals(16, GameCanvas.screen);
        // Taps below the text scroll forward one each, 0 to 2; a tap above goes back one.
        tap(348, 400);
        tap(348, 400);
        assertEquals(2, GameCanvas.page);
        tap(348, 100);
        assertEquals(1, GameCanvas.page);
        tap(600, 465);
        // About's row is 301..337.
        tap(348, 319);
        tap(348, 319);
        assertEquals(18, GameCanvas.screen);
        // The right half pages forward, and page 1 is the last.
        tap(500, 240);
        tap(500, 240);
        assertEquals(1, GameCanvas.page);
        tap(100, 240);
        assertEquals(0, GameCanvas.page);
        tap(600, 465);
        assertEquals(4, GameCanvas.screen);
    }
}
