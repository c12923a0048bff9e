package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero {

    int x;
    int y;
    int dyingTicks;
    int dirX;
    int dirY;
    Sprite sprite;
    MazeCanvas game;
    public int ghostsKilled = 0;
    public int fruitsEaten = 0;
    public int points;
    int speed = 3;
    int stock;
    int ghostPointsFactor = 1;

    int queuedDirX = 0;
    int queuedDirY = 0;
    boolean dying = false;
    boolean fruitEaten = false;
    int animTick = 0;
    // Movement remainders in fourteenths of a pixel, carried from frame to frame.
    int remainderX = 0;
    int remainderY = 0;

    public Hero(MazeCanvas game, Image imageStrip) {
        this.game = game;
        Log.info("Creating hero: " + game.blockSize + ": " + imageStrip);
        this.sprite = new Sprite(imageStrip, game.blockSize, game.blockSize);
        reset();
    }

    /**
     * Full restart: stock back to 3 and all three counters zeroed. speed is left as it is.
     */
    public final void reset() {
        resetPosition();
        stock = 3;
        ghostsKilled = this.points = this.fruitsEaten = 0;
    }

    public final void resetPosition() {
        dying = false;
        // The start is cell (8, 15), facing left.
        this.x = 8 * game.blockSize;
        this.y = 15 * game.blockSize;
        sprite.setPosition(x, y);
        dirX = -1;
        dirY = 0;
        fruitEaten = false;
    }
    
    public final void addPoints(int amount) {
        // One extra stock each time points crosses a multiple of 10000. For example, 9800 plus 300
        // gives 10100. An amount spanning several multiples still gives only one. The check must
        // run before points is raised.
        if (points % 10000 + amount >= 10000) {
            stock++;
            game.soundPlayer.enqueue(game.lifeSound);
        }
        points += amount;
    }

    /**
     * Paints the hero, its frame turned to its direction. While dying (with dyingTicks counting
     * down from 64) it spins instead; at the end a life is lost and the maze restarts, or the game
     * ends when none is left.
     */
    public final void draw(Graphics g) {
        int transform;
        if (dying) {
            transform = new int[] {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270}[(dyingTicks / 4) % 4];
            if (--dyingTicks <= 0) {
                stock--;
                if (stock > 0) {
                    game.startLevel();
                } else {
                    game.endGame();
                }
                return;
            }
        } else if (dirX < 0) {
            transform = Sprite.TRANS_MIRROR;
        } else if (dirY < 0) {
            transform = Sprite.TRANS_ROT270;
        } else if (dirY > 0) {
            transform = Sprite.TRANS_ROT90;
        } else {
            transform = Sprite.TRANS_NONE;
        }
        animTick++;
        g.drawRegion(game.getHeroFrame(animTick / 2), 0, 0, game.blockSize, game.blockSize, transform, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
