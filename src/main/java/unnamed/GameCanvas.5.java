package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import engine.api.ui.events.GameCallback;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {
    private int spawnTimer;
    private Random random = new Random();
    private RecordStore recordStore;
    private byte[] unlocked = {1, 1};
    // per-enemy state rows: [0] x*10, [1] y*10, [2] type, [5] frame, ...
    private int[][] sprites;
    private int[][] cursor2;
    private byte songIndex = 2;
    private short timeFreeze;
    private boolean paused2 = false;
    private byte period;
    private short bossIndex;
    private final byte baseSpeed;
    private final byte stepSize;
    private final byte frameStep;
    private final byte spawnStep;
    private Image[] levelImages;
    private boolean frozen;
    private int frameCounter;
    private boolean bossActive;
    private boolean attacking;
    private byte bossLives;
    private byte attackState;
    private short attackTimer;
    private short[] bonusSlots;
    private short timeBonus;
    public static final int BASE_OFFSET = -23;

    private void updateEnemy(byte enemy, Graphics graphics) {

        sprites[enemy][12]++;

        if ((sprites[enemy][15] != 3)
                && ((sprites[enemy][12])
                >= sprites[enemy][13] + 3)) {

            sprites[enemy][5]++;

            if (sprites[enemy][5] > sprites[enemy][6]) {

                sprites[enemy][5] = 0;
            }

            sprites[enemy][22] = 0;
            sprites[enemy][12] = 0;
        }

        if (sprites[enemy][15] == 1) {

            sprites[enemy][16] = nextPositiveInt();

            if (sprites[enemy][23] <= sprites[enemy][0] / 10 - cursor2[0][0]
                    && (sprites[enemy][16] % period) == 1 && !frozen) {

                sprites[enemy][12] = 0;
                sprites[enemy][22] = 10;

                fireEnemyShot(enemy);
            }
        } else if (sprites[enemy][15] == 2) {

            sprites[enemy][16]++;

            if (sprites[enemy][16] >= (period / 2)
                    && sprites[enemy][23] <= sprites[enemy][0] / 10 - cursor2[0][0]) {

                if (!frozen) {

                    if (random.nextInt() % 6 <= 1)
                        fireEnemyShot(enemy);

                    sprites[enemy][12] = 0;
                    sprites[enemy][22] = 10;
                }

                sprites[enemy][16] = 0;
            }
        } else if (!this.paused2 && !frozen) {

            switch (sprites[enemy][2]) {

                case 0:

                    if (bossLives == 4) {

                        if (attackState == 2) {

                            attacking = true;
                            spawnBurst(enemy, 10, 0, attackTimer, 30);
                            spawnBurst(enemy, 40, 0, 66 - attackTimer, 30);

                            advanceStep(40);

                        } else if (attackState == 1) {

                            attacking = true;
                            fireShot(enemy, 11, 19, 20);

                            advanceStep(40);

                        } else if (attackState == 0) {

                            attacking = true;
                            attackTimer++;

                            if (attackTimer >= 15) {
                                attackState = (byte) randomInt(3);
                                attackTimer = 0;
                            }

                        } else {

                            int middleScreenX = sprites[enemy][0] / 10 + 7;
                            int middleScreenY = sprites[enemy][1] / 10;

                            animateAttack(enemy, middleScreenX, middleScreenY, 40 ,40);
                        }

                        break;
                    }

                    if (bossLives == 3) {

                        songIndex = 2;

                        if (attackState == 2) {

                            attacking = true;
                            spawnBurst(enemy, 10, 0, attackTimer, 30);
                            spawnBurst(enemy, 40, 0, 66 - attackTimer, 30);

                            attackTimer++;

                            advanceStep(40);

                        } else if (attackState == 1) {

                            attacking = true;
                            fireShot(enemy, 11, 19, 20);

                            advanceStep(40);

                        } else if (attackState == 0) {

                            if (attackTimer % 8 == 0) {
                                spawnShot(enemy, 0, 0, sprites[enemy][18]);
                            }

                            attacking = false;
                            attackTimer++;

                            if (attackTimer >= 15) {
                                attackTimer = 0;
                                attackState = (byte) randomInt(3);
                            }

                        } else {

                            int middleScreenX = sprites[enemy][0] / 10 + 7;
                            int middleScreenY = sprites[enemy][1] / 10;

                            animateAttack(enemy, middleScreenX, middleScreenY, 40 ,40);
                        }

                        break;
                    }

                    if (bossLives == 2) {

                        if (attackState == 2) {

                            attacking = true;
                            fireShot(enemy, 11, 19, 20);

                            advanceStep(40);

                        } else if (attackState == 1) {

                            wander(enemy);

                        } else if (attackState == 0) {

                            if (attackTimer % 8 == 0) {
                                spawnShot(enemy, 0, 0, sprites[enemy][18]);
                            }

                            attacking = false;
                            attackTimer++;

                            if (attackTimer >= 15) {

                                attackState = (byte) randomInt(3);
                                attackTimer = 0;

                                if (attackState == 1) {
                                    chasePlayer(enemy);
                                }
                            }

                        } else {

                            animateAttack(enemy, sprites[enemy][0] / 10 + 9, sprites[enemy][1] / 10 + 17, 30, 20);
                        }

                        break;
                    }

                    if (bossLives == 1) {

                        if (attackState == 2) {

                            attacking = true;

                            if (attackTimer % 2 == 0 && attackTimer > 10 && attackTimer < 30) {
                                spawnSpreadShot(enemy, 0, 0, 32);
                            }

                            advanceStep(40);

                        } else if (attackState == 1) {

                            wander(enemy);

                        } else if (attackState == 0) {

                            if (attackTimer % 8 == 0) {
                                spawnShot(enemy, 0, 0, sprites[enemy][18]);
                            }

                            attacking = false;
                            attackTimer++;

                            if (attackTimer >= 15) {

                                attackState = (byte) randomInt(3);
                                attackTimer = 0;

                                if (attackState == 1) {
                                    chasePlayer(enemy);
                                }
                            }

                        } else {

                            bossActive = true;
                        }
                    }

                    break;

                case 4:

                    if (bossLives == 3) {

                        if (attackState == 2) {

                            attacking = true;
                            spawnBurst(enemy, 8, 0, attackTimer, 30);

                            advanceStep(40);

                        } else if (attackState == 1) {

                            attacking = true;

                            if (attackTimer == 6 || attackTimer == 10 || attackTimer == 14) {
                                spawnFan(sprites[enemy][0], sprites[enemy][1] + 230, 6, enemy, 20);
                            }

                            advanceStep(20);

                        } else if (attackState == 0) {

                            attacking = false;

                            if (attackTimer > 8 && attackTimer % 5 == 0) {
                                spawnAimedShot(enemy, 0, 0);
                            }

                            attackTimer++;

                            if (attackTimer >= 20) {
                                attackTimer = 0;
                                attackState = (byte) randomInt(3);
                            }

                        } else {

                            animateAttack(enemy, sprites[enemy][0] / 10 + 7, sprites[enemy][1] / 10, 40, 40);
                        }

                        break;
                    }

                    if (bossLives == 2) {

                        if (attackState == 2) {

                            attacking = true;

                            if (attackTimer == 6 || attackTimer == 12 || attackTimer == 18) {
                                spawnFan(sprites[enemy][0], sprites[enemy][1] + 230, 6, enemy, 20);
                            }

                            advanceStep(28);

                        } else if (attackState == 1) {

                            wander(enemy);

                        } else if (attackState == 0) {

                            attacking = false;
                            attackTimer++;

                            if (attackTimer >= 15) {

                                attackState = (byte) randomInt(3);
                                attackTimer = 0;

                                if (attackState == 1) {
                                    chasePlayer(enemy);
                                }
                            }

                        } else {

                            animateAttack(enemy, sprites[enemy][0] / 10 + 9, sprites[enemy][1] / 10 + 17, 30, 20);
                        }

                        break;
                    }

                    if (bossLives == 1) {

                        if (attackState == 3) {

                            attacking = true;
                            attackTimer++;

                            if (attackTimer > 4) {

                                for (int i = 0; i < 12; i++) {
                                    spawnBurst(enemy, 0, 28, i, 30);
                                }

                                attackTimer = 0;
                                attackState = 0;
                            }

                        } else if (attackState == 2) {

                            attacking = true;

                            if (attackTimer == 6 || attackTimer == 12 || attackTimer == 18) {
                                spawnFan(sprites[enemy][0], sprites[enemy][1] + 230, 6, enemy, 20);
                            }

                            advanceStep(28);

                        } else if (attackState == 1) {

                            wander(enemy);

                        } else if (attackState == 0) {

                            attacking = false;
                            attackTimer++;

                            if (attackTimer >= 15) {

                                attackState = (byte) randomInt(4);
                                attackTimer = 0;

                                if (attackState == 1) {
                                    chasePlayer(enemy);
                                }
                            }

                        } else {

                            bossActive = true;
                        }
                    }

                    break;

                case 7:

                    if (sprites[enemy][22] == 1) {

                        if (attackState == 8) {

                            attacking = true;
                            spawnBurst(enemy, 2, 24, attackTimer, 30);
                            spawnBurst(enemy, 2, 24, attackTimer + 6, 30);

                            advanceStep(40);

                        } else if (attackState == 7) {

                            attacking = true;
                            fireShot(enemy, 4, 24, 20);

                            advanceStep(40);

                        } else if (attackState == 6) {

                            attacking = true;

                            if ((attackTimer % 2) == 0 && attackTimer > 8 && attackTimer < 30) {

                                spawnSpreadShot(enemy, 0, 8, 32);
                            }

                            advanceStep(40);

                        } else if (attackState == 5) {

                            attacking = true;

                            if ((attackTimer % 8) == 0) {

                                spawnAimedShot(enemy, 5, 10);
                            }

                            advanceStep(25);

                        } else if (attackState == 4) {

                            attacking = true;

                            if ((attackTimer % 4) == 0) {

                                spawnShot(enemy, 5, 10, sprites[enemy][18]);
                            }

                            advanceStep(25);

                        } else if (attackState == 3) {

                            attacking = true;

                            if ((attackTimer % 8) == 0) {

                                spawnShot(enemy, -8, 5, 11);
                            }

                            advanceStep(25);

                        } else if (attackState == 2) {

                            attacking = true;

                            if ((attackTimer == 8) || (attackTimer == 12)
                                    || (attackTimer == 16) || (attackTimer == 20)) {

                                spawnSprite(2, 31);
                            }

                            advanceStep(25);

                        } else if (attackState == 1) {

                            attacking = true;

                            if ((frameCounter % 2) == 0) {

                                fireVolley(enemy, -1, 8);
                            }

                            advanceStep(40);

                        } else if (attackState == 0) {

                            attacking = false;
                            attackTimer++;

                            if (attackTimer >= 15) {

                                if (randomInt(2) == 0) {

                                    pickActiveSprite();
                                    break;

                                }

                                attackState = (byte) (randomInt(8) + 1);
                                attackTimer = 0;
                            }

                        } else {

                            attackTimer++;
                            setPendingAction(10);

                            if (attackTimer > 30) {

                                attacking = false;
                                attackTimer = 0;
                                attackState = 0;

                            }
                        }
                    }

                    break;

                case 10:

                    if (attackState == 4) {

                        attacking = false;

                        if ((attackTimer % 8) == 0) {

                            spawnAimedShot(enemy, 5, -16);
                        }

                        advanceStep(40);

                    } else if (attackState == 3) {

                        attacking = true;

                        if (attackTimer % 2 == 0 && attackTimer > 10 && attackTimer < 30) {
                            spawnSpreadShot(enemy, 4, -5, 32);
                        }

                        advanceStep(40);

                    } else if (attackState == 2) {

                        attacking = true;
                        fireShot(enemy, 8, 0, 20);

                        advanceStep(40);

                    } else if (attackState == 1) {

                        attacking = true;

                        if (frameCounter % 2 == 0) {

                            fireVolley(enemy, 3, -18);
                        }

                        advanceStep(40);

                    } else if (attackState == 0) {

                        sprites[enemy][22] = 0;
                        attacking = false;
                        attackTimer++;

                        if (attackTimer >= 15) {

                            attackTimer = 0;
                            attackState = (byte) randomInt(5);

                            sprites[enemy][22] = 1;
                        }

                    } else {

                        bossActive = true;
                    }

                    break;

                default:
                    break;
            }
        }
    }


    private void wander(byte enemy) {

        if (sprites[enemy][0] <= 0) {

            sprites[enemy][10] = absValue(sprites[enemy][10]);
            sprites[enemy][11] = 0;

            attackTimer++;

        } else if (sprites[enemy][0] / 10 >= (240 - sprites[enemy][8]) && attackTimer > 0) {

            sprites[enemy][10] = (randomInt(10) + 10) * (randomInt(2) == 0 ? 1 : -1);
            sprites[enemy][11] = (randomInt(10) + 10) * (randomInt(2) == 0 ? 1 : -1);
            sprites[enemy][17] = 0;
            attackState = 0;

        }

    }

    private void chasePlayer(byte enemy) {

        sprites[enemy][10] = (cursor2[0][0] - sprites[enemy][0] / 10) / 3;
        sprites[enemy][11] = (cursor2[0][1] - sprites[enemy][1] / 10) / 3;
        sprites[enemy][17] = 2;

    }

    private void pickActiveSprite() {

        for (int i = 0; i < 3; i++) {

            if ((bonusSlots[i] != -2)) {

                sprites[bonusSlots[i]][22] = 0;

            }
        }

        boolean isColliding = true;

        while (isColliding) {

            short slot = bonusSlots[randomInt(3)];

            if (slot != -2) {

                sprites[slot][22] = 1;
                attacking = false;
                isColliding = false;

            }
        }
    }

    private void fireShot(byte enemy, int dx, int dy, int speed) {

        if (attackTimer == 6) {

            spawnFan(sprites[enemy][0] + (dx * 10), sprites[enemy][1] + (dy * 10), 4, enemy, speed);

        } else if (attackTimer == 12) {

            spawnFan(sprites[enemy][0] + (dx * 10), sprites[enemy][1] + (dy * 10), 3, enemy, speed);

        } else if (attackTimer == 18) {

            spawnFan(sprites[enemy][0] + (dx * 10), sprites[enemy][1] + (dy * 10), 2, enemy, speed);

        } else if (attackTimer == 24) {

            spawnFan(sprites[enemy][0] + (dx * 10), sprites[enemy][1] + (dy * 10), 1, enemy, speed);

        }
    }

    private void advanceStep(int limit) {

        attackTimer++;

        if (attackTimer > limit) {

            attackTimer = 0;
            attackState = 0;

        }
    }

    private void animateAttack(byte enemy, int x, int y, int sx, int sy) {

        attackTimer++;
        setPendingAction(15);

        if ((attackTimer % 3) == 0) {

            spawnParticles(x, y, sx, sy);

        }

        if (attackTimer > 40) {

            attacking = false;
            attackTimer = 0;
            bossLives--;
            attackState = 0;
            sprites[enemy][17] = 0;

        }
    }

    private void drawSprite(Graphics graphics, byte enemy) {

        if (sprites[enemy][15] == 3 && !bossActive) {

            drawAnimatedEnemy(graphics, enemy);

        } else {

            if (sprites[enemy][2] == 5) {

                graphics.drawImage(levelImages[sprites[enemy][2] + sprites[enemy][5]],
                        sprites[enemy][0] / 10 + (levelImages[sprites[enemy][2]].getWidth() - levelImages[sprites[enemy][2] + sprites[enemy][5]].getWidth()) / 2,
                        sprites[enemy][1] / 10, 20);

            } else if (sprites[enemy][22] == 0) {

                if (sprites[enemy][14] == -1) {

                    graphics.drawImage(levelImages[sprites[enemy][2] + sprites[enemy][5]],
                            sprites[enemy][0] / 10, sprites[enemy][1] / 10, 20);

                } else {

                    drawRegion(graphics, levelImages[sprites[enemy][2] + sprites[enemy][5]],
                            sprites[enemy][0] / 10, sprites[enemy][1] / 10, 20, 2);
                }

            } else {

                if (sprites[enemy][14] == -1) {

                    graphics.drawImage(levelImages[sprites[enemy][2] + sprites[enemy][6]],
                            sprites[enemy][0] / 10 + (levelImages[sprites[enemy][2]].getWidth() - levelImages[sprites[enemy][2] + sprites[enemy][6]].getWidth()) / 2,
                            sprites[enemy][1] / 10, 20);

                } else {

                    drawRegion(graphics, levelImages[sprites[enemy][2] + sprites[enemy][6]],
                            sprites[enemy][0] / 10 + (levelImages[sprites[enemy][2]].getWidth() - levelImages[sprites[enemy][2] + sprites[enemy][6]].getWidth()) / 2,
                            sprites[enemy][1] / 10, 20, 2);
                }
            }
        }
    }

    private boolean isOffScreen(int x, int y, int left, int top) {
        return y > 208 || y < -top || x > 240 || x < -left;
    }

    // loads the stat row for an enemy type into the given sprite slot
    private void loadEnemyStats(int type, short slot, int level) {
        spawnTimer = 16;
        int row = 0;
        short[][] stats = {{1, 350, 2, 30, 200, 20, 10, 1, 60}, {1, 20, 1, 30, 10, 10, 10, 1, 60},
                {2, 20, 1, 30, 50, 20, 10, 0, 60}, {1, 800, 2, 25, 500, 20, 10, 1, 60},
                {1, 20, 1, 31, 10, 10, 20, 0, 60}, {2, 2000, 2, 32, 700, 20, 10, 1, 60},
                {2, 90, 1, 25, 25, 20, 10, 1, 60}, {2, 12000, 3, 25, 1500, 25, 20, 0, 0},
                {2, 16000, 3, 31, 2800, 33, 20, 0, 0}, {2, 4000, 3, 31, 3200, 33, 20, 0, 60},
                {2, 10000, 3, 31, 1000, 20, 10, 1, 60}, {2, 200, 1, 31, 100, 20, 10, 1, 60},
                {2, 80, 1, 31, 100, 15, 10, 1, 60}};
        if (level >= 17 && level <= 19) {
            switch (type) {
                case 0:
                    row = 8;
                    break;
                case 4:
                    row = 7;
                    break;
                case 7:
                    row = 9;
                    break;
                case 10:
                    row = 10;
                    break;
                default:
                    break;
            }
            this.bossIndex = slot;
        } else {
            switch (type) {
                case 0:
                    row = 0;
                    break;
                case 2:
                    row = 1;
                    break;
                case 4:
                    row = 2;
                    break;
                case 5:
                    row = 3;
                    break;
                case 7:
                    row = 4;
                    break;
                case 8:
                    row = 5;
                    break;
                case 10:
                    row = 6;
                    break;
                case 12:
                    row = 11;
                    break;
                case 14:
                    row = 12;
                    break;
                default:
                    break;
            }
        }
        sprites[slot][13] = stats[row][0];
        sprites[slot][3] = stats[row][1];
        sprites[slot][15] = stats[row][2];
        sprites[slot][18] = stats[row][3];
        sprites[slot][19] = stats[row][4];
        sprites[slot][20] = stats[row][5];
        sprites[slot][21] = stats[row][6];
        sprites[slot][6] = stats[row][7];
        sprites[slot][23] = stats[row][8];
    }
}
