package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Das Spiel selbst. Hier wird ein Durchlauf durch alle Labyrinthe abgehandelt.
 */
public final class MazeCanvas extends Component implements Callback, Runnable {

    // Sounds
    private SoundSample deathSound;
    public SoundSample scaredSound;
    public SoundSample lifeSound;
    public SoundSample bigDotSound;
    private SoundSample fruitSound;
    private SoundSample startSound;

    public int highScore = 0;

    // Aktuelle Startzeit des Labyrinths
    private long mazeStartTime = 0;

    // Sprites
    private Image dotImage;
    private Image heroImage;
    public Image fruitImage;
    private Image ghostImage; // spritesheet containing ghosts in different directions

    /**
     * Sprite- und Tileset-Kantenlänge.
     */
    public int blockSize = 14;

    /**
     * Laenge-Hoehe eines labyrinths in feldern.
     */
    int rows = 20, cols = 17;

    /**
     * Anzahl der Geister.
     */
    int ghostCount = 4;

    /**
     * Stops the game loop.
     */
    public boolean stopped = false;

    /**
     * Command issued when the game is over.
     */
    private Command exitCommand;

    /**
     * The ghosts.
     */
    Mover[] ghosts;

    /**
     * The player's figure.
     */
    public Hero hero;

    /**
     * Audio player for sounds.
     */
    AudioPlayerThread soundPlayer = null;

    /**
     * Current maze index, starting at zero.
     */
    int level = 0;

    /**
     * Labyrinthbild.
     */
    private Image levelImage;

    /**
     * Whether a game is running.
     */
    public boolean playing = false;

    /**
     * Spielpause Flag.
     */
    public boolean paused = false;

    /**
     * Zellen des aktuellen Labyrinths.
     */
    byte[] grid;

    // Requested hero direction from key input.
    private int heroDirX;

    private int heroDirY;

    /**
     * Zeitpunkt auf dem Zeitstrahl, ab dem die nächste Frucht verfügbar ist.
     */
    private long nextFruitTime = 0;

    /**
     * Time (ms) until which a message should be displayed.
     */
    private long messageEndTime = 0;

    /**
     * Text of the temporary message.
     */
    private String messageText = "";

    /**
     * Coordinates for the message to paint.
     */
    private int messageX, messageY;

