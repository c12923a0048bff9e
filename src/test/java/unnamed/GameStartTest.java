package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void startShowsTheMazeWithAGameRunningAfterTheStartupDelay() throws Exception {
        long start = System.currentTimeMillis();
        Emulator.start("gr.ms.mrhungry.main.Main");
        // the loading canvas is shown until the startup thread sets the screen
        assertNull(Display.getInstance().getCurrent());
        // the host shows its canvas a moment after the screen is set
        while (!(Display.getInstance().getCurrent() instanceof MazeCanvas && ((MazeCanvas) Display.getInstance().getCurrent()).playing && Display.getCanvas().isShown())
                && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(50);
        }
        assertTrue(System.currentTimeMillis() - start >= 2000);
        MazeCanvas maze = (MazeCanvas) Display.getInstance().getCurrent();
        assertTrue(maze.playing);
        assertTrue(Display.getCanvas().isShown());
    }
}
