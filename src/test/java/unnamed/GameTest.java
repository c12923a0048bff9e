package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The game as Main starts it, its game thread running: keys in through the display; score,
 * lives, level, screen and record store out.
 */
public class GameTest {

    private static MazeCanvas maze;

    /**
     * Starts a new game and waits out the maze message; the hero stands still on its start tile
     * and the ghosts wait in a corner.
     */
    private static MazeCanvas newGame() throws Exception {
        if (maze == null) {
            Emulator.start("gr.ms.mrhungry.main.Main");
            waitFor(new Condition() {
                boolean met() {
                    return Display.getInstance().getCurrent() instanceof MazeCanvas;
                }
            });
            maze = (MazeCanvas) Display.getInstance().getCurrent();
            // the startup thread starts a game of its own; this one starts after it
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof StartupThread) {
                    t.join();
                }
            }
        }
        maze.startGame();
        maze.hero.speed = 0;
        for (int i = 0; i < maze.ghostCount; i++) {
            park(maze.ghosts[i], maze.blockSize, maze.blockSize);
        }
        Thread.sleep(1600);
        return maze;
    }

    /** Stops a ghost at a place, hunting (mode 1) when it is the hero's, else returning (mode 4). */
    private static void park(Mover ghost, int x, int y) {
        ghost.speed = 0;
        ghost.x = x;
        ghost.y = y;
        ghost.mode = (byte) (x == maze.hero.x && y == maze.hero.y ? 1 : 4);
    }

    abstract static class Condition {
        abstract boolean met() throws Exception;
    }

    private static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static void press(int gameAction) {
        Display.getCanvas().keyPressed(Display.getCanvas().getKeyCode(gameAction));
    }

    /**
     * Dies with the hero on the tile of a hunting ghost, the display painting the death. The game
     * is paused from the hit on, so the hero stays where the death leaves it.
     */
    private static void dieOnce(final MazeCanvas m) throws Exception {
        park(m.ghosts[0], m.hero.x, m.hero.y);
        waitFor(new Condition() {
            boolean met() {
                return m.hero.dying;
            }
        });
        m.setPaused(true);
        while (m.hero.dying && m.playing) {
            Display.getInstance().getScreenshot(true);
        }
    }

    @Test
    public void arrowKeysSteerTheHeroAndDotsScore() throws Exception {
        final MazeCanvas m = newGame();
        assertEquals(-1, m.hero.dirX);
        press(Canvas.RIGHT);
        m.hero.speed = MazeData.getHeroSpeed(0);
        // the hero runs right over four dots and stops at the wall after tile 12
        waitFor(new Condition() {
            boolean met() {
                return m.hero.x == 12 * m.blockSize && m.hero.dirX == 0;
            }
        });
        assertEquals(40, m.hero.points);
        assertEquals(1, m.grid[15 * m.cols + 9]);
        assertEquals(2, m.grid[15 * m.cols + 7]);
    }

    @Test
    public void deathCostsALifeThenTheGameEndsAndTheHighscoreIsKeptUntilBeaten() throws Exception {
        MazeCanvas m = newGame();
        m.hero.points = 1234;
        m.hero.stock = 2;
        dieOnce(m);
        assertEquals(1, m.hero.stock);
        assertTrue(m.playing);
        assertEquals(8 * m.blockSize, m.hero.x);
        assertEquals(15 * m.blockSize, m.hero.y);

        m.hero.speed = 0;
        m.setPaused(false);
        dieOnce(m);
        assertFalse(m.playing);
        waitFor(new Condition() {
            boolean met() throws Exception {
                return "1234".equals(ResourceLoader.readRecord("MRH_SCORE"));
            }
        });
        assertEquals(1234, new MazeCanvas(m.soundPlayer, null, m.blockSize).highScore);

        // a lower score leaves the highscore as it is
        m = newGame();
        m.hero.points = 1000;
        m.endGame();
        assertEquals(1234, m.highScore);
        assertEquals("1234", ResourceLoader.readRecord("MRH_SCORE"));
    }

    @Test
    public void ghostsRoamWhenNoGameRuns() throws Exception {
        final MazeCanvas m = newGame();
        m.startLevel();
        m.endGame();
        final int[] before = new int[m.ghostCount * 2];
        for (int i = 0; i < m.ghostCount; i++) {
            before[2 * i] = m.ghosts[i].x;
            before[2 * i + 1] = m.ghosts[i].y;
        }
        waitFor(new Condition() {
            boolean met() {
                for (int i = 0; i < m.ghostCount; i++) {
                    if (before[2 * i] == m.ghosts[i].x && before[2 * i + 1] == m.ghosts[i].y) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void warpPadsCarryTheHeroAcrossOnlyInTheirDirection() throws Exception {
        final MazeCanvas m = newGame();
        m.hero.x = 1 * m.blockSize;
        m.hero.y = 9 * m.blockSize;
        m.hero.speed = MazeData.getHeroSpeed(0);
        // moving left, pad 9 at the left edge leads to pad 11 at the right edge, and on to the
        // wall at tile 9
        waitFor(new Condition() {
            boolean met() {
                return m.hero.x == 10 * m.blockSize && m.hero.dirX == 0;
            }
        });
        // moving right, pad 11 leads back to pad 9, and on to the wall at tile 7
        press(Canvas.RIGHT);
        waitFor(new Condition() {
            boolean met() {
                return m.hero.x == 6 * m.blockSize && m.hero.dirX == 0;
            }
        });
    }

    @Test
    public void aBigDotScaresTheGhostsForATimeAndEatenGhostsDoublePoints() throws Exception {
        final MazeCanvas m = newGame();
        m.grid[15 * m.cols + 8] = 4;
        park(m.ghosts[0], m.hero.x, m.hero.y);
        park(m.ghosts[1], m.hero.x, m.hero.y);
        m.ghosts[2].mode = 1;
        waitFor(new Condition() {
            boolean met() {
                return m.ghosts[1].mode == 4;
            }
        });
        assertEquals(50 + 200 + 400, m.hero.points);
        assertEquals(4, m.ghosts[0].mode);
        assertEquals(2, m.ghosts[2].mode);
        assertTrue(m.ghosts[2].animTick > MazeData.getScaredTime(0) - 30);
        m.ghosts[2].animTick = 2;
        waitFor(new Condition() {
            boolean met() {
                return m.ghosts[2].mode == 1;
            }
        });
    }

    @Test
    public void everyTenThousandPointsGiveOneLife() throws Exception {
        MazeCanvas m = newGame();
        m.hero.points = 9800;
        int stock = m.hero.stock;
        m.hero.addPoints(300);
        assertEquals(stock + 1, m.hero.stock);
        m.hero.addPoints(100);
        assertEquals(stock + 1, m.hero.stock);
        assertEquals(10200, m.hero.points);
    }

    @Test
    public void aClearedMazeLeadsToTheNextAndABonusRoundGivesALife() throws Exception {
        final MazeCanvas m = newGame();
        final int stock = m.hero.stock;
        clearDots(m);
        // the next maze comes with its dots
        waitFor(new Condition() {
            boolean met() {
                return m.level == 1 && m.grid[15 * m.cols + 7] == 2;
            }
        });
        assertEquals(stock, m.hero.stock);

        m.level = 4;
        clearDots(m);
        waitFor(new Condition() {
            boolean met() {
                return m.level == 5;
            }
        });
        assertEquals(stock + 1, m.hero.stock);
    }

    private static void clearDots(MazeCanvas m) {
        for (int i = 0; i < m.grid.length; i++) {
            if (m.grid[i] == 2 || m.grid[i] == 4) {
                m.grid[i] = 1;
            }
        }
    }

    @Test
    public void theGameEnqueuesItsSoundsAndThePlayerPlaysThem() throws Exception {
        final MazeCanvas m = newGame();
        m.soundPlayer.players.clear();
        m.loadLevel(m.level);
        waitFor(new Condition() {
            boolean met() {
                return m.soundPlayer.players.containsKey("START");
            }
        });
        m.grid[15 * m.cols + 8] = 4;
        waitFor(new Condition() {
            boolean met() {
                return m.soundPlayer.players.containsKey("SCARED");
            }
        });
    }
}