    /**
     * Constructor initializes state.
     */
    public MazeCanvas(AudioPlayerThread soundPlayer, Command exitCommand, int blockSize) {
        this.soundPlayer = soundPlayer;
        this.exitCommand = exitCommand;
        this.blockSize = blockSize;

        // read sound assets
        deathSound = new SoundSample("DEATH", "audio/midi", readResource("/death.mid"));
        scaredSound = new SoundSample("SCARED", "audio/midi", readResource("/scared.mid"));
        lifeSound = new SoundSample("LIFE", "audio/midi", readResource("/life.mid"));
        bigDotSound = new SoundSample("BIGDOT", "audio/midi", readResource("/bigdot.mid"));
        fruitSound = new SoundSample("FRUIT", "audio/midi", readResource("/fruit.mid"));
        startSound = new SoundSample("START", "audio/midi", readResource("/start.mid"));

        setCallback(this);

        // Maze Images
        ResourceLoader loader = new ResourceLoader();
        try {
            // If this fails, dotImage stays null and paint draws no dots at all.
            dotImage = Image.createImage(loader.load(Display.getResources().getString("mrhungry.dots.icon")));
        } catch (IOException e1) {
            Log.error("Failed to load maze image", e1);
        }

        mazeStartTime = System.currentTimeMillis();

        font = Font.getDefaultFont();

        // Dot states
        grid = new byte[rows * cols];

        Log.info("Maze BlockSize: " + blockSize);

        // initialize game canvas
        width = cols * blockSize;
        // Two extra rows below the maze hold the status line.
        height = (rows + 2) * blockSize;
        setSize(width, height);

        // ghosts
        this.ghosts = new Mover[ghostCount];
        try {
            ghostImage = Image.createImage(loader.load(Display.getResources().getString("mrhungry.ghost.icon")));
            Image scaredImage = Image.createImage(loader.load(Display.getResources().getString("mrhungry.ghost.scared.icon")));
            for (int i = 0; i < ghostCount; i++) {
                // Each ghost owns a strip 4 blocks wide in the sheet. Example with blockSize 14:
                // ghost 2's strip starts at x 112 and is 56 wide.
                this.ghosts[i] = new Mover(this, Image.createImage(ghostImage, i * (blockSize * 4), 0, blockSize * 4, blockSize, 0), scaredImage, i);
            }
        } catch (IOException e1) {
            Log.error("Failed initialize ghosts.", e1);
        }

        // hero
        try {
            heroImage = Image.createImage(loader.load(Display.getResources().getString("mrhungry.hero.icon")));
            hero = new Hero(this, heroImage);
        } catch (IOException e1) {
            Log.error("Failed to initialize hero.", e1);
        }

        // load fruits
        try {
            fruitImage = Image.createImage(loader.load(Display.getResources().getString("mrhungry.fruit.icon")));
        } catch (IOException e1) {
            Log.error("Failed to load fruits.", e1);
        }

        // load highscore from record store
        try {
            String strHighScore = ResourceLoader.readRecord("MRH_SCORE");
            Log.info("Loaded previous highscore: " + strHighScore);
            if (strHighScore != null) {
                highScore = Integer.parseInt(strHighScore);
            }
        } catch (Exception e1) {
            Log.error("Failed to load highscore.", e1);
        }
    }

    /**
     * Show a temporarily visible bonus message on the screen.
     */
    private void showMessage(String text, long time, int x, int y) {
        this.messageText = text;

        // measure font dimensions
        String fontName = "mrhungry.bonus.font";
        // This local font must be the one paint uses for messages, or the clamping below
        // measures the wrong size.
        Font font = Display.getResources().getFont(fontName);
        int fontHeight = font.getHeight();
        int textWidth = font.stringWidth(text);

        // convert (and center) coordinates
        messageX = x;
        messageY = y;

        // constrain message frame boundaries
        if (messageX - textWidth / 2 <= 0) {
            messageX = textWidth / 2 + 1;
        } else if (messageX + textWidth / 2 >= width) {
            messageX = width - textWidth / 2 - 2;
        }

        if (messageY - fontHeight / 2 <= 0) {
            messageY = fontHeight / 2 + 1;
        } else if (messageY + fontHeight / 2 >= height) {
            messageY = height - fontHeight / 2 - 2;
        }

        // set end time
        messageEndTime = System.currentTimeMillis() + time;

        requestRepaint();
    }

    /**
     * Load a maze image and its dot states.
     *
     * @param level int
     */
    public final void loadLevel(int level) {
        // ambient sound trigger
        if (playing) {
            soundPlayer.enqueue(startSound);
        }

        try {
            levelImage = Image.createImage(new ResourceLoader().load(MazeData.getImagePath(level)));
        } catch (IOException e1) {
            Log.error("Failed to load maze " + level + ": " + MazeData.getImagePath(level), e1);
        }

        // Eating writes only to grid, never to the array from MazeData, so reloading a level
        // restores every dot. getData must supply at least rows * cols cells.
        System.arraycopy(MazeData.getData(level), 0, grid, 0, rows * cols);
    }

