package unnamed;

import game.api.event.callback.GameCallback;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {

    // Marks the routine currently running
    private int phase;
    private RecordStore recordStore;
    private byte playerOffsetX;
    private byte height;
    private byte bossWidth = 10;
    private byte bossHeight = 3;
    private int savedDelay = 0;
    private short bonus2 = 0;
    private byte gameMode;
    private int[][] enemyBullets;
    private int[][] bossPos;
    private int[][] sprites;
    private int[][] cursor2;
    private byte scrollSpeed = 2;
    private byte level2 = 1;
    private short scrollPos;
    private short level3;
    private boolean paused2 = false;
    private short health = 50;
    private boolean animating = false;
    private int boxX = 0;
    private short shotCounter = 0;
    private final byte baseSpeed;
    private final byte frameCount;
    private final byte difficulty;
    private Image[] gameImages;
    private Image[] levelImages;
    private Image[] bonusImages;
    private boolean paused;
    private boolean frozen;
    private boolean firing;
    private int frameCounter;
    private int pauseTimer;
    private boolean bossActive2;
    private byte bossIndex2;
    private short[] bonusSlots;
    public static final int DEFAULT_OFFSET = -23;
    int bonusTotal;
    private final byte gameMode2;

    private void spawnSprite(int imageIndex, int pattern) {
        this.phase = 17;
        int unusedX = 0;
        int spawned = 0;
        int unusedY = 0;
        int maxSpawn;
        if (pattern >= 0 && pattern <= 18) {
            maxSpawn = 1;
        } else if (pattern >= 31 && pattern <= 41) {
            maxSpawn = 2;
        } else if (pattern == 52 || pattern == 51) {
            maxSpawn = 5;
        } else if (pattern == 81) {
            maxSpawn = 8;
        } else if (pattern == 19) {
            maxSpawn = 3;
        } else {
            maxSpawn = 1;
        }
        try {
            for (byte i = 0; i < 25; i = (byte)(i + 1)) {
                if (this.sprites[i][4] == -1) {
                    if (++spawned > maxSpawn) {
                        return;
                    }
                    this.pauseTimer++;
                    this.sprites[i][2] = imageIndex;
                    this.sprites[i][4] = 1;
                    this.sprites[i][5] = 0;
                    this.sprites[i][7] = pattern;
                    if ((pattern >= 17 && pattern <= 19) || (pattern >= 92 && pattern <= 94)) {
                        this.sprites[i][8] = this.bonusImages[0].getWidth();
                        this.sprites[i][9] = this.bonusImages[0].getHeight();
                    } else {
                        this.sprites[i][8] = this.levelImages[imageIndex].getWidth();
                        this.sprites[i][9] = this.levelImages[imageIndex].getHeight();
                    }
                    this.sprites[i][16] = this.randomInt((short) 5);
                    this.configureSprite(imageIndex, (short)i, pattern);
                    this.sprites[i][17] = 0;
                    this.sprites[i][14] = -1;
                    this.sprites[i][22] = 0;
                    int step = (this.sprites[i][13] + 2) * 10;
                    this.sprites[i][12] = this.randomInt((short)(this.sprites[i][13] + 3));
                    switch (pattern) {
                        case 0: {
                            this.sprites[i][1] = this.randomInt((short)12) * 100;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -this.scrollSpeed * 10;
                            this.sprites[i][17] = 20;
                            break;
                        }
                        case 1: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = -step;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 20;
                            break;
                        }
                        case 2: {
                            this.sprites[i][1] = 0;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = step;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 20;
                            break;
                        }
                        case 3: {
                            this.sprites[i][1] = 0;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = (step - 10) / 3 * 2;
                            this.sprites[i][10] = -step / 3 * 2;
                            break;
                        }
                        case 4: {
                            this.sprites[i][1] = 1980;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = (-step + 10) / 3 * 2;
                            this.sprites[i][10] = -step / 3 * 2;
                            break;
                        }
                        case 5: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 10 * spawned / 2;
                            this.sprites[i][0] = 2400 + (240 - this.sprites[i][8]) * 10 * (spawned - 1) / 2;
                            this.sprites[i][11] = -step;
                            this.sprites[i][10] = -(step - 2 * (this.sprites[i][13] + 2));
                            break;
                        }
                        case 6: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 10 * (2 - spawned) / 2;
                            this.sprites[i][0] = 2400 + (240 - this.sprites[i][8]) * 10 * (spawned - 1) / 2;
                            this.sprites[i][11] = step;
                            this.sprites[i][10] = -(step - 2 * (this.sprites[i][13] + 2));
                            break;
                        }
                        case 7: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = -step;
                            this.sprites[i][10] = -(step - 6 * (this.sprites[i][13] + 2));
                            break;
                        }
                        case 8: {
                            this.sprites[i][1] = 0;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = step;
                            this.sprites[i][10] = -(step - 6 * (this.sprites[i][13] + 2));
                            break;
                        }
                        case 9: {
                            this.sprites[i][1] = 2080;
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * 10;
                            this.sprites[i][11] = -step * 2;
                            this.sprites[i][10] = -step / 2;
                            break;
                        }
                        case 10: {
                            this.sprites[i][1] = this.randomInt((short)(208 - this.sprites[i][9])) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 15;
                            break;
                        }
                        case 11: {
                            this.sprites[i][1] = this.randomInt((short)(208 - this.sprites[i][9])) * 10;
                            this.sprites[i][0] = 2400 - this.sprites[i][8] * 10;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -30;
                            this.sprites[i][17] = -1;
                            break;
                        }
                        case 12: {
                            this.sprites[i][1] = this.randomInt((short)(208 - this.sprites[i][9])) * 10;
                            this.sprites[i][0] = 2390;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -20;
                            this.sprites[i][17] = 20;
                            break;
                        }
                        case 13: {
                            this.sprites[i][1] = 0;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = step / 3 * 2;
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 14: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = -step / 3 * 2;
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 15: {
                            this.sprites[i][1] = 0;
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * 5;
                            this.sprites[i][11] = step * 2 / 3;
                            this.sprites[i][10] = 0;
                            this.sprites[i][17] = (208 - this.sprites[i][9]) * 5 / this.sprites[i][11];
                            break;
                        }
                        case 16: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * 5;
                            this.sprites[i][11] = -step * 2 / 3;
                            this.sprites[i][10] = 0;
                            this.sprites[i][17] = -(208 - this.sprites[i][9]) * 5 / this.sprites[i][11];
                            break;
                        }
                        case 17: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 5;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 0;
                            this.savedDelay = this.sprites[i][3];
                            break;
                        }
                        case 18: {
                            this.sprites[i][1] = 1630;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 0;
                            this.savedDelay = this.sprites[i][3];
                            break;
                        }
                        case 19: {
                            if (spawned == 1) {
                                this.sprites[i][1] = 100;
                            } else if (spawned == 2) {
                                this.sprites[i][1] = 300;
                                this.sprites[i][22] = 1;
                            } else if (spawned == 3) {
                                this.sprites[i][1] = 500;
                            }
                            this.sprites[i][23] = spawned - 1;
                            this.bonusSlots[spawned - 1] = (short)i;
                            this.sprites[i][0] = 2300;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 0;
                            this.savedDelay = this.sprites[i][3];
                            break;
                        }
                        case 20: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) / 5 * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = -(240 - this.sprites[i][8]) * 10 / 3 / this.sprites[i][10];
                            break;
                        }
                        case 21: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) / 5 * 4 * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = -(240 - this.sprites[i][8]) * 10 / 3 / this.sprites[i][10];
                            break;
                        }
                        case 22: {
                            this.sprites[i][1] = this.randomInt((short)(208 - this.sprites[i][9])) * 10;
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * 10;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = -4;
                            break;
                        }
                        case 23: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 10 / 4 * this.randomInt((short)4);
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * 10;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 0;
                            break;
                        }
                        case 31: {
                            this.sprites[i][1] = ((spawned * 2 - 3) * this.scrollPos + 104 - this.sprites[i][9] / 2) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = step;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = -3;
                            break;
                        }
                        case 32: {
                            this.sprites[i][1] = ((spawned * 2 - 3) * this.level3 + 104 - this.sprites[i][9] / 2) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 33: {
                            this.sprites[i][1] = 208 * (spawned - 1) * 10;
                            this.sprites[i][0] = 2400 - this.randomInt((short)((240 - this.sprites[i][8]) / 2)) * 10 - 100;
                            this.sprites[i][11] = step * ((spawned <= 1) ? 1 : -1);
                            this.sprites[i][10] = 0;
                            break;
                        }
                        case 34: {
                            this.sprites[i][1] = 208 * (2 - spawned) * 10;
                            this.sprites[i][0] = 2400 - this.randomInt((short)((240 - this.sprites[i][8]) / 2)) * 10 - 100;
                            this.sprites[i][11] = step * ((spawned <= 1) ? -1 : 1);
                            this.sprites[i][10] = 0;
                            break;
                        }
                        case 35: {
                            this.sprites[i][1] = (41 + (spawned - 1) * 208 / 5 * 3 - this.sprites[i][9] / 2) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 36: {
                            this.sprites[i][1] = (82 + (spawned - 1) * 208 / 5 - this.sprites[i][9] / 2) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 37: {
                            this.sprites[i][1] = (41 + (spawned - 1) * 208 / 5 * 3 - this.sprites[i][9] / 2) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 38: {
                            this.sprites[i][1] = (spawned - 1) * (208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = 1920;
                            this.sprites[i][11] = step * ((spawned == 1) ? 1 : -1);
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 39: {
                            this.sprites[i][1] = (82 + (spawned - 1) * 208 / 5 - (2 - spawned) * this.sprites[i][9] / 2) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 40: {
                            this.sprites[i][1] = (spawned - 1) * (208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = 0;
                            this.sprites[i][11] = (-2 * spawned + 3) * step / 2;
                            this.sprites[i][10] = step / 2;
                            this.sprites[i][17] = this.absValue((208 - this.sprites[i][9]) * 5 / this.sprites[i][11]) - 4;
                            break;
                        }
                        case 41: {
                            this.sprites[i][1] = (spawned - 1) * (208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * 5;
                            this.sprites[i][11] = (-2 * spawned + 3) * step / 3 * 2;
                            this.sprites[i][10] = 0;
                            this.sprites[i][17] = 15;
                            break;
                        }
                        case 51: {
                            final byte[] array = { 5, 0, 10, 0, 10, 5, 10, 10, 5, 10 };
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * array[(spawned - 1) * 2];
                            this.sprites[i][1] = (240 - this.sprites[i][8]) * array[(spawned - 1) * 2 + 1];
                            switch (spawned) {
                                case 1: {
                                    this.sprites[i][11] = step;
                                    this.sprites[i][10] = 0;
                                    break;
                                }
                                case 2: {
                                    this.sprites[i][11] = step * 14 / 10;
                                    this.sprites[i][10] = -step * 14 / 10;
                                    break;
                                }
                                case 3: {
                                    this.sprites[i][11] = 0;
                                    this.sprites[i][10] = -step;
                                    break;
                                }
                                case 4: {
                                    this.sprites[i][11] = -step * 14 / 10;
                                    this.sprites[i][10] = -step * 14 / 10;
                                    break;
                                }
                                case 5: {
                                    this.sprites[i][11] = -step;
                                    this.sprites[i][10] = 0;
                                    break;
                                }
                            }
                            break;
                        }
                        case 90: {
                            this.sprites[i][0] = 240;
                            this.sprites[i][1] = (208 - this.sprites[i][9]) / 2;
                            this.sprites[i][11] = 0;
                            this.sprites[i][6] = 0;
                            this.sprites[i][15] = 1;
                            break;
                        }
                        case 91: {
                            this.sprites[i][0] = 260;
                            this.sprites[i][1] = 104 + (this.randomInt((short)20) - 10);
                            this.sprites[i][11] = 0;
                            this.sprites[i][6] = 1;
                            this.sprites[i][15] = 1;
                            break;
                        }
                        case 92: {
                            this.sprites[i][0] = 270;
                            this.sprites[i][1] = (208 - this.sprites[i][9]) / 2;
                            this.sprites[i][11] = 0;
                            this.sprites[i][6] = 0;
                            this.sprites[i][15] = 3;
                            break;
                        }
                        case 93: {
                            this.sprites[i][0] = 320;
                            this.sprites[i][1] = (208 - this.sprites[i][9]) / 2;
                            this.sprites[i][11] = 0;
                            this.sprites[i][6] = 0;
                            this.sprites[i][15] = 3;
                            break;
                        }
                        case 94: {
                            this.sprites[i][0] = 360;
                            this.sprites[i][1] = (208 - this.sprites[i][9]) / 2;
                            this.sprites[i][11] = 0;
                            this.sprites[i][6] = 0;
                            this.sprites[i][15] = 3;
                            break;
                        }
                        case 95: {
                            this.sprites[i][0] = 290;
                            this.sprites[i][1] = 134 + (this.randomInt((short)20) - 10);
                            this.sprites[i][11] = 0;
                            this.sprites[i][6] = 1;
                            this.sprites[i][15] = 1;
                            break;
                        }
                        case 96: {
                            this.sprites[i][0] = 310;
                            this.sprites[i][1] = 144 + (this.randomInt((short)20) - 10);
                            this.sprites[i][11] = 0;
                            this.sprites[i][6] = 1;
                            this.sprites[i][15] = 1;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    private void updateFiring() {
        this.phase = 3400;
        if (this.firing && !this.paused2 && !this.frozen) {
            // fire on every second tick
            if (this.bonus2 % 2 == 0) {
                this.firePlayerShot();
            }
            this.bonus2--;
            if (this.bonus2 < 0) {
                this.bonus2 = 0;
                this.firing = false;
            }
        }
    }

    private short drawWipe(Graphics graphics, int mode, short offset, int speed) {
        short newOffset = (short)(offset + speed);
        switch (mode) {
            case 0: {
                if (newOffset > 26) {
                    this.animating = false;
                    break;
                }
                for (byte i = 0; i <= 26; ++i) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 26 * i, 240, 26 - newOffset);
                }
                break;
            }
            case 7: {
                graphics.setColor(0);
                if (newOffset > 26) {
                    this.animating = false;
                    break;
                }
                for (byte i = 0; i <= 26; ++i) {
                    for (byte column = 0; column <= 30; ++column) {
                        graphics.fillRect(30 * column, 26 * i, 30 - newOffset, 26 - newOffset * 208 / 240);
                    }
                }
                break;
            }
        }
        return newOffset;
    }

    private void paintFrame(Graphics graphics) {
        this.phase = 3971;
        this.paintPlayerBullets(graphics);
        if (!this.paused && !this.firing && !this.frozen && this.bossActive2 && this.gameMode == 8) {
            this.findNearestSprite();
            if (this.bossIndex2 == -1) {
                this.drawProgressBar(graphics, this.cursor2[0][0] + this.playerOffsetX - 2, this.cursor2[0][1], 250);
            } else {
                this.computeSpriteBounds(this.bossIndex2);
                this.drawProgressBar(graphics, this.cursor2[0][0] + this.playerOffsetX - 2, this.cursor2[0][1], this.boxX);
            }
        }
        this.paintEnemyBullets(graphics);
    }

    private void paintEnemyBullets(Graphics graphics) {
        this.phase = 3977;
        for (short i = 0; i < 50; ++i) {
            if (this.enemyBullets[i][2] != -1) {
                graphics.drawImage(this.gameImages[this.enemyBullets[i][3]], this.enemyBullets[i][0] / 10, this.enemyBullets[i][1] / 10, 20);
                if (!this.frozen) {
                    this.enemyBullets[i][0] += this.enemyBullets[i][4];
                    this.enemyBullets[i][1] += this.enemyBullets[i][5];
                }
                if (this.enemyBullets[i][1] / 10 <= 0 || this.enemyBullets[i][1] / 10 > 208) {
                    this.enemyBullets[i][2] = -1;
                }
                if (this.enemyBullets[i][0] / 10 <= 0 || this.enemyBullets[i][0] / 10 >= 240) {
                    this.enemyBullets[i][2] = -1;
                }
            }
        }
    }

    private void paintPlayerBullets(Graphics graphics) {
        this.phase = 4074;
        for (short i = 0; i < 100; ++i) {
            if (this.bossPos[i][2] != -1) {
                if (!this.frozen && this.bossPos[i][3] != 100) {
                    this.bossPos[i][0] += this.bossPos[i][4];
                    this.bossPos[i][1] += this.bossPos[i][5];
                    graphics.drawImage(this.gameImages[this.bossPos[i][3]], this.bossPos[i][0] / 10, this.bossPos[i][1] / 10, 20);
                }
                if (this.isOffScreen(this.bossPos[i][0] / 10, this.bossPos[i][1] / 10, this.bossWidth, this.bossHeight)) {
                    this.bossPos[i][2] = -1;
                }
            }
        }
    }

    private void firePlayerShot() {
        // direction table swept back and forth by the shot counter
        final byte[][] array = { { 23, 19 }, { 26, 15 }, { 28, 10 }, { 29, 5 }, { 30, 0 }, { 29, -5 }, { 28, -10 }, { 26, -15 }, { 23, -19 } };
        final int dirIndex = this.absValue(this.shotCounter % (array.length * 2 - 1) - array.length + 1);
        if (++this.shotCounter > 10000) {
            this.shotCounter = 0;
        }
        for (short index = 0; index < 100; ++index) {
            if (this.bossPos[index][2] == -1) {
                this.bossPos[index][2] = 1;
                this.bossPos[index][3] = 25;
                this.bossPos[index][1] = (this.cursor2[0][1] + this.height / 2) * 10;
                this.bossPos[index][0] = (this.cursor2[0][0] + this.playerOffsetX) * 10;
                this.bossPos[index][6] = 90 + 30 * (this.level2 - 1);
                this.bossPos[index][7] = 110;
                this.bossPos[index][4] = array[dirIndex][0];
                this.bossPos[index][5] = array[dirIndex][1];
                break;
            }
        }
    }

    private void spawnEnemyBullet(int sprite, int offsetX, int offsetY) {
        final byte[][] array = { { 23, 19 }, { 26, 15 }, { 28, 10 }, { 29, 5 }, { 30, 0 }, { 29, -5 }, { 28, -10 }, { 26, -15 }, { 23, -19 } };
        final int dirIndex = this.absValue(this.frameCounter % (array.length * 2 - 1) - array.length + 1);
        for (byte slot = 0; slot < 50; slot++) {
            if (this.enemyBullets[slot][2] == -1) {
                this.enemyBullets[slot][6] = this.sprites[sprite][20];
                this.enemyBullets[slot][3] = 32;
                this.enemyBullets[slot][0] = this.sprites[sprite][0] + offsetX * 10;
                this.enemyBullets[slot][1] = this.sprites[sprite][1] + this.sprites[sprite][9] * 5 + offsetY * 10;
                this.enemyBullets[slot][4] = -array[dirIndex][0];
                this.enemyBullets[slot][5] = array[dirIndex][1];
                this.enemyBullets[slot][2] = 1;
                slot = 50;
            }
        }
    }

}
