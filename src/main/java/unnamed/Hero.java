package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero {

    int x;
    int y;
    int xTile;
    int dirX;
    int dirY;
    Sprite sprite;
    MazeCanvas game;
    public int score = 0;
    public int coins = 0;
    public int points;
    int lives = 3;
    int stock;
    int speedLevel = 1;

    int queuedDirX = 0;
    int queuedDirY = 0;
    boolean moving = false;
    boolean dead = false;
    int animTick = 0;

    public Hero(MazeCanvas game, Image imageStrip) {
        this.game = game;
        Log.info("Creating hero: " + game.blockSize + ": " + imageStrip);
        this.sprite = new Sprite(imageStrip, game.blockSize, game.blockSize);
        reset();
    }

    /**
     * Full restart: stock back to 3 and all three counters zeroed. lives is left as it is.
     */
    public final void reset() {
        resetPosition();
        stock = 3;
        score = this.points = this.coins = 0;
    }

    public final void resetPosition() {
        moving = false;
        // The start is cell (8, 15), facing left.
        this.x = 8 * game.blockSize;
        this.y = 15 * game.blockSize;
        sprite.setPosition(x, y);
        dirX = -1;
        dirY = 0;
        dead = false;
    }
    
    public final void addPoints(int amount) {
        // One extra stock each time points crosses a multiple of 10000. For example, 9800 plus 300
        // gives 10100. An amount spanning several multiples still gives only one. The check must
        // run before points is raised.
        if (points % 10000 + amount >= 10000) {
            stock++;
            game.soundPlayer.play(game.lifeSound);
        }
        points += amount;
    }
}
