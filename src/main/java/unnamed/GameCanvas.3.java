package unnamed;

import ext.sdk.api.ui.GameCallback;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {

    private int phase;
    private String errorText;
    private GameMIDlet midlet;
    private GameSession overlay = null;
    private SaveManager gameSaver = new SaveManager();
    private short state;
    private byte menuState;
    private boolean quit = false;
    private boolean keyHeld;
    private int keyCode;
    private int animFrame = 0;
    private Image bgImage = null;
    private Image backgroundImage = null;
    private byte inputCooldown = 0;
    private boolean needsRedraw = false;
    private boolean dpadMode = true;
    private boolean altOption = false;
    private byte helpPage;
    private byte menuRow;
    private byte sceneId = 0;
    private long frameTime;
    private int[] scores = {200, 100, 50, 40, 20};
    private char nameChars[] = {'W', 'W', 'W'};
    private Font font;
    private RecordStore recordStore;
    private boolean resumeFlag = false;
    private byte[] flagsRecord = {1, 1};
    private byte[] unlocked = {1, 1};
    private long elapsedTime;
    private byte respawnTimer;
    private short bonus2 = 0;
    private byte jumpPower;
    private int[][] sprites;
    private int[][] entries;
    private byte[][] monsterList = null;
    private int[][] cursor2;
    private int levelScore = 0;
    private int cursor = 0;
    private byte gameMode = 2;
    private byte level2 = 1;
    private byte moveY = 0;
    private byte moveX = 0;
    private byte fireDelay = 0;
    private byte cursorIndex;
    private byte beat = 0;
    private byte dashCooldown = 0;
    private short stageTimer;
    private short scrollPos = 0;
    private boolean paused2 = false;
    private short health = 50;
    private byte deathCount = 0;
    private boolean animating = false;
    private byte cooldown = -1;
    private short bossIndex;
    private int hitCount;
    private byte charCursor;
    private byte pickupCount = 0;
    private short countdownEnd = 0;
    private byte maxLives = 3;
    private byte startLives = 2;
    private byte countdownStart = 3;
    private byte holdFrames = 20;
    private byte lastScene;
    private final byte cursorX;
    private final byte baseSpeed;
    private final byte gameMode2;
    private final byte mode9;
    private final byte boxWidth;
    private final byte maxCount;
    private final byte maxHealth;
    private final byte layoutMode;
    private final byte tileSize;
    private final byte fontHeight;
    private final byte menuSpacing;
    private Image[] gameImages;
    private Image[] stageImages;
    private byte countdown;
    private byte bombCount;
    private long pauseOffset;
    private boolean paused;
    private boolean frozen;
    private boolean firing;
    private int totalScore;
    private short bonusTimer;
    private int frameCounter;
    private boolean bossActive;
    private boolean confirmMode;
    private boolean flashing;
    private byte subState;
    private boolean loaded;
    private boolean allMonstersDead;
    boolean reloading;
    short[][][] hitBoxes; // координаты кнопок [набор][кнопка][x1,y1,x2,y2,код клавиши]
    private int centerX;
    private int centerY;
    private boolean bossActive2;
    private byte hintLevel;
    private boolean shown;
    private byte currentAnim;
    private boolean boostMode;
    private byte blinkInterval;
    boolean buying;
    int upgradeLevelIndex;
    final int maxFrames;
    private Image[] logos;
    private final byte panelMode;
    private byte logoIndex;

    public final void run() {
        try {
            long startTime = 0;
            while (!quit) {
                startTime = currentTime();
                switch (state) {
                    case 10:
                        if (animFrame == 2) {
                            initLevel();
                        } else if (animFrame == 12) {
                            frameCounter = 0;
                            animFrame = -1;
                            state = 70;
                        }
                        animFrame++;
                        break;

                    case 30:
                        if (reloading) {
                            reloading = false;
                            pauseOffset = currentTime();
                            state = 80;
                        }
                        if ((!paused) && (!bossActive) && !paused2 && (!loaded) && !frozen) {
                            overlay.update(gameMode);
                        }
                        frameCounter++;
                        advanceAnimation();
                        if (sceneId != 0) {
                            updatePickups();
                        }
                        checkCollisions();

                        if (paused && countdown > 0) {
                            respawnTimer++;
                            if (respawnTimer >= holdFrames) {
                                paused = false;
                                resetGame();
                                bombCount = countdownStart;
                                countdown--;
                            }
                        }
                        if (flashing) {
                            cooldown--;
                            if (cooldown < 0) {
                                flashing = false;
                            }
                        }
                        if (dashCooldown > 0) {
                            dashCooldown--;
                        }
                        if (flagsRecord[1] == 1 && jumpPower == 24 && dashCooldown == 0) {
                            dashCooldown = 5;
                            if (!paused && !firing && !frozen && bossActive2) {
                                spawnMissiles();
                            }
                        }
                        updateFiring();
                        animateCursor();
                        if ((!boostMode) && (frameCounter % 3) == 0 && !paused2) {
                            bonusTimer--;
                        }
                        if (bonusTimer < 0) {
                            bonusTimer = 0;
                        } else if (bonusTimer > 200 * 2) {
                            bonusTimer = 200 * 2;
                        }
                        if (currentAnim == -1) {
                            if (boostMode) {
                                if (bonusTimer >= 200 * 2 && level2 == 2 || bonusTimer >= 200 && level2 == 1) {
                                    flashing = true;
                                    cooldown = 30;
                                    blinkInterval = 10;
                                    currentAnim = 30;
                                }
                            } else if (bonusTimer <= 0 && level2 == 3) {
                                flashing = true;
                                cooldown = 30;
                                blinkInterval = 10;
                                currentAnim = 30;
                            }
                        }

                        if (currentAnim > 0) {
                            currentAnim--;
                            if (blinkInterval > 2) {
                                blinkInterval--;
                            }
                        } else if (currentAnim == 0) {
                            currentAnim = -1;
                            if (boostMode) {
                                level2++;
                                loadLevel(level2);
                                if (level2 == 3) {
                                    boostMode = false;
                                }
                            } else {
                                loadLevel(1);
                                boostMode = true;
                            }
                        }
                        if (sceneId == 1) {
                            if (deathCount == 7 && (hintLevel <= 1 || sprites[bossIndex][3] < 2000)) {
                                hintLevel = 1;
                                deathCount = 10;
                                paused2 = true;
                            }
                            break;
                        }
                        if (sceneId == 5) {
                            if (deathCount == 7 && bossActive) {
                                deathCount = 10;
                                paused2 = true;
                            }
                            break;
                        }
                        if (sceneId == 6 && deathCount == 7 && (hintLevel <= 1 || sprites[bossIndex][3] < 2000)) {
                            hintLevel = 1;
                            deathCount = 10;
                            paused2 = true;
                        }
                        break;

                    case 70:
                        animFrame++;
                        break;

                    case 71:
                        animFrame++;
                        break;

                    case 110:
                        if (!animating) {
                            bgImage = null;
                            backgroundImage = null;
                            overlay = null;
                            clearMonsters();
                            releaseImages();
                            gameImages[29] = null;
                            loadWEImages();
                            loadMonImages();
                            resetGame();
                            state = 30;
                            if (flagsRecord[0] == 1) {
                                gameSaver.playMusic((int) sceneId);
                            } else {
                                gameSaver.stopMusic();
                            }
                        }
                        break;

                    case 888:
                        gameSaver.stopMusic();
                        updateShop();
                        keyHeld = false;
                        break;

                    default:
                        frameCounter++;
                        if (frameCounter > 1000) {
                            frameCounter = 0;
                        }
                        break;
                }

                if ((keyHeld || needsRedraw) && !buying) {
                    handleInput();
                    needsRedraw = false;
                }
                if (inputCooldown > 0) {
                    inputCooldown--;
                }

                repaint();
                serviceRepaints();

                frameTime = currentTime() - startTime;
                if (frameTime < 80L) {
                    Thread.sleep(80L - frameTime);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorText = "rg" + state + "err" + phase + e.toString();
            System.out.println(errorText);
            repaint();
            serviceRepaints();

            // после ошибки ждём нажатия клавиши 0
            while (keyCode != 48) {
            }
        }

        midlet.exitGame();
    }

    protected final void keyPressed(int k) {
        keyHeld = true;
        keyCode = k;
    }

    protected final void keyReleased(int k) {
        keyHeld = false;
        if (dpadMode) {
            moveX = 0;
            moveY = 0;
        }
    }

    /**
     * Нажатие на экран
     */
    protected void pointerPressed(int worldX, int worldY) {
        this.centerX = worldX;
        this.centerY = worldY;

        switch (state) {
            case 30:
                findHitRegion(3, worldX, worldY); // нажатие кнопки на экране
                break;

            case 40:
                findHitRegion(5, worldX, worldY);
                break;

            case 60:
                switch (menuState) {
                    case 0:
                        findHitRegion(0, worldX, worldY); // нажатие кнопки на экране
                        break;

                    case 2:
                        int htmp5 = findHitRegion(1, worldX, worldY);
                        switch (htmp5) {
                            case 1:
                                altOption = false;
                                flagsRecord[0] = 1;
                                break;
                            case 2:
                                altOption = false;
                                flagsRecord[0] = 0;
                                break;
                            case 3:
                                altOption = true;
                                flagsRecord[1] = 1;
                                break;
                            case 4:
                                altOption = true;
                                flagsRecord[1] = 0;
                                break;
                        }
                        break;

                    case 3:
                        findHitRegion(2, worldX, worldY);
                        break;

                    case 6:
                        findHitRegion(6, worldX, worldY); // нажатие кнопки на экране
                        break;
                }
                break;

            case 80:
                int htmp1 = findHitRegion(4, worldX, worldY);
                if (htmp1 != -1) {
                    subState = (byte) htmp1;
                }
                break;

            case 888:
                upgradeLevelIndex = findHitRegion(7, worldX, worldY) - 1;
                break;
        }
    }

    protected void pointerReleased(int worldX, int worldY) {
        keyHeld = false;
        if (dpadMode) {
            moveX = 0;
            moveY = 0;
        }
        this.centerX = -1;
        this.centerY = -1;
    }

    private int findHitRegion(int buttonType, int worldX, int worldY) {
        int k;
        for (k = 0; k < hitBoxes[buttonType].length; k++) {
            if ((worldX >= hitBoxes[buttonType][k][0]) && (worldX < hitBoxes[buttonType][k][2])) {
                if ((worldY >= hitBoxes[buttonType][k][1]) && (worldY < hitBoxes[buttonType][k][3])) {
                    keyCode = hitBoxes[buttonType][k][4];
                    keyHeld = true;
                    break;
                }
            }
        }
        if (k == hitBoxes[buttonType].length) {
            return -1;
        }

        return k + 1;
    }

    private void checkOkButton(int x, int y, int screenHeight, Graphics g) {
        if (x >= 208) {
            if (x <= 240) {
                if (y >= screenHeight) {
                    if (y <= screenHeight + 21) {
                        keyCode = -5;
                        keyHeld = true;
                    }
                }
            }
        }
    }

    private void checkLeftButton(int x, int y, int screenHeight, Graphics g) {
        if (x >= 0) {
            if (x <= 31) {
                if (y >= screenHeight) {
                    if (y <= screenHeight + 21) {
                        keyCode = -7;
                        keyHeld = true;
                    }
                }
            }
        }
    }

    private final void handleInput() {

        phase = 2;

        switch (state) {

            case 30:
                if (dpadMode) {
                    if (!frozen) {
                        if (keyCode == -3 || keyCode == 52) {
                            moveX = 0;
                            moveY = (byte) -fireDelay;
                        } else if (keyCode == -4 || keyCode == 54) {
                            moveX = 0;
                            moveY = fireDelay;
                        } else if (keyCode == -1 || keyCode == 50) {
                            moveX = (byte) -fireDelay;
                            moveY = 0;
                        } else if (keyCode == -2 || keyCode == 56) {
                            moveX = fireDelay;
                            moveY = 0;
                        }
                    }
                    if (keyCode == 49) {
                        if (bombCount > 0 && !frozen && !paused2) {
                            frozen = true;
                            clearSlots();
                            entries = new int[80][5];
                            countdownEnd = -29;
                            cursor = 0;
                            resetIntro();
                        }
                    }

                    if (inputCooldown == 0) {
                        inputCooldown = 4;
                        switch (keyCode) {
                            case -7:
                                if (paused2) {
                                    if (sceneId == 1) {
                                        if (deathCount > 2 && deathCount < 6) {
                                            deathCount = 6;
                                        } else if (deathCount > 11 && deathCount < 13) {
                                            deathCount = 13;
                                        }
                                    } else if (sceneId == 2) {
                                        if (deathCount >= 2 && deathCount <= 4) {
                                            deathCount = 6;
                                        }
                                    } else if (sceneId == 3) {
                                        if (deathCount >= 2 && deathCount <= 5) {
                                            deathCount = 6;
                                        }
                                    } else if (sceneId == 4) {
                                    } else if (sceneId == 5) {
                                        if (deathCount >= 2 && deathCount < 6) {
                                            deathCount = 6;
                                        } else if (deathCount >= 11 && deathCount <= 12) {
                                            deathCount = 13;
                                        }
                                    } else if (sceneId == 6) {
                                        if (deathCount >= 2 && deathCount <= 5) {
                                            deathCount = 6;
                                        } else if (deathCount >= 11 && deathCount <= 12) {
                                            deathCount = 13;
                                        }
                                    } else if (sceneId == 7) {
                                        if (deathCount >= 2 && deathCount < 6) {
                                            deathCount = 6;
                                        }
                                    } else if (sceneId == 8) {
                                        if (deathCount >= 4 && deathCount <= 7) {
                                            deathCount = 8;
                                        } else if (deathCount >= 10 && deathCount <= 11) {
                                            deathCount = 12;
                                        }
                                    }
                                } else {
                                    pauseOffset = currentTime();
                                    state = 80;
                                    keyHeld = false;
                                    gameSaver.stopMusic();
                                }
                                break;
                            case 35:
                                flagsRecord[1] = (byte) (flagsRecord[1] ^ 1);
                                saveFlagsRecord();
                                break;
                            case 42:
                                flagsRecord[0] = (byte) (flagsRecord[0] ^ 1);
                                saveFlagsRecord();
                                if (flagsRecord[0] == 1) {
                                    gameSaver.playMusic((int) sceneId);
                                } else {
                                    gameSaver.stopMusic();
                                }
                                break;
                        }
                    }

                    if ((keyCode == 57 || keyCode == -6)) {
                        if (flagsRecord[1] != 1) {
                            if (jumpPower == 24 && dashCooldown == 0) {
                                dashCooldown = (byte) 5;
                                if (!paused) {
                                    if (!firing) {
                                        if (!frozen) {
                                            if (!paused2) {
                                                spawnMissiles();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (keyCode == 55) {
                        if (!paused) {
                            if (!firing) {
                                if (!frozen) {
                                    if (bossActive2) {
                                        if (cursor2[0][4] >= 33) {
                                            if (cursor2[0][4] >= 100) {
                                                cursor2[0][4] -= 100;
                                                bonus2 = (short) 150;
                                            } else if (cursor2[0][4] >= 66) {
                                                cursor2[0][4] -= 66;
                                                bonus2 = (short) 100;
                                            } else if (cursor2[0][4] >= 33) {
                                                bonus2 = (short) 50;
                                                cursor2[0][4] -= 33;
                                            }
                                            firing = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case 40:
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    frameCounter = 0;
                    if (keyCode == 52 || keyCode == -3 || keyCode == 53 || keyCode == -4) {
                        confirmMode = !confirmMode;
                    } else if (keyCode == -5) {
                        if (totalScore % 10 < maxLives && confirmMode) {
                            paused = false;
                            resetGame();
                            stageImages = null;
                            totalScore++;
                            resetStage();
                            loadWEImages();
                            for (int i = 0; i < pickupCount; i++) {
                                monsterList[i][3] = monsterList[i][4];
                            }
                            allMonstersDead = false;
                            pauseOffset = 0L;
                            elapsedTime = currentTime();
                            state = 30;
                            gameMode = 1;
                        } else {
                            finishGame();
                        }
                    }
                }
                break;

            case 50:
                if (sceneId == lastScene && keyCode == -5) {
                    inputCooldown = 4;
                    finishGame();
                }
                break;

            case 60: // начальное меню
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    switch (menuState) {
                        case 0:
                            if (!animating) {
                                if (keyCode == 52 || keyCode == -3) {
                                    if (menuRow == 0) {
                                        menuRow = (byte) (menuLabels.length - 1);
                                    } else {
                                        menuRow--;
                                    }
                                } else if (keyCode == 54 || keyCode == -4) {
                                    if (menuRow == menuLabels.length - 1) {
                                        menuRow = 0;
                                    } else {
                                        menuRow++;
                                    }
                                } else if (keyCode == -5 || keyCode == -6) {
                                    state = 60;

                                    switch (menuRow) {
                                        case 0:
                                            resetGame2();
                                            countdown = startLives;
                                            unlocked[0] = 1;
                                            saveProgress();
                                            startScene((byte) 1);
                                            break;
                                        case 1:
                                            resetGame2();
                                            countdown = startLives;
                                            startScene(unlocked[0]);
                                            break;
                                        case 2:
                                            menuState = (byte) 6;
                                            break;
                                        case 3:
                                            resetGame2();
                                            totalScore = 0;
                                            levelScore = 0;
                                            countdown = 0;
                                            startScene((byte) 9);
                                            break;
                                        case 4:
                                            menuState = (byte) 2;
                                            break;
                                        case 5:
                                            menuState = (byte) 3;
                                            break;
                                        case 6:
                                            menuState = (byte) 1;
                                            break;
                                        case 7:
                                            menuState = (byte) 5;
                                            break;
                                        case 8:
                                            quit = true;
                                            break;
                                    }
                                }
                            }
                            break;
                        case 1:
                        case 4:
                        case 5:
                            if (keyCode == -7) {
                                state = 60;
                                menuState = 0;
                                frameCounter = 0;
                            }
                            break;
                        case 2:
                            if (keyCode == 55 || keyCode == -2 || keyCode == 49 || keyCode == -1) {
                                altOption = !altOption;
                            }

                            if (keyCode == 52 || keyCode == -3 || keyCode == 53 || keyCode == -4) {
                                if (!altOption) {
                                    flagsRecord[0] = (byte) (flagsRecord[0] ^ 1);
                                } else {
                                    flagsRecord[1] = (byte) (flagsRecord[1] ^ 1);
                                }
                            }

                            if (keyCode == -7) {
                                saveFlagsRecord();
                                state = 60;
                                menuState = 0;
                                frameCounter = 0;
                            }
                            break;
                        case 3:
                            if ((keyCode != 52) && (keyCode != -3)) {
                                if (keyCode == 53 || keyCode == -4) {
                                    if (helpPage == (byte) 5) {
                                        helpPage = 0;
                                    } else {
                                        helpPage++;
                                    }
                                } else if (keyCode == -7) {
                                    if (resumeFlag) {
                                        frameCounter = 0;
                                        resumeFlag = false;
                                        state = 30;
                                        reloading = true;
                                    } else {
                                        state = 60;
                                        menuState = 0;
                                    }
                                }
                            } else if (helpPage == 0) {
                                helpPage = (byte) 5;
                            } else {
                                helpPage--;
                            }
                            break;
                        case 6:
                            if (keyCode == -3 || keyCode == 52) {
                                logoIndex--;
                                if (logoIndex < 0) {
                                    logoIndex = (byte) (5 - 1);
                                }
                            } else if (keyCode == -4 || keyCode == 54) {
                                logoIndex++;
                                if (logoIndex >= 5) {
                                    logoIndex = 0;
                                }
                            } else if (keyCode == -7 || keyCode == 53 || keyCode == -6) {
                                state = 60;
                                menuState = 0;
                                frameCounter = 0;
                                logos = null;
                            }
                            break;
                    }
                }
                break;

            case 70:
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    if (keyCode == -5 || keyCode == -7) {
                        showTitleScreen();
                        frameTime = currentTime();
                    }
                }
                break;

            case 71:
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    if (keyCode == -7) {
                        startScene((byte) 1);
                    }
                }
                break;

            case 80: // меню паузы
                keyHeld = false;
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    if (keyCode == 49 || keyCode == -1) {
                        if (subState == 1) {
                            subState = 4;
                        } else {
                            subState--;
                        }
                    } else if (keyCode == 55 || keyCode == -2) {
                        if (subState == 4) {
                            subState = 1;
                        } else {
                            subState++;
                        }
                    } else if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
                        if (subState == 1) {
                            inputCooldown = 4;
                            pauseOffset = currentTime() - pauseOffset;
                            state = 30;
                            if (flagsRecord[0] == 1) {
                                gameSaver.playMusic((int) sceneId);
                            }
                        } else if (subState == 2) {
                            showTitleScreen2();
                        } else if (subState == 3) {
                            resumeFlag = true;
                            subState = 1;
                            state = 60;
                            menuState = 3;
                        } else if (subState == 4) {
                            quit = true;
                        }
                    } else if (keyCode == -7) {
                        inputCooldown = 4;
                        pauseOffset = currentTime() - pauseOffset;
                        state = 30;
                        if (flagsRecord[0] == 1) {
                            gameSaver.playMusic((int) sceneId);
                        }
                    }
                }
                break;

            case 90:
                if (keyCode == -5) {
                    inputCooldown = 4;
                    showTitleScreen2();
                }
                break;

            case 100:
                if (inputCooldown == 0) {
                    inputCooldown = 4;

                    if (keyCode == -3 || keyCode == 52) {
                        if (charCursor == 0) {
                            charCursor = 2;
                        } else {
                            charCursor--;
                        }
                    } else if (keyCode == -4 || keyCode == 53) {
                        if (charCursor == 2) {
                            charCursor = 0;
                        } else {
                            charCursor++;
                        }
                    } else if (keyCode == -1 || keyCode == 49) {
                        if (nameChars[charCursor] == 'A') {
                            nameChars[charCursor] = 'Z';
                        } else {
                            nameChars[charCursor]--;
                        }
                    } else if (keyCode == -2 || keyCode == 55) {
                        if (nameChars[charCursor] == 'Z') {
                            nameChars[charCursor] = 'A';
                        } else {
                            nameChars[charCursor]++;
                        }
                    } else if (keyCode == -5) {
                        initSaveData();
                        state = 60;
                        menuState = 1;
                        frameCounter = -1;
                    }
                }
                break;

            case 888: // магазин
                keyHeld = false;
                break;
        }
    }

    private void resetGame2() {
        level2 = 1;
        animating = true;
        scrollPos = 0;
        frameCounter = -1;
        bgImage = null;
        backgroundImage = null;
        clearScene();
        animFrame = 0;
    }

    private Image loadImage(String name) {
        phase = 7895;
        Image i = null;
        try {
            i = Image.createImage(name);
        } catch (Exception e) {
            System.out.println("ImageXXXXXX " + name + e);
        }
        return i;
    }

    private void loadImageSlices(Image[] array, int startIndex, String filename, int totalSize, int[] slices, int start, int end) {
        try {
            byte[] buffer;
            buffer = new byte[totalSize];
            InputStream stream = this.getClass().getResourceAsStream(filename);
            stream.read(buffer);
            int offset = 0, count = start;
            for (int i = 0; i < start; i++) {
                offset += slices[i];
            }
            for (int i = start; i <= end; i++) {
                array[startIndex + (i - start)] = Image.createImage(buffer, offset, slices[i]);
                offset += slices[i];
                count++;
            }

            buffer = null;
        } catch (Exception e) {
            state = 99;
            e.printStackTrace();
        }
    }

    private void advanceAnimation() {
        phase = 11;
        cursorIndex++;
        if (cursorIndex >= 3) {
            beat++;
            if (beat > 3) {
                beat = 0;
            }
            cursorIndex = 0;
        }
    }
}