    /**
     * Initialisierung der Geister und des Helden.
     */
    public final void startLevel() {
        // reset requested hero direction
        heroDirX = -1;
        heroDirY = 0;

        // set first fruit available time
        nextFruitTime = 0;

        // init ghost and hero input and positions
        int ghostSpeed = MazeData.getGhostSpeed(level);

        // Reset each ghost to its home position, normal mode and speed.
        for (int i = 0; i < ghostCount; i++) {
            ghosts[i].initialSpeed = ghostSpeed;
            ghosts[i].mode = 1;
            ghosts[i].speed = ghosts[i].initialSpeed;
            ghosts[i].animTick = 0;
            ghosts[i].y = ghosts[i].homeY;
            ghosts[i].x = ghosts[i].homeX;
            ghosts[i].dirX = 0;
            ghosts[i].dirY = 0;
        }
        // The maze's hero speed scales each step in run().
        hero.speed = MazeData.getHeroSpeed(level);
        hero.resetPosition();

        String message;
        // Every fifth maze, at index 4, 9, 14 and so on, is a bonus round.
        if ((level + 1) % 5 == 0) {
            message = Messages.get("Bonus Round!");
        } else {
            message = Messages.get("Maze") + " " + (level + 1);
        }
        Log.info(message);
        // The message is centred on the hero's tile.
        showMessage(message, 1500, hero.x + blockSize / 2, hero.y + blockSize / 2);
    }

