/*
 * Drives the game as a player would: through Main's startup, MyListener's key handling and
 * PaintTable's menu dialogs. The checks touch Swing state inside invokeAndWait, because the game
 * loop changes the table on the event thread. Timing tests read the cue after real sleeps, so each
 * asserts a bound rather than an exact value. Going by these assertions, the cue turns at 0.3
 * rad/s and builds force at 15 per second while Ctrl is held.
 */
package org.pritazo.mm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.pritazo.mm.myVirtualBilliards.model.BallColor;
import org.pritazo.mm.myVirtualBilliards.model.IBall;
import org.pritazo.mm.myVirtualBilliards.model.ICue;
import org.pritazo.mm.myVirtualBilliards.model.ITable;
import org.pritazo.mm.myVirtualBilliards.model.impl.CueHolder;
import org.pritazo.mm.myVirtualBilliards.model.impl.Table;
import org.pritazo.mm.myVirtualBilliards.model.impl.TableHolder;
import org.pritazo.mm.myVirtualBilliards.view.PaintTable;

class GameTest {

    private final JPanel source = new JPanel();

    /**
     * Modifiers are 0, so Ctrl shows up only as VK_CONTROL's own press and release, not as a flag
     * on other keys.
     */
    private KeyEvent key(int id, int keyCode) {
        return new KeyEvent(source, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
    }

    @Test
    void startShowsInitialLayoutAndTheLoopMovesBalls() throws Exception {
        Main.main(new String[0]);
        // The ten-ball check expects createTable to hand back the same table that Main filled from
        // the starting file.
        ITable table = TableHolder.createTable();
        final IBall[] white = new IBall[1];
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(10, table.balls().size());
            assertTrue(table.getFriction() > 0);
            PaintTable window = null;
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof PaintTable) {
                    window = (PaintTable) frame;
                }
            }
            assertTrue(window.isShowing());
            assertTrue(window.getKeyListeners()[0] instanceof MyListener);
            // The starting layout is expected to list the white ball first.
            white[0] = table.balls().get(0);
            assertEquals(BallColor.WHITE, white[0].getColor());
            white[0].setVelocity(20, 0);
        });
        // The 300 ms sleep gives the 20 ms timer about fifteen ticks; X passes 75 only if the loop
        // really calls doMove.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> assertTrue(white[0].getCoordinate().X > 75));
    }

    @Test
    void arrowKeysTurnTheCueWhileHeldAndByTheRemainderOnRelease() throws Exception {
        ICue cue = CueHolder.createCue();
        cue.setAngle(0);
        MyListener listener = new MyListener(new Table(0.1), cue);
        long start = System.currentTimeMillis();
        // The cue turns by 0.3 rad/s times the hold: 100 ms gives at least 0.03 by the first
        // moveCue, and release adds what has passed since then.
        listener.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT));
        Thread.sleep(100);
        listener.moveCue();
        double whileHeld = cue.getAngle();
        Thread.sleep(100);
        listener.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT));
        double elapsed = (System.currentTimeMillis() - start) / 1000.;
        assertTrue(whileHeld >= 0.3 * 0.1);
        // After about 200 ms of holding, the angle lies between 0.06 and 0.3 times the measured
        // time, so release must not count any time twice.
        assertTrue(cue.getAngle() >= 0.3 * 0.2 && cue.getAngle() <= 0.3 * elapsed);
    }

    @Test
    void ctrlReleaseStrikesTheWhiteBallAlongTheCue() throws Exception {
        ITable table = new Table(0.1);
        IBall white = table.addBall(75, 200, BallColor.WHITE);
        ICue cue = CueHolder.createCue();
        // At -π/2, cos is 0 and sin is -1, so the strike gives VX 0 and VY equal to minus the
        // force.
        cue.setAngle(-Math.PI / 2);
        MyListener listener = new MyListener(table, cue);
        listener.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL));
        Thread.sleep(400);
        // Force grows at 15 per second while Ctrl is held, so after 400 ms VY ends at -6 or lower.
        listener.moveCue();
        assertTrue(cue.getForce() > 0);
        listener.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL));
        // Release strikes and then resets the force to 0.
        assertEquals(0, cue.getForce());
        assertEquals(0, white.getVelocity().VX, 1e-9);
        assertTrue(white.getVelocity().VY <= -15 * 0.4);
        // A 100 s step lets friction bring the ball to rest; Y below 150 shows it travelled up
        // from 200 in a straight line.
        table.doMove(100);
        assertTrue(!table.areBallsMoving() && white.getCoordinate().Y < 150);
        assertEquals(75, white.getCoordinate().X, 1e-9);
        // friction 0.032 caps the hold at 0.5 s
        table.setFriction(0.032);
        listener.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL));
        Thread.sleep(700);
        listener.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL));
        // A 700 ms hold gives the same speed as a 0.5 s hold: 15 × 0.5 = 7.5.
        assertEquals(-15 * 0.5, white.getVelocity().VY, 1e-6);
    }

    /**
     * Depth-first search that returns the first button, at any depth, whose text equals the given
     * label.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    ? (AbstractButton) child : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the button of the open dialog that UIManager names by this key. */
    private static void press(String key) throws Exception {
        AbstractButton[] found = new AbstractButton[1];
        // Clicks are queued with invokeLater, so this polls for the dialog: up to 100 tries at 50
        // ms each, about 5 s in all.
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && found[0] == null) {
                        found[0] = button(window, UIManager.getString(key));
                    }
                }
            });
        }
        // If no dialog showed up, found[0] is still null and the test fails here.
        SwingUtilities.invokeAndWait(found[0]::doClick);
    }

    @Test
    void cancelOnTheSavePromptOrTheSaveDialogKeepsTheGame() throws Exception {
        ITable table = new Table(0.1);
        IBall white = table.addBall(5, 5, BallColor.WHITE);
        PaintTable[] window = new PaintTable[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new PaintTable(table, CueHolder.createCue()));
        JMenu file = window[0].getJMenuBar().getMenu(0);
        // With the model marked as changed, the menu actions ask about saving before they go on.
        window[0].MyIsModelChanged = true;
        // Menu item 2 opens the file chooser at once; its Cancel is followed by a message with an
        // OK button.
        SwingUtilities.invokeLater(file.getItem(2)::doClick);
        press("FileChooser.cancelButtonText");
        press("OptionPane.okButtonText");
        // New game, Load and Exit: Cancel on the prompt, then Yes and Cancel on the save dialog
        for (int item : new int[] {0, 3, 5}) {
            SwingUtilities.invokeLater(file.getItem(item)::doClick);
            press("OptionPane.cancelButtonText");
            SwingUtilities.invokeLater(file.getItem(item)::doClick);
            press("OptionPane.yesButtonText");
            press("FileChooser.cancelButtonText");
            press("OptionPane.okButtonText");
        }
        SwingUtilities.invokeAndWait(() -> window[0].dispose());
        // All these cancels must leave the unsaved flag set, turn the game loop back on, and leave
        // the ball where it was.
        assertTrue(window[0].MyIsModelChanged && Main.MyIsGameChecked);
        assertEquals(1, table.balls().size());
        assertEquals(5, white.getCoordinate().X);
    }
}
