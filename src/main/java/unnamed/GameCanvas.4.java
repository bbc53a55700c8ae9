package unnamed;

import game.engine.core.api.GameCallback;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {

    // Step marker, printed when drawing fails
    private int status;
    private GameSession sapp = null;
    private short gameState;
    private int playerFrame = 0;
    private Image backgroundImage = null;
    private int[] highScores = {200, 100, 50, 40, 20};
    private RecordStore rs;
    private long playTime;
    private byte playerWidth;
    private byte playerHeight;
    private byte shotInterval;
    private int[][] monsterData;
    private int[][] playerData;
    private short[] levelTable;
    private byte screenState = 2;
    private byte playerType = 1;
    private byte n_vx = 0;
    private byte n_vy = 0;
    private byte lifeCount = 0;
    private byte subState;
    private byte stageIndex = 0;
    private byte playerPose = 0;
    private byte levelIndex = 0;
    private byte startDelay = 0;
    private short clearTimer = 0;
    private boolean motionStopped = false;
    private short energy = 50;
    private byte healthCount = 0;
    private boolean gameEnded = false;
    private byte blinkTimer = -1;
    private short bossIndex;
    private short stageLength = 0;
    private final byte platformId;
    private final byte soundType;
    private final byte keySet;
    private Image[] uiImages;
    private Image[] playerImages;
    private long pausedTime;
    private byte levelCount;
    private boolean bPause;
    private boolean bFreeze;
    private short hitCounter;
    private int dt;
    private int monsters;
    private byte explosionTimer;
    private boolean bossExploding;
    private boolean bGetPortrait;
    private boolean bossHalted;
    private boolean levelRunning;
    private boolean stageComplete;
    private boolean clampToScreen;
    byte iconHeight;
    byte iconWidth;
    private byte morphState;
    private boolean morphForward;
    private byte blinkRate;
    private byte morphPhase;
    private short effectTimer;
    public static final int SPECIAL_KEY = -23;
    boolean running;
    private final byte screenType;


    private void gameStarted() {
        status = 12;
        playerType = 1;
        levelIndex = (byte) (levelCount - 1);
        playerData[0][2] = 1;
        bGetPortrait = true;
        blinkTimer = 30;
        shotInterval = 24;
        lifeCount = 5;
        n_vx = 0;
        n_vy = 0;
        bFreeze = false;
        clampToScreen = true;
        stageIndex = 0;
        startDelay = 30;
        playerWidth = (byte) playerImages[(playerType - 1) * 4].getWidth();
        playerHeight = (byte) playerImages[(playerType - 1) * 4].getHeight();
        playerData[0][3] = 100;
        playerData[0][4] = 100;
        initPlayer();
        iconHeight = (byte) uiImages[8].getHeight();
        iconWidth = (byte) uiImages[9].getWidth();
        morphState = -1;
        morphForward = true;
        blinkRate = 2;
        hitCounter = 0;
    }

    //初始化主要场景
    private void initScene(int i) {
        status = 12;
        playerType = (byte) i;
        levelIndex = (byte) (levelCount - 1);
        playerData[0][2] = 1;
        bGetPortrait = true;
        blinkTimer = 10;
        if (playerType == 3) {
            shotInterval = 8;

        } else {
            shotInterval = 24;
        }

        lifeCount = 4;
        stageIndex = (byte) (i - 1);
        startDelay = 30;

        playerWidth = (byte) playerImages[(playerType - 1) * 4].getWidth();
        playerHeight = (byte) playerImages[(playerType - 1) * 4].getHeight();

    }

    // Moves the player and draws it, skipping some frames while blinking
    private void playerIA(Graphics g) {
        status = 14;
        if (!bPause) {
            if (blinkTimer < 0 || blinkTimer % blinkRate != 0) {
                if (!motionStopped) {
                    playerData[0][0] += n_vx;
                    playerData[0][1] += n_vy;
                }
                if (clampToScreen) {
                    if (playerData[0][1] <= 0) {
                        playerData[0][1] = 0;
                    }
                    if (playerData[0][1] >= 208 - playerHeight) {
                        playerData[0][1] = 208 - playerHeight;
                    }
                    if (playerData[0][0] <= 0) {
                        playerData[0][0] = 0;
                    }
                    if (playerData[0][0] >= 240 - playerWidth) {
                        playerData[0][0] = 240 - playerWidth;
                    }

                }
                playerFrame = playerPose;
                if (morphState == -1) {
                    g.drawImage(playerImages[(playerType - 1) * 4 + playerFrame], playerData[0][0], playerData[0][1], 20);
                } else {

                    if (morphForward) {
                        g.drawImage(playerImages[(playerType - 1 + morphPhase) * 4 + playerFrame], playerData[0][0], playerData[0][1], 20);
                    } else {
                        g.drawImage(playerImages[(playerType - 1 - morphPhase) * 4 + playerFrame], playerData[0][0], playerData[0][1], 20);
                    }
                    morphPhase ^= 1;
                }
            }
        }
    }

    private void gameOver() {
        bossExploding = false;
        dt = 0;
        screenState = 1;
        gameEnded = true;
        levelRunning = false;
        backgroundImage = null;
        exceptionState();
        playTime = currentTime() - playTime - pausedTime;
        gameState = 50;
        stageComplete = false;
        motionStopped = false;
    }

    private void resetPlayer() {
        healthCount = 0;
        bossExploding = false;
        dt = 0;
        screenState = 1;
        gameEnded = true;
        levelRunning = false;
        backgroundImage = null;
        exceptionState();
        playTime = currentTime() - playTime - pausedTime;
        gameState = 90;
        stageComplete = false;
        motionStopped = false;
    }

    private void monsterExpolsion(Graphics g) {
        status = 15;
        try {
            monsters = 0;
            for (byte i = 0; i < 25; i++) {
                if (monsterData[i][15] == 3 && bossExploding) {
                    monsterBoom(g, (byte) bossIndex);
                } else if (monsterData[i][4] != -1) {
                    monsters++;
                    drawMonster(g, i);
                    if (!motionStopped && !bFreeze) {
                        checkCollision(i, g);
                    }
                    monsterStarted(i);
                    if (monsterData[i][15] == 1 || monsterData[i][15] == 2) {
                        if (isOutOfBounds(monsterData[i][0] / 10, monsterData[i][1] / 10, monsterData[i][8], monsterData[i][9])) {
                            monsterData[i][4] = -1;
                        }
                    }
                }
            }
            if (sapp.progress > stageLength && monsters == 0) {
                stageComplete = true;
                motionStopped = true;
                clearTimer = 50;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(status + "drawMonster" + e.toString());
        }
    }

    private void monsterBoom(Graphics g, byte index) {
        explosionTimer--;
        if (explosionTimer >= 0) {
            drawBossExplosion(g, index);
            if (explosionTimer % 4 == 0) {
                spawnParticles(monsterData[index][0] / 10, monsterData[index][1] / 10, 30, 30);
            }
        }
    }

    // Scatters 10 to 19 particles inside the given rectangle
    private void spawnParticles(int x, int y, int width, int height) {
        int extra = randomInt(10);
        for (byte n = 0; n < 10 + extra; n++) {
            addParticle(x + randomInt(width), y + randomInt(height), randomInt(6), randomInt(2));
        }
    }

    //计算自动前进坐标
    private void monsterStarted(byte i) {

        int speed = monsterData[i][13] + 2;
        switch (monsterData[i][7]) {
            case 1:

                monsterData[i][17]--;
                if (monsterData[i][17] == 12) {
                    monsterData[i][10] /= 3;
                    monsterData[i][11] /= 3;
                } else if (monsterData[i][17] == 0) {
                    monsterData[i][10] *= 3;
                    monsterData[i][11] *= 3;
                }
                if (monsterData[i][0] / 10 <= 120) {
                    monsterData[i][11] += 5;

                }
                break;
            case 2:
                monsterData[i][17]--;
                if (monsterData[i][17] == 12) {
                    monsterData[i][10] /= 3;
                    monsterData[i][11] /= 3;
                } else if (monsterData[i][17] == 0) {
                    monsterData[i][10] *= 3;
                    monsterData[i][11] *= 3;
                }
                if (monsterData[i][0] / 10 <= 120) {
                    monsterData[i][11] -= 5;

                }
                break;
            case 3:
                if (monsterData[i][0] / 10 <= 80) {
                    monsterData[i][10] = speed * 10 + 10;

                    monsterData[i][14] = 1;
                }
                break;
            case 4:
                if (monsterData[i][0] / 10 <= 80) {
                    monsterData[i][10] = speed * 10 + 10;
                    monsterData[i][14] = 1;
                }
                break;
            case 7:
                if (monsterData[i][1] / 10 <= 41 && monsterData[i][0] / 10 >= 160) {
                    monsterData[i][11] = speed * 10;
                    monsterData[i][10] = -speed * 4;
                } else if (monsterData[i][1] / 10 >= 166 && monsterData[i][0] / 10 >= 80) {
                    monsterData[i][11] = -speed * 12;
                    monsterData[i][10] = -speed * 4;
                }
                break;
            case 8:
                if (monsterData[i][1] / 10 >= 164 && monsterData[i][0] / 10 >= 160) {
                    monsterData[i][11] = -speed * 10;
                    monsterData[i][10] = -speed * 4;
                } else if (monsterData[i][1] / 10 <= 41 && monsterData[i][0] / 10 <= 80) {
                    monsterData[i][11] = speed * 12;
                    monsterData[i][10] = -speed * 4;
                }
                break;
            case 9:
                monsterData[i][11] += 2;
                break;
            case 10:
                // Home in on the player's centre
                if (monsterData[i][0] / 10 <= 160) {
                    int targetX = (playerData[0][0] + playerWidth / 2) * 10;
                    int targetY = (playerData[0][1] + playerHeight / 2) * 10;
                    int dx = targetX - monsterData[i][0] + monsterData[i][8] * 5;
                    int dy = targetY - monsterData[i][1] + monsterData[i][9] * 5;
                    if (dx != 0 || dy != 0) {
                        int absDx;
                        if (dx < 0) {
                            absDx = -dx;
                        } else {
                            absDx = dx;
                        }
                        int absDy;
                        if (dy < 0) {
                            absDy = -dy;
                        } else {
                            absDy = dy;
                        }
                        int distance = absDx + absDy;
                        if (monsterData[i][17] >= 0) {
                            monsterData[i][17]--;
                            monsterData[i][10] = (monsterData[i][13] + 3) * 15 * dx / distance;
                            monsterData[i][11] = (monsterData[i][13] + 3) * 15 * dy / distance;
                        }
                    }
                    if (stageComplete && monsterData[i][2] == 7) {
                        monsterData[i][21] = 30;
                    }
                }
                break;
            case 11:
                if (monsterData[i][17] != -1) {
                    if (monsterData[i][1] / 10 < 0 || monsterData[i][1] / 10 > 208 - monsterData[i][9]) {
                        monsterData[i][11] = -monsterData[i][11];
                    }
                    if (monsterData[i][0] / 10 <= 240 - monsterData[i][8] / 2 && monsterData[i][0] / 10 >= (240 - monsterData[i][8]) / 2) {
                        break;
                    }
                    monsterData[i][10] = -monsterData[i][10];
                    break;
                }
                if (monsterData[i][0] / 10 <= 180) {
                    monsterData[i][10] = (randomInt(10) + 10) * (randomInt(2) == 0 ? -1 : 1);
                    monsterData[i][11] = (randomInt(10) + 10) * (randomInt(2) == 0 ? -1 : 1);
                    monsterData[i][17] = 1;
                }
                break;
            case 12:
                monsterData[i][17]--;
                if (monsterData[i][1] / 10 + monsterData[i][11] / 10 < 0 || monsterData[i][1] / 10 + monsterData[i][11] / 10 > 208 - monsterData[i][9] / 2) {
                    monsterData[i][11] = -monsterData[i][11];
                }
                if (monsterData[i][0] / 10 + monsterData[i][10] / 10 > 240 + monsterData[i][8] / 2 || monsterData[i][0] / 10 + monsterData[i][10] / 10 < (240 - monsterData[i][8]) / 2) {
                    monsterData[i][10] = -monsterData[i][10];
                }
                if (monsterData[i][17] == 1) {
                    monsterData[i][17] = 15 + randomInt(10);
                    switch (randomInt(4)) {
                        case 0:
                            monsterData[i][10] = -20;
                            monsterData[i][11] = 0;
                            break;
                        case 1:
                            monsterData[i][10] = 20;
                            monsterData[i][11] = 0;
                            break;
                        case 2:
                            monsterData[i][10] = 0;
                            monsterData[i][11] = -20;
                            break;
                        case 3:
                            monsterData[i][10] = 0;
                            monsterData[i][11] = 20;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 13: {
                int step = speed / 2;
                if (monsterData[i][1] / 10 >= 104) {
                    step = speed;
                    monsterData[i][11] = speed * 11;
                }
                monsterData[i][10] += step;
                break;
            }
            case 14: {
                int step = speed / 2;
                if (monsterData[i][1] / 10 <= 104) {
                    step = speed;
                    monsterData[i][11] = -speed * 11;
                }
                monsterData[i][10] += step;
                break;
            }
            case 15:
            case 16:
                if (monsterData[i][17] > 0) {
                    monsterData[i][17]--;
                    break;
                }
                if (monsterData[i][17] == 0) {
                    monsterData[i][11] = monsterData[i][7] > 15 ? speed * 10 : -speed * 10;
                    monsterData[i][17]--;
                    monsterData[i][10] = speed * 10;
                }
                break;
            case 17:
            case 18:
                if (monsterData[i][17] == 1) {
                    advanceMonster(i);
                    break;
                }
                if (monsterData[i][17] == 0) {
                    randomizeVelocity(i);
                }
                break;
            case 19: {
                // Horizontal bounds (in pixels) for each variant
                int ai[][] = {
                        {208, 230},
                        {203, 227},
                        {215, 230}
                };
                int variant = monsterData[i][23];
                if (monsterData[i][17] == 0) {
                    if (monsterData[i][0] < ai[variant][0] * 10) {
                        monsterData[i][17] = 1;
                        monsterData[i][10] = randomInt(5) + 5;
                    }
                    break;
                }
                if (monsterData[i][0] < ai[variant][0] * 10) {
                    monsterData[i][10] = absValue(monsterData[i][10]);
                    break;
                }
                if (monsterData[i][0] > ai[variant][1] * 10) {
                    monsterData[i][10] = -absValue(monsterData[i][10]);
                }
                break;
            }
            case 20:
                monsterData[i][17]--;
                if (monsterData[i][17] == 0) {
                    monsterData[i][11] = 0;
                    monsterData[i][10] = 0;
                } else if (monsterData[i][17] <= -30) {
                    monsterData[i][11] = speed * 10;
                    monsterData[i][10] = 0;
                }
                monsterData[i][1] += randomInt(5) - 2;
                break;
            case 21:
                monsterData[i][17]--;
                if (monsterData[i][17] == 0) {
                    monsterData[i][11] = 0;
                    monsterData[i][10] = 0;
                } else if (monsterData[i][17] <= -30) {
                    monsterData[i][11] = -speed * 10;
                    monsterData[i][10] = 0;
                }
                break;
            case 22:
                monsterData[i][17]++;
                if (monsterData[i][17] == 0) {
                    monsterData[i][10] = (playerData[0][0] * 10 - monsterData[i][0]) / 25;
                    monsterData[i][11] = (playerData[0][1] * 10 - monsterData[i][1]) / 25;
                } else if (monsterData[i][17] % 6 < 3) {
                    monsterData[i][1] += 10;
                } else if (monsterData[i][17] % 6 >= 3) {
                    monsterData[i][1] -= 10;
                }
                break;
            case 23:
                if (monsterData[i][0] / 10 <= 120) {
                    monsterData[i][17]++;
                    monsterData[i][10] = 0;
                    monsterData[i][11] = 0;
                }
                if (monsterData[i][17] > 0) {
                    monsterData[i][17]++;
                    if (monsterData[i][17] >= 40) {
                        monsterData[i][10] = randomInt(20) + 10;
                        monsterData[i][14] = 1;
                    }
                }
                break;
            case 31:
                if (dt % 4 == 0) {
                    monsterData[i][11] += monsterData[i][17] * 10;
                    if (monsterData[i][11] <= -speed * 10) {
                        monsterData[i][17] = 3;
                    } else if (monsterData[i][11] >= speed * 10) {
                        monsterData[i][17] = -3;
                    }
                }
                break;
            case 35:
                if (monsterData[i][0] / 10 <= 120) {
                    if (monsterData[i][1] / 10 <= 41 - monsterData[i][9] / 2) {
                        monsterData[i][11] = speed * 10;
                        monsterData[i][10] = -monsterData[i][10];
                        monsterData[i][14] = 1;
                    } else if (monsterData[i][1] / 10 >= 164 - monsterData[i][9] / 2) {
                        monsterData[i][11] = -speed * 10;
                        monsterData[i][10] = -monsterData[i][10];
                        monsterData[i][14] = 1;
                    }
                }
                if (monsterData[i][0] / 10 >= 140) {
                    monsterData[i][11] = 0;
                    monsterData[i][10] = -speed * 10;
                    monsterData[i][14] = -1;
                }
                break;
            case 36:
                if (monsterData[i][0] / 10 <= 120) {
                    if (monsterData[i][1] / 10 <= 82 - monsterData[i][9] / 2 && monsterData[i][1] / 10 > 41) {
                        monsterData[i][11] = -speed * 10;
                        monsterData[i][10] = -monsterData[i][11];
                        monsterData[i][14] = 1;
                    } else if (monsterData[i][1] / 10 <= 123 - monsterData[i][9] / 2 && monsterData[i][1] / 10 > 82) {
                        monsterData[i][11] = speed * 10;
                        monsterData[i][10] = -monsterData[i][10];
                        monsterData[i][14] = 1;
                    }
                }
                if (monsterData[i][0] / 10 >= 140) {
                    monsterData[i][11] = 0;
                    monsterData[i][10] = -speed * 10;
                    monsterData[i][14] = -1;
                }
                break;
            case 37:
                if (monsterData[i][0] / 10 <= 120) {
                    if (monsterData[i][1] / 10 <= (208 - monsterData[i][9]) / 2) {
                        monsterData[i][11] += 5;
                    } else {
                        monsterData[i][11] -= 5;
                    }
                }
                break;
            case 38: {
                if (monsterData[i][1] / 10 <= 69) {
                    monsterData[i][11] = monsterData[i][11] - speed;
                    int vySquared = monsterData[i][11] * monsterData[i][11];
                    int base = speed * 10;
                    monsterData[i][10] = (base * base * 2 - vySquared) / monsterData[i][10];
                    break;
                }
                monsterData[i][11] = monsterData[i][11] + speed;
                int vySquared = monsterData[i][11] * monsterData[i][11];
                int base = speed * 10;
                monsterData[i][10] = (base * base * 2 - vySquared) / monsterData[i][10];
                break;
            }
            case 39:
                if (monsterData[i][0] / 10 <= 120) {
                    if (monsterData[i][1] / 10 <= (208 - monsterData[i][9]) / 2) {
                        monsterData[i][11] -= 4;
                    } else {
                        monsterData[i][11] += 4;
                    }
                }
                break;
            case 40:
                if (monsterData[i][17] > 0) {
                    monsterData[i][17]--;
                    break;
                }
                if (monsterData[i][17] == 0) {
                    monsterData[i][11] = -monsterData[i][11];
                    monsterData[i][17]--;
                    monsterData[i][10] = speed * 8;
                }
                break;
            case 41:
                if (monsterData[i][17] > 0) {
                    monsterData[i][17]--;
                    break;
                }
                if (monsterData[i][17] == 0) {
                    monsterData[i][17]--;
                    monsterData[i][11] = monsterData[i][11] / absValue(monsterData[i][11]) * (monsterData[i][13] + 2) * 15;
                    break;
                }
                if (dt % 4 == 0) {
                    monsterData[i][10] += 30;
                }
                break;
            default:
                break;
        }
        if (monsterData[i][15] == 3) {
            if (!bFreeze && !motionStopped && !bossHalted) {
                monsterData[i][0] = monsterData[i][0] + monsterData[i][10];
                monsterData[i][1] = monsterData[i][1] + monsterData[i][11];
            }
        } else if (monsterData[i][16] > 4 && !bFreeze && !motionStopped) {
            monsterData[i][0] = monsterData[i][0] + monsterData[i][10];
            monsterData[i][1] = monsterData[i][1] + monsterData[i][11];
        }
    }

    private void randomizeVelocity(byte byte0) {
        if (monsterData[byte0][0] / 10 > 120 && monsterData[byte0][0] / 10 < 180 && monsterData[byte0][1] / 10 < 208 - monsterData[byte0][9] && monsterData[byte0][1] / 10 > 0) {
            monsterData[byte0][11] = (randomInt(10) + 10) * (randomInt(2) != 0 ? 1 : -1);
            monsterData[byte0][10] = (randomInt(10) + 10) * (randomInt(2) != 0 ? 1 : -1);
            monsterData[byte0][17] = 1;
        } else {
            // Head back toward the centre of the screen
            monsterData[byte0][11] = (randomInt(10) + 10) * (monsterData[byte0][1] / 10 > 104 ? -1 : 1);
            monsterData[byte0][10] = (randomInt(10) + 10) * (monsterData[byte0][0] / 10 > 120 ? -1 : 1);
        }
    }

}
