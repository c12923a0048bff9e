/*
 * Moves one maze character cell by cell: only when aligned to a cell does move pick a new
 * direction among the open neighbours, never reversing, then it advances by a fractional step
 * carried in fourteenths. Mode 4 heads home; other modes either wander or steer toward the hero's
 * cell, with mode 2 using the hero's coordinates swapped. paint picks the sprite and frame from
 * mode and direction.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Mover {

    private MazeCanvas canvas;
    int x;
    int y;
    int dirX, dirY;
    int speed;
    int initialSpeed = 2;
    int returnSpeed = 6;
    /**
     * Mode 2 selects the scared look and the swapped target, mode 4 the homeward run; other values
     * steer toward the hero.
     */
    byte mode = 1;
    int animTick;
    private Sprite normalSprite;
    private Sprite scaredSprite;
    int homeX, homeY;

    private int seed;
    private Random random = null;
    private int moveRemainderX = 0;
    private int moveRemainderY = 0;

    public Mover(MazeCanvas canvas, Image image, Image scaredImage, int seedValue) {
        this.seed = seedValue;
        this.canvas = canvas;
        int sz = canvas.blockSize;
        this.normalSprite = new Sprite(image, sz, sz);
        this.scaredSprite = new Sprite(scaredImage, sz, sz);
        this.homeY = 9 * canvas.blockSize;
        this.homeX = 8 * canvas.blockSize;
        this.speed = initialSpeed;
        // The seed also scales how often move wanders instead of chasing.
        this.random = new Random(System.currentTimeMillis() * seedValue);
    }

    public final void move() {
        int blockX, blockY;
        int open = 0;
        boolean[] desired = {false, false, false, false};

        // Direction indices: 0 left, 1 up, 2 right, 3 down. A neighbour is open when its grid
        // value is non-zero and it is not straight back.
        if ((x % canvas.blockSize == 0) && (y % canvas.blockSize == 0)) {
            blockX = x / canvas.blockSize;
            blockY = y / canvas.blockSize;

            int cellX = blockX - 1, cellY = blockY, idx = cellY * canvas.cols + cellX;
            if (blockX > 0 && canvas.grid[idx] != 0 && dirX != 1) {
                desired[0] = true;
                open++;
            }

            cellX = blockX;
            cellY = blockY - 1;
            idx = cellY * canvas.cols + cellX;
            if (blockY > 0 && canvas.grid[idx] != 0 && dirY != 1) {
                desired[1] = true;
                open++;
            }

            cellX = blockX + 1;
            cellY = blockY;
            idx = cellY * canvas.cols + cellX;
            if (blockX < canvas.cols - 1 && canvas.grid[idx] != 0 && dirX != -1) {
                desired[2] = true;
                open++;
            }

            cellX = blockX;
            cellY = blockY + 1;
            idx = cellY * canvas.cols + cellX;
            if (blockY < canvas.rows - 1 && canvas.grid[idx] != 0 && dirY != -1) {
                desired[3] = true;
                open++;
            }

            // A dead end with no open neighbour stops the mover.
            if (open == 0) {
                dirX = 0;
                dirY = 0;
            } else {
                if (mode == 4) {
                    chooseDirectionTowards(desired, blockX, blockY, open);

                } else {
                    // With seed 0 the absolute remainder is 0 to 9, so values 0 to 3 (four in ten)
                    // wander; a larger seed widens the range and wanders less often. While the
                    // game is not playing it always wanders.
                    int chance = random.nextInt() % ((seed + 1) * 10);
                    if (chance < 0) {
                        chance = -chance;
                    }
                    
                    if (!canvas.playing || chance <= 3) {
                        chooseRandomDirection(desired);// Move randomly
                    } else {
                        chooseDirectionTowards(desired, blockX, blockY, open);// Head for the target cell
                    }
                }
            }
        }

        blockX = x % canvas.blockSize;
        // Integer division, then the remainder is kept: blockSize 8, speed 2 gives 16, so 1 pixel
        // with 2 left over; the next frame 18 gives 1 with 4 left.
        int moveXPixels = dirX * speed * canvas.blockSize + moveRemainderX;
        double moveX = moveXPixels / 14;
        moveRemainderX = moveXPixels % 14;
        if (moveX >= 0) {
            // A step never passes the next cell edge; it stops exactly on it so the next call
            // finds the mover aligned.
            if (blockX + moveX > canvas.blockSize) {
                x += canvas.blockSize - blockX;
            } else {
                x += (int)moveX;
            }
        } else {
            // Java's remainder keeps the sign, so the leftover is negative when moving left or up;
            // the step snaps back to the cell edge rather than crossing it.
            if (blockX > 0 && blockX < -moveX) {
                x -= blockX;
            } else {
                x += (int)moveX;
            }
        }

        blockY = y % canvas.blockSize;
        int moveYPixels = dirY * speed * canvas.blockSize + moveRemainderY;
        double moveY = moveYPixels / 14;
        moveRemainderY = moveYPixels % 14;
        if (moveY >= 0) {
            if (blockY + moveY > canvas.blockSize) {
                y += canvas.blockSize - blockY;
            } else {
                y += (int)moveY;
            }
        } else {
            if (blockY > 0 && blockY < -moveY) {
                y -= blockY;
            } else {
                y += (int)moveY;
            }
        }
    }

    private void chooseDirectionTowards(boolean[] desired, int blockX, int blockY, int open) {
        int target;
        target = canvas.hero.x / canvas.blockSize;
        int targetY;
        targetY = canvas.hero.y / canvas.blockSize;
        // Three XORs exchange target and targetY without a temporary.
        if (mode == 2) { // swap target coordinates
            target = target ^ targetY;
            targetY = target ^ targetY;
            target = target ^ targetY;
        } else if (mode == 4) {
            target = homeX / canvas.blockSize;
            targetY = homeY / canvas.blockSize;
        }

        boolean[] chosen = {false, false, false, false};
        int chosenCount = 0;
        if (blockX > target && desired[0]) {
            chosen[0] = true;
            chosenCount++;
        }
        if (blockY > targetY && desired[1]) {
            chosen[1] = true;
            chosenCount++;
        }
        // Down is considered only when the right-hand case did not apply.
        if (blockX < target && desired[2]) {
            chosen[2] = true;
            chosenCount++;
        } else if (blockY < targetY && desired[3]) {
            chosen[3] = true;
            chosenCount++;
        }
        // If no open move closes the distance, any open direction is taken.
        if (chosenCount == 0) {
            chooseRandomDirection(desired);
        } else {
            chooseRandomDirection(chosen);
        }
    }

    /**
     * Callers pass at least one true entry; otherwise the loop never ends.
     */
    private void chooseRandomDirection(boolean[] desired) {
        int chosen;
        do {
            int value = random.nextInt();
            if (value < 0) {
                value = -value;
            }
            chosen = value % 4;
        } while (!desired[chosen]);

        switch (chosen) {
            case 0:
                dirX = -1;
                dirY = 0;
                return;
            case 1:
                dirX = 0;
                dirY = -1;
                return;
            case 2:
                dirX = 1;
                dirY = 0;
                return;
            case 3:
                dirX = 0;
                dirY = 1;
        }
    }

    public final void paint(Graphics g) {
        Sprite s = null;
        if (mode == 2) {
            s = scaredSprite;
            // For the first 30 ticks the scared frame alternates between 5 and 4 every 5 ticks,
            // then stays on 4.
            if (animTick < 30 && ((animTick / 5) % 2) == 0) {
                s.setFrame(5);
            } else {
                s.setFrame(4);
            }
        } else {
            if (mode == 4) {
                s = scaredSprite;
            } else {
                s = normalSprite;
            }
            // With no direction the frame stays as it was.
            if (dirX > 0) {
                s.setFrame(0);
            } else if (dirY > 0) {
                s.setFrame(1);
            } else if (dirX < 0) {
                s.setFrame(2);
            } else if (dirY < 0) {
                s.setFrame(3);
            }
        }
        s.setPosition(x, y);
        s.paint(g);
    }
}
