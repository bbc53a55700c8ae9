package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import game.sdk.core.event.GameCallback;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {
    private int phase;
    private TileMap tileMap = null;
    private short state;
    private boolean fireHeld;
    private int bossDeathTimer = 0;
    private Image coverImage = null;
    private Random random = new Random();
    private byte mode = 0;
    private byte level = 0;
    private int[] highScores = {200, 100, 50, 40, 20};
    private String[] highScoreNames = {"WWW", "WWW", "WWW", "WWW", "WWW"};
    private RecordStore recordStore;
    private byte[] flagsRecord = {1, 1};
    private long bestTime = 1000000L;
    private byte[] optionsRecord = {1, 1};
    private byte playerWidth;
    private byte playerHeight;
    private byte bulletWidth = 10;
    private byte bulletHeight = 3;
    private byte respawnTimer;
    private int bossMaxHp = 0;
    private int[][] enemyShots;
    private int[][] bullets;
    private int[][] enemies;
    private int[][] effectSlots;
    private byte[][] monsterTable = null;
    private int[][] players;
    private int stageScore = 0;
    private int finalScore = 0;
    private byte moveX = 0;
    private byte moveY = 0;
    private byte subState;
    private byte energyTick = 0;
    private short tickCount;
    private short stepCount;
    private boolean invincible = false;
    private short delay = 50;
    private boolean paused = false;
    private int hitX = 0;
    private int hitY = 0;
    private int hitWidth = 0;
    private int hitHeight = 0;
    private short bossIndex;
    private byte monsterCount = 0;
    private byte energyInterval;
    private byte menuIndex;
    private final byte keyUp;
    private final byte keyDown;
    private final byte keyLeft;
    private final byte keyRight;
    private final byte keyFire;
    private final byte keyBack;
    private Image[] commonImages;
    private Image[] playerImages;
    private Image[] monsterImages;
    private Image[] bossImages;
    private byte lives;
    private boolean respawning;
    private boolean bossWarning;
    private boolean energyLocked;
    private int score;
    private short comboPoints;
    private int frameCount;
    private int hitCount;
    private int killCount;
    private byte resultCode;
    private boolean stageClear;
    private boolean bossEnraged;
    private int waveCount;
    private byte targetIndex;
    byte beamHeight;
    byte beamSegmentWidth;
    private byte bossType;
    private byte bossParts;
    private byte bossAction;
    private short bossActionTimer;
    private short[] bossPartSlots;
    private byte selection;
    private boolean bonusMode;
    private short bonusTimer;
    int bonusTotal;
    private Image overlay;
    private final byte keyMenu;

    private void damageEnemy(int enemy, int damage, int bullet, int weapon) {
        phase = 206;
        if (!invincible) {
            enemies[enemy][3] = enemies[enemy][3] - damage;
        }
        if (bonusMode) {
            comboPoints += 4;
        }
        try {
            // the boss gets enraged whenever its hit points cross one of the thresholds
            if (enemies[enemy][3] > 0 && enemies[enemy][15] == 3) {
                if (bossType == 4) {
                    if (enemies[enemy][3] < bossMaxHp * 2 / 3 && enemies[enemy][3] + damage >= bossMaxHp * 2 / 3) {
                        startBossRage();
                    } else if (enemies[enemy][3] < bossMaxHp / 3 && enemies[enemy][3] + damage >= bossMaxHp / 3) {
                        startBossRage();
                    }
                } else if (bossType == 0) {
                    if (enemies[enemy][3] < bossMaxHp * 3 / 4 && enemies[enemy][3] + damage >= bossMaxHp * 3 / 4) {
                        startBossRage();
                    } else if (enemies[enemy][3] < bossMaxHp / 2 && enemies[enemy][3] + damage >= bossMaxHp / 2) {
                        startBossRage();
                    } else if (enemies[enemy][3] < bossMaxHp / 4 && enemies[enemy][3] + damage >= bossMaxHp / 4) {
                        startBossRage();
                    }
                }
            }
            if (enemies[enemy][3] <= 0) {
                killCount++;
                enemies[enemy][4] = -1;
                if (enemies[enemy][15] == 3) {
                    resultCode = 6;
                    bossDeathTimer = 50;
                    if (level != 9) {
                        stageClear = true;
                    }
                    bossActionTimer = 0;
                    if (enemies[enemy][2] == 7) {
                        bossEnraged = true;
                        bossAction = -1;
                        bossActionTimer = 0;
                        if (bossParts > 3) {
                            stageClear = false;
                            enemies[enemy][4] = 1;
                            enemies[enemy][0] = 2450;
                            enemies[enemy][10] = -20;
                            enemies[enemy][3] = bossMaxHp;
                            enemies[enemy][17] = 0;
                        } else if (bossParts > 1) {
                            stageClear = false;
                            for (int slot = 0; slot < 3; slot++) {
                                if (bossPartSlots[slot] == enemy) {
                                    bossPartSlots[slot] = -2;
                                    break;
                                }
                            }
                            rearrangeBossParts();
                        }
                        if (bossParts < 1) {
                            stageClear = true;
                        }
                        spawnFlash(enemies[enemy][0] / 10, enemies[enemy][1] / 10 + 5, 30, 20);
                        bossParts--;
                    }
                }
                score += enemies[enemy][19];
                stageScore += enemies[enemy][19];
                if (enemies[enemy][15] == 2) {
                    playSound(3);
                }
                addEffect(enemies[enemy][0] / 10 + enemies[enemy][8] / 2, enemies[enemy][1] / 10 + enemies[enemy][9] / 2, 0, 1);
            } else if (weapon == 24) {
                addEffect(bullets[bullet][0] / 10 + bulletWidth, bullets[bullet][1] / 10 + bulletHeight / 2, 0, 2);
            } else if (frameCount % 4 == 0) {
                addEffect(enemies[enemy][0] / 10 + enemies[enemy][8] / 2, enemies[enemy][1] / 10 + enemies[enemy][9] / 2, 0, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startBossRage() {
        bossEnraged = true;
        bossAction = -1;
        bossActionTimer = 0;
    }

    private void drawFan(Graphics graphics, int x, int y, int count, int step) {
        for (byte n = 0; n <= count; n++) {
            graphics.drawLine(x + n * step, y - n * step, x + n * step, y + n * step);
        }
    }

    private void gameOver() {
        mode = 4;
        frameCount = 0;
        level = 0;
        finalScore = score;
        clearStage();
        energyLocked = false;
        coverImage = loadImage("/fengmian.png");
        if (finalScore > highScores[4]) {
            state = 100;
        } else {
            state = 60;
        }
        refreshScreen();
    }

    private void initStage(int tileset, int layer) {
        tileMap = new TileMap();
        tileMap.init();
        if (layer != 0) {
            tileMap.addLayer(240, 208, 64, 13, 16, 16, layer, 0, 0);
        }
        tileMap.loadTiles(tileset, 16, 16);
        tileMap.build();
        frameCount = 0;
        stageScore = 0;
        killCount = 0;
        hitCount = 0;
        resultCode = 0;
    }

    private void respawnPlayer() {
        phase = 360;
        energyLocked = false;
        respawning = true;
        respawnTimer = 0;
        fireHeld = false;
        playSound(10);
        spawnFlash(players[0][0], players[0][1] - 10, playerWidth, playerHeight);
    }

    private void loadMonsterTable() {
        try {
            // number of monster entries per level
            byte[] counts = {0, 23, 24, 34, 37, 34, 33, 56, 56};
            InputStream resourceAsStream = getClass().getResourceAsStream("monlist.dat");
            DataInputStream stream = new DataInputStream(resourceAsStream);
            monsterCount = counts[level];
            for (byte n = 0; n < level; n++) {
                stream.skip(counts[n] * 4);
            }
            monsterTable = null;
            monsterTable = new byte[monsterCount][5];
            for (short row = 0; row < monsterCount; row++) {
                for (int col = 0; col < 4; col++) {
                    monsterTable[row][col] = stream.readByte();
                }
                monsterTable[row][4] = monsterTable[row][3];
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int abs(int value) {
        return value > 0 ? value : -value;
    }

    private int randomInt(int bound) {
        return (random.nextInt() & 0xfffffff) % bound;
    }

    private int randomPositive() {
        return random.nextInt() & 0xfffffff;
    }

    // integer square root by Newton's method
    private short sqrt(int value) {
        if (value == 0) {
            return 0;
        }
        long l;
        for (l = value / 2; l * l - value > 1L; l = (l + value / l) / 2L) {}
        return (short) (int) l;
    }

    private boolean movePlayerTo(int x, int y, int speed) {
        moveX = 0;
        moveY = 0;
        if (x != players[0][0]) {
            players[0][0] += (x - players[0][0]) / abs(x - players[0][0]) * speed;
        }
        if (y != players[0][1]) {
            players[0][1] += (y - players[0][1]) / abs(y - players[0][1]) * speed;
        }
        if (abs(players[0][0] - x) < speed) {
            players[0][0] = x;
        }
        if (abs(players[0][1] - y) < speed) {
            players[0][1] = y;
        }
        if (players[0][0] == x && players[0][1] == y) {
            return true;
        }
        return false;
    }

    private boolean moveBossTo(int x, int y, int speed) {
        if (x != enemies[bossIndex][0]) {
            enemies[bossIndex][0] += (x - enemies[bossIndex][0]) / abs(x - enemies[bossIndex][0]) * speed;
        }
        if (y != enemies[bossIndex][1]) {
            enemies[bossIndex][1] += (y - enemies[bossIndex][1]) / abs(y - enemies[bossIndex][1]) * speed;
        }
        if (abs(enemies[bossIndex][0] - x) < speed) {
            enemies[bossIndex][0] = x;
        }
        if (abs(enemies[bossIndex][1] - y) < speed) {
            enemies[bossIndex][1] = y;
        }
        if (enemies[bossIndex][0] == x && enemies[bossIndex][1] == y) {
            return true;
        }
        return false;
    }

    private void resetPlayerPosition() {
        players[0][0] = 0;
        players[0][1] = (208 - playerHeight) / 2;
    }

    private void regenEnergy() {
        if (!energyLocked) {
            energyTick++;
            if (energyTick == energyInterval) {
                energyTick = 0;
                players[0][4] = players[0][4] + 4;
                if (players[0][4] > 100) {
                    players[0][4] = 100;
                }
            }
        }
    }

    private void drawBeam(Graphics graphics, int startX, int y, int endX) {
        if (endX <= startX) {
            return;
        }
        int segments = (endX - startX) / beamSegmentWidth + 1;
        graphics.setClip(startX + 1, y, endX - startX - 1, beamHeight);
        // the beam body scrolls by a third of a segment each frame
        if (frameCount % 3 == 0) {
            for (int n = 0; n < segments; n++) {
                graphics.drawImage(commonImages[9], startX + n * beamSegmentWidth, y, 20);
            }
        } else if (frameCount % 3 == 1) {
            for (int n = 0; n < segments + 1; n++) {
                graphics.drawImage(commonImages[9], startX + n * beamSegmentWidth - beamSegmentWidth * 2 / 3, y, 20);
            }
        } else {
            for (int n = 0; n < segments + 1; n++) {
                graphics.drawImage(commonImages[9], startX + n * beamSegmentWidth - beamSegmentWidth / 3, y, 20);
            }
        }
        graphics.setClip(startX, y, endX - startX, beamHeight);
        if (frameCount % 2 == 0) {
            graphics.drawImage(commonImages[8], startX, y, 20);
            graphics.drawImage(commonImages[10], endX, y, 8 | 0x10);
        }
        graphics.setClip(0, -32, 240, 320);
    }

    // picks the nearest living enemy in front of the player's line of fire
    private void findTarget() {
        targetIndex = -1;
        for (byte n = 0; n < 25; n++) {
            if (enemies[n][4] != -1) {
                computeHitBox(n);
                if (hitY + hitHeight > players[0][1] + beamHeight / 2 && hitY < players[0][1] + beamHeight / 2 && hitX > players[0][0]) {
                    if (targetIndex == -1) {
                        targetIndex = n;
                    } else if (enemies[n][0] < enemies[targetIndex][0]) {
                        targetIndex = n;
                    }
                }
            }
        }
    }

    private void computeHitBox(int enemy) {
        hitX = enemies[enemy][0] / 10;
        hitY = enemies[enemy][1] / 10;
        hitWidth = enemies[enemy][8];
        hitHeight = enemies[enemy][9];
        if (enemies[enemy][15] == 3) {
            if (enemies[enemy][2] == 7) {
                hitX += 8;
                hitY += 7;
                hitWidth = 30;
                hitHeight = 15;
            } else if (enemies[enemy][2] == 0) {
                if (bossParts == 1) {
                    hitX += 20;
                    hitY += 5;
                    hitWidth = 23;
                    hitHeight = 25;
                } else {
                    hitX += 20;
                    hitY += 5;
                    hitWidth = 30;
                    hitHeight = 60;
                }
            } else if (enemies[enemy][2] == 4) {
                hitX += 9;
                hitY += 24;
                hitWidth = 53;
                hitHeight = 34;
            } else if (enemies[enemy][2] == 10) {
                hitX += 20;
                hitWidth = 30;
                hitHeight = 35;
            }
        } else if (enemies[enemy][15] == 2) {
            hitX += 2;
            hitY += 4;
            hitWidth -= 10;
            hitHeight -= 5;
        } else {
            hitX += 2;
            hitY += 2;
            hitWidth -= 3;
            hitHeight -= 3;
        }
    }

    private void loadBoss(int type) {
        for (int n = 0; n < monsterImages.length; n++) {
            if (n != 2 && n != 3) {
                monsterImages[n] = null;
            }
        }
        clearEnemyShots();
        switch (type) {
            case 0:
                loadBoss0Images();
                setupBoss(0, 18);
                bossParts = 4;
                break;
            case 4:
                loadBoss4Images();
                setupBoss(4, 17);
                bossParts = 3;
                break;
            case 7:
                loadBoss7Images();
                setupBoss(7, 19);
                bossParts = 8;
                break;
            case 10:
                loadBoss10Images();
                setupBoss(10, 18);
                bossParts = 1;
                break;
            default:
                break;
        }
        bossType = (byte) type;
        bossAction = 0;
        bossActionTimer = 0;
    }

    private void clearEnemyShots() {
        for (byte n = 0; n < 50; n++) {
            enemyShots[n][2] = -1;
        }
    }

    private void drawBoss(Graphics graphics, int enemy) {
        int x = enemies[enemy][0] / 10;
        int y = enemies[enemy][1] / 10;
        switch (bossType) {
            case 0:
                switch (bossParts) {
                    case 1:
                        graphics.drawImage(bossImages[0], x + 20, y, 20);
                        break;
                    case 2:
                        graphics.drawImage(bossImages[0], x + 20, y, 20);
                        graphics.drawImage(bossImages[2], x + 20, y + 18, 20);
                        break;
                    case 3:
                        graphics.drawImage(bossImages[0], x + 20, y, 20);
                        graphics.drawImage(bossImages[1], x, y, 20);
                        graphics.drawImage(bossImages[2], x + 20, y + 18, 20);
                        break;
                    case 4:
                        graphics.drawImage(bossImages[0], x + 20, y, 20);
                        graphics.drawImage(bossImages[1], x, y, 20);
                        graphics.drawImage(bossImages[2], x + 20, y + 18, 20);
                        graphics.drawImage(bossImages[3], x + 3, y + 39, 20);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (bossParts) {
                    case 1:
                        graphics.drawImage(bossImages[0], x, y + 16, 20);
                        break;
                    case 2:
                        graphics.drawImage(bossImages[0], x, y + 16, 20);
                        graphics.drawImage(bossImages[1], x + 14, y + 27, 20);
                        break;
                    case 3:
                        graphics.drawImage(bossImages[0], x, y + 16, 20);
                        graphics.drawImage(bossImages[1], x + 14, y + 27, 20);
                        graphics.drawImage(bossImages[2], x, y, 20);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                if (enemies[enemy][22] == 1 && bossEnraged) {
                    graphics.drawImage(bossImages[1], enemies[enemy][0] / 10 - 8, enemies[enemy][1] / 10, 20);
                } else {
                    graphics.drawImage(bossImages[0], enemies[enemy][0] / 10, enemies[enemy][1] / 10, 20);
                }
                graphics.drawImage(bossImages[2], 195, 164, 20);
                break;
            case 10:
                if (enemies[enemy][22] == 0) {
                    graphics.drawImage(bossImages[1], enemies[enemy][0] / 10, enemies[enemy][1] / 10, 20);
                    break;
                }
                graphics.drawImage(bossImages[0], enemies[enemy][0] / 10, enemies[enemy][1] / 10, 20);
                break;
            default:
                break;
        }
    }

    // keeps the enemy inside the right half of the screen and re-rolls its speed now and then
    private void bounceEnemy(byte enemy) {
        if ((enemies[enemy][1] + enemies[enemy][11]) / 10 < -enemies[enemy][9] / 2
                || (enemies[enemy][1] + enemies[enemy][11]) / 10 > 208 - enemies[enemy][9] / 2) {
            enemies[enemy][11] = -enemies[enemy][11];
        }
        if ((enemies[enemy][0] + enemies[enemy][10]) / 10 > 240 - enemies[enemy][8] / 2 || (enemies[enemy][0] + enemies[enemy][10]) / 10 < 120) {
            enemies[enemy][10] = -enemies[enemy][10];
        }
        if (enemies[enemy][3] % 501 == 0) {
            enemies[enemy][11] = (randomInt(20) + 20) * (randomInt(2) == 0 ? -1 : 1);
            if (enemies[enemy][7] == 18) {
                enemies[enemy][10] = 0;
            } else {
                enemies[enemy][10] = (randomInt(20) + 20) * (randomInt(2) == 0 ? -1 : 1);
            }
        }
    }

    private void loadCommonImages() {
        if (commonImages == null) {
            commonImages = new Image[42];
            int[] sizes = {186, 261, 231, 267, 251, 184, 176, 179, 227, 248, 245, 253, 253, 268, 192, 186, 189, 188, 188,
                    187, 191, 185, 191, 191, 186, 204, 192, 187, 187, 201, 2825, 169, 204};
            loadPackedImages(commonImages, 0, "/must.p", 9472, sizes, 0, sizes.length - 1);
        }
    }

    private void loadMonsterImages() {
        monsterImages = null;
        monsterImages = new Image[16];
        int[] sizes = {634, 656, 235, 235, 273, 631, 679, 253, 668, 626, 231, 225, 292, 295, 275, 273};
        loadPackedImages(monsterImages, 0, "/mon.p", 6481, sizes, 0, sizes.length - 1);
    }

    private void loadPlayerImages() {
        if (playerImages == null) {
            playerImages = new Image[12];
            int[] sizes = {229, 228, 231, 224, 275, 272, 278, 299, 313, 318, 326, 298};
            loadPackedImages(playerImages, 0, "/me.p", 3291, sizes, 0, sizes.length - 1);
        }
    }

    private void loadAllBossImages() {
        bossImages = null;
        bossImages = new Image[12];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadPackedImages(bossImages, 0, "/boss.p", 7634, sizes, 0, sizes.length - 1);
    }

    private void loadBoss4Images() {
        bossImages = null;
        System.gc();
        bossImages = new Image[3];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadPackedImages(bossImages, 0, "/boss.p", 7634, sizes, 4, 6);
    }

    private void loadBoss0Images() {
        bossImages = null;
        System.gc();
        bossImages = new Image[4];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadPackedImages(bossImages, 0, "/boss.p", 7634, sizes, 0, 3);
    }

    private void loadBoss7Images() {
        bossImages = null;
        System.gc();
        bossImages = new Image[3];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadPackedImages(bossImages, 0, "/boss.p", 7634, sizes, 7, 9);
    }

    private void loadBoss10Images() {
        bossImages = null;
        System.gc();
        bossImages = new Image[2];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadPackedImages(bossImages, 0, "/boss.p", 7634, sizes, 10, 11);
    }

    private void saveFlagsRecord() {
        try {
            recordStore = RecordStore.openRecordStore("long", true);
            recordStore.setRecord(2, flagsRecord, 0, flagsRecord.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBestTimeRecord() {
        try {
            recordStore = RecordStore.openRecordStore("long", true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream stream1 = new DataOutputStream(stream);
            stream1.writeLong(bestTime);
            byte[] data = stream.toByteArray();
            recordStore.setRecord(3, data, 0, data.length);
            stream1.close();
            stream.close();
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveOptionsRecord() {
        try {
            recordStore = RecordStore.openRecordStore("long", true);
            recordStore.setRecord(4, optionsRecord, 0, optionsRecord.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes the high score table; on first run also creates records 2 to 4
    private void writeRecords(boolean create) {
        try {
            String names = "";
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream stream1 = new DataOutputStream(stream);
            for (int n = 0; n < 5; n++) {
                stream1.writeInt(highScores[n]);
                names = new StringBuffer().append(names).append(highScoreNames[n]).toString();
            }
            stream1.writeUTF(names);
            byte[] data = stream.toByteArray();
            if (create) {
                recordStore.addRecord(data, 0, data.length);
                recordStore.addRecord(flagsRecord, 0, flagsRecord.length);
                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                DataOutputStream stream3 = new DataOutputStream(stream2);
                stream3.writeLong(bestTime);
                byte[] data1 = stream2.toByteArray();
                recordStore.addRecord(data1, 0, data1.length);
                recordStore.addRecord(optionsRecord, 0, optionsRecord.length);
                stream3.close();
                stream2.close();
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
            stream1.close();
            stream.close();
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("initRecordStore").append(e).toString());
        }
    }

    private void loadRecords() {
        try {
            recordStore = RecordStore.openRecordStore("long", true);
            phase = recordStore.getNumRecords();
            if (recordStore.getNumRecords() == 0) {
                writeRecords(true);
            }
            byte[] record = recordStore.getRecord(1);
            ByteArrayInputStream stream = new ByteArrayInputStream(record);
            DataInputStream stream1 = new DataInputStream(stream);
            for (byte n = 0; n < 5; n++) {
                highScores[n] = stream1.readInt();
            }
            String names = stream1.readUTF();
            // each name is stored as three characters
            for (byte n = 0; n < 5; n++) {
                highScoreNames[n] = names.substring(n * 3, n * 3 + 3);
            }
            flagsRecord = recordStore.getRecord(2);
            byte[] record1 = recordStore.getRecord(3);
            ByteArrayInputStream stream2 = new ByteArrayInputStream(record1);
            DataInputStream stream3 = new DataInputStream(stream2);
            bestTime = stream3.readLong();
            optionsRecord = recordStore.getRecord(4);
            stream1.close();
            stream.close();
            stream3.close();
            stream2.close();
            recordStore.closeRecordStore();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