    /**
     * Paints the maze, the dots, the hero, the ghosts and the status line.
     *
     * @param graphics
     */
    public final void paint(Graphics graphics) {
        // Without a maze image the area is filled with black, so moving sprites leave no trails.
        if (levelImage != null) {
            graphics.drawImage(levelImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        } else {
            // clear maze backgroud for drawing without trails
            graphics.setColor(0x0);
            graphics.fillRect(0, 0, cols * blockSize, rows * blockSize);
        }

        // Paint dots
        if (dotImage != null) {
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    // Value 2 uses the first tile of dotImage and 4 uses the tile one block below
                    // it. All other values draw nothing.
                    int cell = grid[y * cols + x];
                    switch (cell) {
                        case 2:
                            graphics.drawRegion(dotImage, 0, 0, blockSize, blockSize, 0, x * blockSize, y * blockSize, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 4:
                            graphics.drawRegion(dotImage, 0, blockSize, blockSize, blockSize, 0, x * blockSize, y * blockSize, Graphics.LEFT | Graphics.TOP);
                            break;
                    }
                }
            }
        }

        long time = System.currentTimeMillis();

        if (playing) {
            if (time < messageEndTime) {
                // paint message
                graphics.setColor(foregroundColor);
                Font font = Display.getResources().getFont("mrhungry.bonus.font");
                graphics.setFont(font);
                int w = font.stringWidth(messageText);
                graphics.drawString(messageText, messageX - w / 2, messageY - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            } else {
                // draw the fruit of the current level while it is available
                if (!this.hero.fruitEaten && time > nextFruitTime && time < nextFruitTime + 15000) {
                    // Fruit sprites are 1.5 blocks square, and seven of them cycle by level. They
                    // are shifted a quarter block up and left to sit centred on tile (8, 15).
                    // Example with blockSize 14 at level 9: the source x is 42, the size is 21 and
                    // the target is (109, 207).
                    graphics.drawRegion(fruitImage, (level % 7) * (blockSize + blockSize / 2), 0, (blockSize + blockSize / 2), (blockSize + blockSize / 2), 0, 8 * blockSize - blockSize / 4, 15 * blockSize - blockSize / 4, Graphics.LEFT | Graphics.TOP);
                }

                // hero
                hero.draw(graphics);

                // draw ghosts
                if (!this.hero.dying) {
                    for (int i = 0; i < ghostCount; i++) {
                        // the ghosts are hidden while the hero is dying
                        ghosts[i].paint(graphics);
                    }
                }
            }

            // status line
            // bottom maze border lower border
            graphics.setColor(0x0);
            graphics.fillRect(0, rows * blockSize, cols * blockSize, height - rows * blockSize);

            // current stock and score
            graphics.setFont(font);
            graphics.setColor(foregroundColor);
            if (playing) {
                // The hero in play is not counted. Up to three spare icons are drawn, and above
                // that a count is shown. Example: stock 6 shows "5 x" and one icon.
                if (hero.stock > 4) {
                    String s = (hero.stock - 1) + " x ";
                    graphics.drawString(s, 0, blockSize * rows, Graphics.LEFT | Graphics.TOP);
                    graphics.drawRegion(heroImage, 0, 0, blockSize, blockSize, 0, font.stringWidth(s), blockSize * rows, Graphics.LEFT | Graphics.TOP);
                } else {
                    for (int i = 1; i < hero.stock; i++) {
                        graphics.drawRegion(heroImage, 0, 0, blockSize, blockSize, 0, (i - 1) * blockSize, blockSize * rows, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }

            String status = Messages.get("Maze") + "[" + (level + 1) + "]  " + this.hero.points;
            graphics.drawString(status, width - font.stringWidth(status) - 10, blockSize * rows, Graphics.LEFT | Graphics.TOP);
        } else {
            // draw ghosts
            for (int i = 0; i < ghostCount; i++) {
                ghosts[i].paint(graphics);
            }

            // bottom maze border lower border
            graphics.setColor(0x0);
            graphics.fillRect(0, rows * blockSize, cols * blockSize, height - rows * blockSize);

            // highscore
            graphics.setFont(font);
            graphics.setColor(foregroundColor);
            String status = Messages.get("Highscore") + ": " + highScore;
            graphics.drawString(status, width - font.stringWidth(status) - 10, blockSize * rows, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Test whether the last dot was eaten and, if so, start the next maze.
     *
     * @return boolean
     */
    private boolean checkLevelCleared() {
        boolean cleared = true;
        for (int i = 0; i < grid.length; i++) {
            // Only values 2 and 4 count as uneaten dots. Eaten cells are set to 1.
            if (grid[i] == 2 || grid[i] == 4) {
                cleared = false;
                break;
            }
        }
        if (cleared) {
            // Clearing a bonus maze, at index 4, 9 and so on, gives one extra stock.
            if ((level + 1) % 5 == 0) {
                hero.stock++;
            }
            level++;
            loadLevel(level);
            startLevel();
        }
        return cleared;
    }

    public final void run() {
        long nextTime = System.currentTimeMillis();
        while (!stopped) {
            try {
                long nowTime = System.currentTimeMillis();
                long endTime;

                // While a message is showing, all movement is frozen. startLevel's 1500 ms maze
                // message holds the game at the start of every maze.
                if (!paused && nowTime > messageEndTime) {
                    if (!playing) {
                        // Loop juke box.
                        if (nowTime - mazeStartTime > 20000) {
                            mazeStartTime = nowTime;
                            level++;
                            if ((level + 1) % 5 == 0) {
                                // Bonus rounds are skipped.
                                level++;
                            }
                            loadLevel(level);
                            startLevel();
                        }
                        // move ghosts
                        for (int i = 0; i < ghostCount; i++) {
                            ghosts[i].move();
                        }
                    } else {
                        // skip while the hero is dying
                        if (!hero.dying) {
                            if (checkLevelCleared()) {
                                // The next maze is already loaded, so the loop restarts at once
                                // without sleeping.
                                continue;
                            }
                            // move ghosts
                            for (int i = 0; i < ghostCount; i++) {
                                Mover ghost = ghosts[i];
                                // trigger scared mode end
                                if (ghost.mode == 2 && ghost.animTick-- <= 0) {
                                    ghost.mode = 1;
                                }
                                // a ghost returning home resumes hunting once it has arrived
                                if (ghost.mode == 4 && ghost.x == ghost.homeX && ghost.y == ghost.homeY) {
                                    // The home check compares exact pixel positions, so the ghost
                                    // must land exactly on homeX and homeY.
                                    ghost.mode = 1;
                                    ghost.speed = ghost.initialSpeed;
                                }
                                ghost.move();
                            }

                            // reversing the direction is allowed at any time
                            int preDirX, preDirY;
                            // read as the pair setState wrote
                            synchronized (this) {
                                preDirX = heroDirX;
                                preDirY = heroDirY;
                            }
                            // A request for the exact reverse of the current direction is applied
                            // at once, even between tiles. It is then cleared so the tile-aligned
                            // turn logic below does not handle it again.
                            if (preDirX == -hero.dirX && preDirY == -hero.dirY) {
                                hero.dirX = preDirX;
                                hero.dirY = preDirY;
                                preDirX = 0;
                                preDirY = 0;
                            }

                            // other turns only on exact tile positions
                            if (!(hero.x % hero.game.blockSize != 0 || hero.y % hero.game.blockSize != 0)) {
                                // determine current level grid tile
                                int xIdx = hero.x / hero.game.blockSize;
                                int yIdx = hero.y / hero.game.blockSize;
                                int pos = yIdx * hero.game.cols + xIdx;
                                byte dot = hero.game.grid[pos];

                                // scared mode activation
                                if (dot == 4) {
                                    hero.game.soundPlayer.enqueue(hero.game.bigDotSound);
                                    hero.ghostPointsFactor = 1;
                                    int time = MazeData.getScaredTime(hero.game.level);
                                    for (int i = 0; i < hero.game.ghostCount; i++) {
                                        Mover ghost = hero.game.ghosts[i];
                                        // Ghosts that are already scared get their timer
                                        // restarted. Returning ghosts keep mode 4.
                                        if (ghost.mode != 4) {
                                            // ghosts returning home are not frightened
                                            ghost.animTick = time;
                                            ghost.mode = 2;
                                        }
                                    }
                                    hero.game.grid[pos] = 1;
                                    hero.addPoints(50);
                                    hero.game.soundPlayer.enqueue(hero.game.scaredSound);
                                }

                                // pick regular dots
                                if (dot == 2) {
                                    hero.game.grid[pos] = 1;
                                    hero.addPoints(10);
                                }

                                // consider input redirection if the predicted hero tile is not a wall
                                if ((preDirX != 0 || preDirY != 0) && (((yIdx + preDirY) * hero.game.cols + xIdx + preDirX >= 0 && (yIdx + preDirY) * hero.game.cols + xIdx + preDirX < hero.game.grid.length) && hero.game.grid[(yIdx + preDirY) * hero.game.cols + xIdx + preDirX] != 0 && hero.game.grid[(yIdx + preDirY) * hero.game.cols + xIdx + preDirX] != 8 || hero.game.grid[yIdx * hero.game.cols + xIdx] > 8)) {
                                    hero.dirX = preDirX;
                                    hero.dirY = preDirY;
                                }

                                // blocked: use a warp pad or stop
                                if (yIdx + hero.dirY < 0 || xIdx + hero.dirX < 0 || yIdx + hero.dirY >= hero.game.rows || xIdx + hero.dirX >= hero.game.cols || hero.game.grid[(yIdx + hero.dirY) * hero.game.cols + xIdx + hero.dirX] == 0 || hero.game.grid[(yIdx + hero.dirY) * hero.game.cols + xIdx + hero.dirX] == 8) {
                                    // warp pads
                                    if (!(dot < 8)) {
                                        boolean warp = false;
                                        // Pads 9 and 10 warp only while moving left, and 11 and 12
                                        // only while moving right. So arriving on a partner pad in
                                        // the same direction does not warp straight back.
                                        if ((dot != 9 && dot != 10 || hero.dirX < 0) && (dot != 11 && dot != 12 || hero.dirX > 0)) {
                                            byte warpSearch;
                                            switch (dot) {
                                                case 9:
                                                    warpSearch = 11;
                                                    break;
                                                case 10:
                                                    warpSearch = 12;
                                                    break;
                                                case 11:
                                                    warpSearch = 9;
                                                    break;
                                                // This also catches any other value of 8 or more
                                                // that is not 9, 10 or 11, and searches for 10.
                                                default:
                                                    warpSearch = 10;
                                            }
                                            // search another warp point
                                            int warpX = -1, warpY = -1;
                                            // The grid is scanned in row-major order and the first
                                            // matching pad wins.
                                            for (int pos2 = 0; pos2 < hero.game.grid.length; pos2++) {
                                                if (hero.game.grid[pos2] == warpSearch) {
                                                    warpX = pos2 % hero.game.cols;
                                                    warpY = pos2 / hero.game.cols;
                                                    break;
                                                }
                                            }
                                            if (warpX == -1 || warpY == -1) {
                                                // turn back
                                                hero.dirX = -hero.dirX;
                                                hero.dirY = -hero.dirY;
                                            } else {
                                                // The hero is placed on the partner pad's tile with
                                                // its direction unchanged.
                                                hero.x = warpX * hero.game.blockSize;
                                                hero.y = warpY * hero.game.blockSize;
                                                warp = true;
                                            }
                                        }
                                        if (!warp) {
                                            hero.dirX = 0;
                                            hero.dirY = 0;
                                        }
                                    } else {
                                        hero.dirX = 0;
                                        hero.dirY = 0;
                                    }
                                }
                            }

                            // move in fixed point steps, stopping at tile borders
                            int blockRestX = hero.x % hero.game.blockSize;
                            // Fixed-point step in fourteenths of a pixel. The remainder is carried
                            // in remainderX to the next frame. Example with blockSize 10, speed 3 and
                            // dirX 1: dx is 30, so the hero moves 2 and keeps 2. The next frame
                            // gives 32, so it moves 2 and keeps 4. Division truncates toward zero,
                            // so moving left keeps a negative remainder.
                            int dx = hero.dirX * hero.speed * hero.game.blockSize + hero.remainderX;
                            int realDx = dx / 14;
                            hero.remainderX = dx % 14;
                            if (realDx >= 0) {
                                // moving right: compute block end
                                if (blockRestX + realDx > hero.game.blockSize) {
                                    hero.x += hero.game.blockSize - blockRestX;
                                } else {
                                    hero.x += realDx;
                                }
                            } else {
                                // moving left: compute block begin
                                if (blockRestX > 0 && blockRestX < -realDx) {
                                    hero.x -= blockRestX;
                                } else {
                                    hero.x += realDx;
                                }
                            }
                            int blockRestY = hero.y % hero.game.blockSize;
                            int dy = hero.dirY * hero.speed * hero.game.blockSize + hero.remainderY;
                            int realDy = dy / 14;
                            hero.remainderY = dy % 14;
                            if (realDy >= 0) {
                                if (blockRestY + realDy > hero.game.blockSize) {
                                    hero.y += hero.game.blockSize - blockRestY;
                                } else {
                                    hero.y += realDy;
                                }
                            } else {
                                if (blockRestY > 0 && blockRestY < -realDy) {
                                    hero.y -= blockRestY;
                                } else {
                                    hero.y += realDy;
                                }
                            }

                            // detect collisions between hero and ghosts.
                            boolean hit = false;
                            // The loop stops at the first hit, so at most one ghost is handled per
                            // frame.
                            for (int i = 0; i < ghosts.length && !hit; i++) {
                                Mover ghost = ghosts[i];
                                // A hit needs the two positions to be strictly less than half a
                                // block apart on both axes.
                                if (hero.x > ghost.x - blockSize / 2 && hero.x < ghost.x + blockSize / 2 && hero.y > ghost.y - blockSize / 2 && hero.y < ghost.y + blockSize / 2) {
                                    if (ghost.mode == 2) {
                                        hit = true; // ghost hit
                                        // ghostPointsFactor doubles per ghost eaten and is reset to 1 by
                                        // each big dot. Within one scared phase the ghosts give
                                        // 200, 400, 800 and 1600 points.
                                        int points = hero.ghostPointsFactor * 200;
                                        hero.addPoints(points);
                                        hero.ghostPointsFactor <<= 1;
                                        hero.ghostsKilled++;
                                        // kill the ghost
                                        ghost.animTick = 0;
                                        ghost.mode = 4;
                                        // A returning ghost runs at returnSpeed until it reaches
                                        // home, where initialSpeed is restored.
                                        ghost.speed = ghost.returnSpeed;
                                        // display points for killing a ghost
                                        showMessage("" + points, 500L, hero.x, hero.y);
                                    } else if (ghost.mode == 1) {
                                        hit = true; // ghost hit
                                        soundPlayer.enqueue(deathSound);
                                        // Setting hero.dying stops the update block above and
                                        // hides the ghosts in paint.
                                        hero.dying = true;
                                        hero.dyingTicks = 64;
                                    }
                                }
                            }

                            // fruit detection
                            if (!hero.fruitEaten) {
                                // hero steps over the fruit? Then he eats it
                                if (hero.x / blockSize == 8 && hero.y / blockSize == 15 && nowTime > nextFruitTime && nowTime < nextFruitTime + 15000L) {
                                    Log.info("Mmmm Fruit!");
                                    hero.fruitEaten = true;
                                    hero.fruitsEaten++;
                                    int fruitPoints = MazeData.getFruitPoints(level);
                                    hero.addPoints(fruitPoints);
                                    messageText = "" + fruitPoints;
                                    // notify gamer
                                    soundPlayer.enqueue(fruitSound);
                                    showMessage(messageText, 500L, hero.x, hero.y);
                                } else {
                                    // fruit expired: schedule the next one
                                    if (nextFruitTime + 15000L < nowTime) {
                                        Random random = new Random(nowTime);
                                        // randomize fruit regeneration time
                                        int delay = Math.abs(random.nextInt()) % 30;
                                        Log.info("Next fruit in " + (delay + 15) + " seconds");
                                        nextFruitTime = nowTime + (15 + delay) * 1000;
                                    }
                                }
                            }
                        }
                    }

                    endTime = System.currentTimeMillis();
                    // Repaints are requested at most every 40 ms, which is 25 per second.
                    if (endTime - nextTime >= 1000 / 25) {
                        requestRepaint();
                        nextTime = endTime;
                    }
                } else {
                    // Suspend while paused or while a message is showing.
                    endTime = nowTime;
                }
                // This pads each pass to 40 ms. Math.max keeps the value from going negative,
                // because Thread.sleep rejects negative times.
                Thread.sleep(Math.max(0, 1000 / 25 - (endTime - nowTime)));
            } catch (Exception e1) {
                Log.error("Error inside main game loop.", e1);
                break;
            }
        }
    }

    /**
     * Set the next direction of the player when key pressed has been detected.
     */
    public final synchronized void setState(int keyCode) {
        // Keys only record a requested direction. run() applies it at the next tile where the turn
        // is possible.
        int gameAction = Display.getCanvas().getGameAction(keyCode);
        if (playing) {
            if (gameAction == Canvas.LEFT) {
                heroDirX = -1;
                heroDirY = 0;
            } else if (gameAction == Canvas.RIGHT) {
                heroDirX = 1;
                heroDirY = 0;
            } else if (gameAction == Canvas.UP) {
                heroDirX = 0;
                heroDirY = -1;
            } else if (gameAction == Canvas.DOWN) {
                heroDirX = 0;
                heroDirY = 1;
            }
        }
    }

    /**
     * Nur Kompatibilitaet mit Callback (keine Funktion).
     */
    public final void setScreen(int essentialResourceCount, Component listener) {
    }

    /**
     * Nur Kompatibilitaet mit Callback (keine Funktion).
     */
    public final void invoke(String url, String mimeType, Hashtable headers, AsyncImageLoader c) {
    }

    /**
     * Nur Kompatibilitaet mit Callback (keine Funktion).
     */
    public final void reportError(String msg, Throwable cause) {
    }

    /**
     * Nur Kompatibilitaet mit Callback (keine Funktion).
     */
    public final void notifyStatus(String key, String value, byte state, int number) {
    }

    /**
     * Nur Kompatibilitaet mit Callback (keine Funktion).
     */
    public final AsyncImageLoader createSession(Request item) {
        return null;
    }

    /**
     * Nur Kompatibilitaet mit Callback (keine Funktion).
     */
    public final void handleEvent(Container item) {
    }

    /**
     * Start a new game.
     */
    public final void startGame() {
        hero.reset();
        level = 0;
        paused = false;
        playing = true;
        loadLevel(level);
        startLevel();
    }

    /**
     * End the running game and store a new highscore.
     */
    public final void endGame() {
        if (playing) {
            paused = false;
            playing = false;
            Log.info("==============");
            Log.info("Game Over on Maze " + (level + 1));
            Log.info("Score " + hero.points);
            Log.info("Ghosts killed: " + hero.ghostsKilled);
            Log.info("Fruits eaten: " + hero.fruitsEaten);
            if (hero.points > highScore) {
                Log.info("New HighScore! (was " + highScore + ")");
                highScore = hero.points;

                try {
                    // record the high score in the record store
                    String hi = "" + highScore;
                    String recordStoreName = "MRH_SCORE";
                    RecordStore rs = null;
                    try {
                        // open recordstore
                        rs = RecordStore.openRecordStore(recordStoreName, true, RecordStore.AUTHMODE_PRIVATE, true);

                        // clear old record
                        RecordEnumeration re = rs.enumerateRecords(null, null, false);
                        if (re.hasNextElement()) {
                            int recordId = re.nextRecordId();
                            rs.deleteRecord(recordId);
                        }

                        // store new scores
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream daos = new DataOutputStream(baos);
                        daos.writeUTF(hi);
                        daos.close();
                        byte[] data = baos.toByteArray();
                        rs.addRecord(data, 0, data.length);
                    } finally {
                        // A failure while closing is ignored, so it cannot replace the outcome of
                        // the save.
                        try {
                            if (rs != null) {
                                rs.closeRecordStore();
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    Log.error("Failed to store highscore to rms.", e);
                }
            }
            Log.info("==============");
        }
    }

    /**
     * Set the paused state of the game.
     */
    public final void setPaused(boolean paused) {
        if (playing) {
            if (paused) {
                // Pausing drops the current fruit. After resuming, a new one is scheduled 15 s or
                // more later.
                nextFruitTime = 0;
            }
            this.paused = paused;
        }
    }

    /**
     * Read sound stream.
     */
    private byte[] readResource(String fileName) {
        // read sound assets
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream is = getClass().getResourceAsStream(fileName);
        int bufferLength = 512;
        byte[] buffer = new byte[bufferLength];
        try {
            int received = 0;
            // On an IOException, the bytes read so far are returned.
            while ((received = is.read(buffer)) >= 0) {
                os.write(buffer, 0, received);
            }
        } catch (IOException e) {
            Log.error("Failed to read data from file " + fileName, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return os.toByteArray();
    }

    /**
     * @param sprClip the clip frame number.
     * @return Image the cropped hero sprite.
     */
    public final Image getHeroFrame(int sprClip) {
        // Only the first three columns of the hero sheet are used. Example: sprClip 4 gives column
        // 1.
        return Image.createImage(heroImage, (sprClip % 3) * blockSize, 0, blockSize, blockSize, 0);
    }

    /**
     * Returns a single ghost frame for the given direction.
     */
    public final Image getGhostFrame(int facing) {
        // This picks column (facing % 4) * 4 + 2 of the whole sheet. Example: facing 1 gives
        // column 6, which is x 84 at blockSize 14.
        return Image.createImage(ghostImage, (((facing % 4) << 2) + 2) * blockSize, 0, blockSize, blockSize, 0);
    }
}
