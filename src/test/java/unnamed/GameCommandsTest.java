/*
 * Runs the game MIDlet in the emulator and waits until the maze canvas is current and playing.
 * Pausing and resuming the MIDlet must set and then clear the maze's paused flag. Soft key -6 must
 * reset the score and level while play goes on, and soft key -7 must stop the game and its sound
 * player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameCommandsTest {

    @Test
    public void softKeysStartANewGameAndExitAndPausingHoldsTheGame() throws Exception {
        Emulator.start("gr.ms.mrhungry.main.Main");
        // the startup thread shows the maze, then starts a game on it
        while (!(Display.getInstance().getCurrent() instanceof MazeCanvas && ((MazeCanvas) Display.getInstance().getCurrent()).playing)) {
            Thread.sleep(50);
        }
        MazeCanvas maze = (MazeCanvas) Display.getInstance().getCurrent();
        // Nonzero values make the reset after key -6 visible.
        maze.hero.points = 500;
        maze.level = 3;

        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(maze.paused);
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse(maze.paused);

        Display.getCanvas().keyPressed(-6);
        // Keys are handled on another thread, so this polls for up to 500 × 20 ms (10 s) before
        // asserting.
        for (int i = 0; i < 500 && !(maze.hero.points == 0 && maze.level == 0); i++) {
            Thread.sleep(20);
        }
        assertEquals(0, maze.hero.points);
        assertEquals(0, maze.level);
        assertTrue(maze.playing);

        Display.getCanvas().keyPressed(-7);
        // Polls until the maze and its sound player are both marked stopped.
        for (int i = 0; i < 500 && !(maze.stopped && maze.soundPlayer.stopped); i++) {
            Thread.sleep(20);
        }
        assertTrue(maze.stopped);
        assertTrue(maze.soundPlayer.stopped);
    }
}
