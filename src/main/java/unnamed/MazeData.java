package unnamed;

/**
 * The mazes and the pace of each level. A maze is rows * cols cells: 0 wall, 1 empty, 2 dot,
 * 4 big dot, 8 a door only ghosts pass, 9..12 warp pads (9 pairs with 11, 10 with 12). The hero
 * and the fruit start on tile (8, 15), the ghosts' home is tile (8, 9).
 */
public final class MazeData {

    private static final byte[][] MAZES = {{
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 4, 2, 2, 2, 2, 2, 2, 0, 2, 2, 2, 2, 2, 2, 4, 0,
        0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0,
        0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0,
        0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0,
        0, 2, 2, 2, 2, 0, 2, 2, 0, 2, 2, 0, 2, 2, 2, 2, 0,
        0, 0, 0, 0, 2, 0, 0, 1, 0, 1, 0, 0, 2, 0, 0, 0, 0,
        0, 0, 0, 0, 2, 0, 1, 1, 1, 1, 1, 0, 2, 0, 0, 0, 0,
        0, 0, 0, 0, 2, 0, 1, 0, 8, 0, 1, 0, 2, 0, 0, 0, 0,
        9, 1, 1, 1, 2, 1, 1, 0, 1, 0, 1, 1, 2, 1, 1, 1, 11,
        0, 0, 0, 0, 2, 0, 1, 0, 0, 0, 1, 0, 2, 0, 0, 0, 0,
        0, 0, 0, 0, 2, 0, 1, 1, 1, 1, 1, 0, 2, 0, 0, 0, 0,
        0, 0, 0, 0, 2, 0, 1, 0, 0, 0, 1, 0, 2, 0, 0, 0, 0,
        0, 2, 2, 2, 2, 2, 2, 2, 0, 2, 2, 2, 2, 2, 2, 2, 0,
        0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0,
        0, 4, 2, 0, 2, 2, 2, 2, 1, 2, 2, 2, 2, 0, 2, 4, 0,
        0, 0, 2, 0, 2, 0, 2, 0, 0, 0, 2, 0, 2, 0, 2, 0, 0,
        0, 2, 2, 2, 2, 0, 2, 2, 0, 2, 2, 0, 2, 2, 2, 2, 0,
        0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    }};

    private static final String[] IMAGES = {"/maze1.png"};

    /** The points of the seven fruits, which cycle by level. */
    private static final int[] FRUIT_POINTS = {100, 300, 500, 700, 1000, 2000, 3000};

    private MazeData() {
    }

    /** @return the cells of the level's maze; any level number picks one of the mazes. */
    public static byte[] getData(int level) {
        return MAZES[level % MAZES.length];
    }

    public static String getImagePath(int level) {
        return IMAGES[level % IMAGES.length];
    }

    /** @return the ghosts' step in fourteenths of a block per frame. */
    public static int getGhostSpeed(int level) {
        return Math.min(2 + level / 4, 3);
    }

    /** @return the hero's step in fourteenths of a block per frame. */
    public static int getHeroSpeed(int level) {
        return 3;
    }

    /** @return how many frames (25 a second) the ghosts stay scared. */
    public static int getScaredTime(int level) {
        return Math.max(200 - 20 * level, 60);
    }

    public static int getFruitPoints(int level) {
        return FRUIT_POINTS[level % FRUIT_POINTS.length];
    }
}
