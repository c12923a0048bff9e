/*
 * Starts the game on an emulated 240×320 device with properties from maze.jad and checks the offer
 * screen. It must have OK as its primary action and CANCEL as its secondary one, and key -7 must
 * lead back to the maze. A second StartupThread on the running MIDlet shows the offer again. Key
 * -6 then leads to the maze, and the install URL must appear on standard output, which the test
 * captures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

import gr.ms.mrhungry.main.Main;

/** On a phone 240 pixels wide the build with 10 pixel blocks offers the one with 14. */
public class GameVersionOfferTest {

    /** Waits for the offer, the screen with OK; the startup thread shows two others before it. */
    private static Component waitForDialog() throws InterruptedException {
        // Polls for up to 10 s. It returns whatever is current even after a timeout, so the
        // caller's asserts report the failure.
        for (int i = 0; i < 500 && !isDialog(Display.getInstance().getCurrent()); i++) {
            Thread.sleep(20);
        }
        return Display.getInstance().getCurrent();
    }

    private static boolean isDialog(Component c) {
        return c != null && c.primaryAction != null && c.primaryAction.getCommandType() == Command.OK;
    }

    private static void waitForMaze() throws InterruptedException {
        for (int i = 0; i < 500 && !(Display.getInstance().getCurrent() instanceof MazeCanvas); i++) {
            Thread.sleep(20);
        }
        assertTrue(Display.getInstance().getCurrent() instanceof MazeCanvas);
    }

    @Test
    public void okAsksThePlatformToInstallAndCancelReturnsToTheGame() throws Exception {
        // The options come before the MIDlet arguments that Emulator appends. The emulator starts
        // only once per JVM, so these options apply only if this test starts it first.
        Emulator.start("gr.ms.mrhungry.main.Main", new String[] {"--resizableDevice", "240", "320", "--propertiesjad", "maze.jad"});
        Component dialog = waitForDialog();
        assertEquals(Command.OK, dialog.primaryAction.getCommandType());
        assertEquals(Command.CANCEL, dialog.secondaryAction.getCommandType());
        Display.getCanvas().keyPressed(-7);
        waitForMaze();

        Main main = (Main) MIDletBridge.getCurrentMIDlet();
        // A fresh startup thread on the MIDlet already running brings the offer back for the OK
        // case.
        new StartupThread(main, 2000, 10, main).start();
        waitForDialog();
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // The autoflushing stream puts printed text into seen at once. The finally block restores
        // System.out even when waiting fails.
        System.setOut(new PrintStream(seen, true));
        try {
            Display.getCanvas().keyPressed(-6);
            waitForMaze();
            // The URL may be printed after the maze returns, so this polls on its own for up to 10
            // s.
            for (int i = 0; i < 500 && seen.toString().indexOf("http://localhost:8000/maze.jad") < 0; i++) {
                Thread.sleep(20);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString(), seen.toString().indexOf("http://localhost:8000/maze.jad") >= 0);
    }
}
