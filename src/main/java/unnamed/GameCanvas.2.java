package unnamed;

import engine.core.api.callback.GameCallback;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {

    private int phase;
    private String errorText;
    private TileMap overlay = null;
    private SoundPlayer gameSaver = new SoundPlayer();
    private short state;
    private byte menuState;
    private int animFrame = 0;
    private short pulseValue = 0;
    private byte pulseStep = 1;
    private Image panelImage = null;
    private Image bgImage = null;
    private Image backgroundImage = null;
    private boolean altOption = false;
    private byte helpPage;
    private byte menuIndex;
    private byte sceneId = 0;
    private int[] highScores = { 200, 100, 50, 40, 20 };
    private String[] highScoreNames = { "WWW", "WWW", "WWW", "WWW", "WWW" };
    private char[] nameChars = { 'W', 'W', 'W' };
    private Font font;
    private RecordStore recordStore;

    private byte[] flagsRecord = { 1, 1 };
    private long bestTime = 1000000; // 最快时间记录
    private byte[] unlocked = { 1, 1 }; // 关卡
    private long elapsedTime;

    private short flashPhase = 0;
    private short flashCounter = 0;
    private int[][] cursor2;
    private short[] valueTable;
    private int levelScore = 0;

    private int cursor = 0; // 分数

    private byte cursorIndex;

    private short animFrame2 = 0;
    private boolean paused2 = false;
    private short baseValue = 50;
    private boolean levelWon = false;

    private boolean animating = false;
    private int auxValue;
    private byte charCursor;
    private int textOffset = 0;
    private byte maxLives = 3;
    private int textColor;
    private int highlightColor;
    private byte lineHeight;
    private byte selectWidth;
    private byte cursor3;

    private final byte baseSpeed;
    private final byte maxCount;
    private final byte stageLimit;
    private final byte boxHeight;
    private final byte maxAmmo;

    private Image[] gameImages;

    private byte fadeDelay;
    private byte countdown;
    private boolean paused;

    private boolean frozen;
    private int totalScore;
    private short bonusTimer;

    private int frameCounter = 0;
    private int pauseTimer = 0;
    private int killCount;
    private boolean confirmMode;
    private int centerX;
    private int centerY;

    Graphics graphics;
    private boolean actionPending;
    private byte currentAnim;
    public static final int screenOffset = -10;

    private Image background;
    final int fixedValue;
    private Image[] logos;

    private String[] rankTitles;
    private final byte gameMode2;

    private byte menuRow;

    public final void paint(final Graphics graphics) {
        this.graphics = graphics;
        graphics.setFont(font);//总体字体
        try {
            switch (state) {
                case 30: {
                    if (actionPending) {
                        applyShake(graphics);
                    }
                    graphics.setColor(0);
                    graphics.drawRect(0, 0, 240, 320);

                    // # 游戏界面
                    graphics.translate(0, graphics.getTranslateY() + 32);//+上侧
                    if (sceneId == 1 || sceneId == 3 || sceneId == 5) {
                        fillBlack(graphics);
                        ++flashCounter;

                        if (this.flashPhase == 0) { //flashPhase雷和雨
                            if (this.randomInt(50) == 0) {
                                ++this.flashPhase;
                                this.flashCounter = 0;
                            }
                        } else if (this.flashPhase == 1) {
                            if (this.flashCounter % 2 == 0) {
                                graphics.drawImage(this.gameImages[13], 60 * this.randomInt(4), 80 + this.randomInt(3), 20);
                            } else {
                                this.fillWhite(graphics);
                            }
                            if (this.flashCounter >= 5) {
                                ++this.flashPhase;
                                this.flashCounter = 0;
                            }
                        } else if (this.flashPhase == 2) {
                            if (this.flashCounter % 2 == 0) {
                                graphics.drawImage(this.gameImages[13], 60 * this.randomInt(4), 80 + this.randomInt(3), 20);
                            } else {
                                this.fillWhite(graphics);
                            }
                            if (this.flashCounter >= 5) {
                                ++this.flashPhase;
                                this.flashCounter = 0;
                            }
                        } else if (this.flashPhase == 3) {
                            graphics.setColor(8947848);
                            graphics.fillRect(0, 0, 240, 208);
                            if (this.flashCounter >= 10) {
                                ++this.flashPhase;
                                this.flashCounter = 0;
                            }
                        } else if (this.flashPhase == 4) {
                            graphics.setColor(8947848 - 197379 * this.flashCounter);
                            graphics.fillRect(0, 0, 240, 208);
                            if (this.flashCounter >= 30) {
                                this.flashPhase = 0;
                                this.flashCounter = 0;
                            }
                        }
                    } else if (sceneId == 8 || sceneId == 9) {
                        fillBlack(graphics);
                    } else if (sceneId != 2 && sceneId != 6) {
                        if (sceneId == 4 || sceneId == 7) {
                            fillBlack(graphics);
                        }
                    }

                    if (sceneId != 9 && overlay != null) {
                        overlay.draw(graphics);
                    }

                    if (currentAnim > 10 && currentAnim % 2 == 0) {
                        graphics.setColor(0xff0000);
                        graphics.fillRect(0, 0, 240, 208);
                    }
                    graphics.setColor(0);
                    if (frozen) {
                        drawIntro(graphics);
                    }


                    drawMonsters(graphics);

                    drawEffects(graphics);

                    paintFrame(graphics);

                    // # 左上角 得分
                    graphics.setColor(0);
                    graphics.fillRect(0, -32, 240, 32);
                    drawScore(graphics, totalScore, 2, -23);

                    graphics.drawImage(gameImages[14 + fadeDelay], 13, -5, 36);
                    graphics.drawImage(gameImages[28], 25, -11, 20);//×

                    graphics.drawImage(gameImages[14 + countdown], 35, -5, 36);
                    graphics.setColor(0xffff00);
                    graphics.drawRect(71, -14, 51, 3);
                    graphics.setColor(0xff00);
                    graphics.fillRect(72, -13, bonusTimer / 8, 2);
                    graphics.setColor(0xffffff);
                    graphics.drawLine(72 + 50 / 2, -13, 72 + 50 / 2, -13 + 1); // 中线

                    graphics.setColor(0xffff00);
                    graphics.drawRect(71, -19, 51, 3);
                    graphics.setColor(0xff);
                    graphics.fillRect(72, -18, cursor2[0][4] / 2, 2);
                    graphics.setColor(0xffffff);
                    graphics.drawLine(72 + 15, -18, 72 + 15, -18 + 1); // 分段线
                    graphics.drawLine(72 + 33, -18, 72 + 33, -18 + 1);

                    graphics.setColor(0xffff00);
                    graphics.drawRect(71, -24, 51, 3);
                    graphics.setColor(0xff0000);//画内血条

                    graphics.fillRect(72, -23, cursor2[0][3] / 2, 2);


                    graphics.setColor(0xffff00);


                    for (int ii = 0; ii  < 3 ; ++ii) {
                        graphics.drawLine(70, 12 - 5 * ii -25, 70, 13 - 5 * ii -25);
                        graphics.drawLine(72 + 51, 12 - 5 * ii -25, 72 + 51, 13 - 5 * ii-25);

                    }
                    drawPlayer(graphics);

                    // # 底部
                    if (panelImage == null) { //面板
                        panelImage = loadImage("/mianban.png");
                    }
                    graphics.drawImage(panelImage, 0, 208, 20); //面板图

                    graphics.setColor(0);

                    graphics.drawString("龙舞", 113, 213, 20);
                    graphics.drawString("龙炎", 170, 213, 20);
                    graphics.drawString("攻击", 85, 235, 20);
                    graphics.drawString("发射", 141, 235, 20);
                    graphics.drawString("音效", 197, 235, 20);

                    if (paused2) {
                        updateScene(graphics);
                    }
                    if (paused) {
                        handleFadeEnd(graphics);
                    }

                    graphics.translate(0, -graphics.getTranslateY());
                    drawBackButton(graphics, 208);

                    break;
                }
                case 50:

                    if (levelWon) {
                        render(graphics);

                        levelWon = false;
                        releaseImages();

                        long lentmp = elapsedTime % 60000 / 1000;
                        graphics.setColor(textColor);
                        graphics.drawString("胜利过关", 120, 29, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawString("本关得分 " + levelScore, 36, 63, 20);
                        graphics.drawString("总计得分 " + totalScore, 36, 86, 20);
                        graphics.drawString("杀敌数量 " + killCount, 36, 109, 20);
                        graphics.drawString("过关时间 " + elapsedTime / 60000 + ":" + (lentmp < 10 ? "0" : "") + lentmp, 36, 132, 20);
                        graphics.drawString("奖励分数 " + (killCount * 20), 36, 155, 20);

                        totalScore += killCount * 20;

                        frameCounter = 0;
                        pauseTimer = 0;

                    }
                    if (frameCounter > 30) {
                        if (sceneId < cursor3) {
                            if (sceneId == unlocked[1]) {
                                state = 888;
                            } else {
                                startNextLevel();
                            }
                        } else {

                            render(graphics);
                            graphics.setColor(textColor);

                            graphics.drawString("恭喜您通关", 120, 25, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawString("感谢您使用星辰工", 38, 48, 20);
                            graphics.drawString("作室的游戏软件。", 38, 71, 20);
                            graphics.drawString("您的支持是我们进", 38, 94, 20);
                            graphics.drawString("步的动力，请关注", 38, 117, 20);
                            graphics.drawString("本公司其它游戏。", 38, 140, 20);
                            graphics.drawString("http://www.studio.example", 38, 163, 20);
                            drawConfirmButton(graphics, 208);

                        }
                    }
                    break;
                case 100:
                    render(graphics);
                    textOffset = selectWidth * 4;

                    graphics.setColor(textColor);
                    graphics.drawString("恭喜", 120, (208 - font.getHeight() >> 3) + 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("您打破高分记录", 40, (208 - lineHeight >> 3) * 3, 20);

                    graphics.drawString("方向键更换字母", 40, (208 - lineHeight >> 3) * 6, 20);
                    graphics.drawString("输入姓名 ", 40, (208 - lineHeight >> 3) * 5, 20);
                    for (byte b = 0; b < 3; ++b) {
                        graphics.drawChar(nameChars[b], 25 + 10 * b + textOffset, (208 - lineHeight >> 3) * 5, 20);
                    }

                    graphics.drawString("本次得分 " + cursor, 40, (208 - lineHeight >> 3) * 4, 20);
                    graphics.drawString("按右键保存得分", 40, (208 - lineHeight >> 3) * 7, 20);

                    graphics.setColor(0xffffff);
                    if (frameCounter % 6 <= 2) {
                        graphics.drawLine(25 + textOffset + 10 * charCursor - 2, (208 - lineHeight >> 3) * 5 + lineHeight, 25 + textOffset + 10 * charCursor + 10, (208 - lineHeight >> 3) * 5 + lineHeight); // 下划线
                    }

                    drawConfirmButton(graphics, 208);

                    break;

                // #游戏胜利，完成关卡
                case 90:

                    if (levelWon) {
                        render(graphics);

                        levelWon = false;
                        releaseImages();


                        graphics.setColor(textColor);
                        graphics.drawString("胜利过关", 120, 29, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawString("以前最短记录 " + bestTime / 60000 + ":" + bestTime % 60000 / 1000, 36, 86, 20);
                        graphics.drawString("您的过关时间 " + elapsedTime / 60000 + ":" + elapsedTime % 60000 / 1000, 36, 109, 20);
                        if (elapsedTime < bestTime) {
                            graphics.drawString("您已经打破记录", 36, 132, 20);
                            bestTime = elapsedTime;
                            saveBestTimeRecord();
                        }

                        frameCounter = 0;
                        pauseTimer = 0;



                        drawConfirmButton(graphics, 208);
                    }
                    break;

                case 110: {
                    render(graphics);

                    graphics.setColor(textColor);
                    graphics.drawString(new String[]{"第一章 ", "", "第一关 ", "", "第二关 ", "", "第三关 ", "", "第四关 ", "", "第五关 ", "", "第六关 ", "", "第七关 ", "", "第八关 ", "", "斗技场 ", ""}[sceneId * 2],

                            120, 20, Graphics.HCENTER | 16);
                    if (sceneId == 9) {
                        graphics.drawString("关主连战,挑战", 120, 50, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawString("玄武,蛇使,石怪,大蛇", 120, 50 + lineHeight / 2 * 3, Graphics.HCENTER | Graphics.TOP);
                    }

                    final Object logoImage = null;

                    cursorIndex = 0;

                    if (animating) {
                        animFrame2 = this.drawRays(graphics, 0, animFrame2, 2);

                    }
                    break;
                }

                case 40:

                    render(graphics);
                    graphics.setColor(textColor);

                    graphics.drawString("游戏结束", 120, (208 - lineHeight >> 3) * 2, Graphics.HCENTER | Graphics.TOP);

                    if (totalScore % 10 < maxLives) {
                        graphics.drawString("继续吗？", 120, (208 - lineHeight >> 3) * 4, Graphics.HCENTER | Graphics.TOP);


                        if (confirmMode) {
                            graphics.drawString("不", 210 - lineHeight, (208 - lineHeight >> 3) * 6, 20);
                            graphics.drawLine(28, (208 - lineHeight >> 3) * 6 + lineHeight, 47, (208 - lineHeight >> 3) * 6 + lineHeight);
                            graphics.setColor(highlightColor);
                            if (frameCounter % 6 <= 2)
                                graphics.drawString("是", 30, (208 - lineHeight >> 3) * 6, 20);
                        } else {
                            graphics.drawString("是", 30, (208 - lineHeight >> 3) * 6, 20);
                            graphics.drawLine(-2 + 210 - lineHeight, (208 - lineHeight >> 3) * 6 + lineHeight, -font.getHeight() + 210 + 24 / 2, (208 - lineHeight >> 3) * 6 + lineHeight); // 下划线
                            graphics.setColor(highlightColor);
                            if (frameCounter % 6 <= 2)
                                graphics.drawString("不", 210 - lineHeight, (208 - lineHeight >> 3) * 6, 20);
                        }
                        drawConfirmButton(graphics, 208);

                    } else {
                        drawConfirmButton(graphics, 208);

                    }
                    break;
                // #开始菜单
                case 60:

                    gameSaver.stop();


                    if (this.background == null) {
                        this.background = loadImage("/bg.png");

                    }
                    graphics.drawImage(background, 0, 0, 0);

                    graphics.setColor(textColor);
                    switch (menuState) {
                        case 0:
                            pulseValue += pulseStep * 20;
                            if (pulseValue >= 255) {
                                pulseValue = 255;
                                pulseStep = -1;
                            }
                            if (pulseValue <= 0) {
                                pulseValue = 0;
                                pulseStep = 1;
                            }
                            graphics.setColor(0xFF, pulseValue, 0);
                            graphics.fillRect(0, 0, 240, 320);
                            if (bgImage == null) {
                                bgImage = loadImage("/fengmian.png");
                            }
                            graphics.drawImage(bgImage, 0, 0, 20);

                            graphics.setColor(0xFFFFFF);
                            if (frameCounter % 4 == 0) {
                                if (++animFrame > 3) {
                                    animFrame = 0;
                                }
                            }
                            drawStripes(graphics, 110 + animFrame + 50 - 1 + 20, 287, 6, -1);
                            drawStripes(graphics, 48 - animFrame + 30 - 6, 287, 6, 1);
                            drawStripes(graphics, 110 + animFrame + 55 - 1 + 20, 287, 6, -1);
                            drawStripes(graphics, 48 - animFrame + 25 - 6, 287, 6, 1);

                            // 描边后的菜单文字
                            graphics.setColor(0x4, 0x82, 0x9c);
                            graphics.drawString(menuLabels[menuIndex],
                                    126 - 1, 277, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawString(menuLabels[menuIndex],
                                    126 + 1, 277, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawString(menuLabels[menuIndex],
                                    126, 277 - 1, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawString(menuLabels[menuIndex],
                                    126, 277 + 1, Graphics.HCENTER | Graphics.TOP);
                            graphics.setColor(268435455);
                            graphics.drawString(menuLabels[menuIndex],
                                    126, 277, Graphics.HCENTER | Graphics.TOP);

                            if (backgroundImage == null) {
                                backgroundImage = loadImage("/imy.png");
                            }
                            graphics.drawImage(backgroundImage, 238, 2, Graphics.TOP | Graphics.RIGHT);
                            drawConfirmButton(graphics, 208);
                            break;
                        case 1:
                            graphics.drawString("最高分", 120, 25, Graphics.HCENTER | Graphics.TOP);
                            for (byte b2 = 0; b2 < 5; ++b2) {
                                graphics.drawString(highScoreNames[b2], 35, 25 + (b2 + 1) * lineHeight + 5, 4 | Graphics.TOP);
                                graphics.drawString(String.valueOf(highScores[b2]), 100, 25 + (b2 + 1) * lineHeight + 5, 4 | Graphics.TOP);
                            }
                            drawBackButton(graphics, 208);
                            break;
                        case 2:

                            graphics.drawString("设  置", 120, 25, Graphics.HCENTER | Graphics.TOP);
                            int off1 = 0, off2 = 0, offset3 = 0, offset4 = 0;
                            int on = 75;
                            int off = 135;
                            int div = 85;
                            int slash = 200;
                            if (altOption) {
                                graphics.drawString("声音控制", 18, div - lineHeight, 20);
                                graphics.drawString("开", on, div, 20);
                                graphics.drawString("关", off, div, 20);
                                if (flagsRecord[1] == 1) {
                                    graphics.drawString("关", off + (offset4), slash, 20);
                                    graphics.drawLine(on - 2 + (off1) + 0, slash + lineHeight, on + selectWidth + (off1 * 2), slash + lineHeight);
                                    graphics.setColor(highlightColor);
                                    if (frameCounter % 6 <= 2)
                                        graphics.drawString("开", on + (off1), slash, 20);
                                } else {
                                    graphics.drawLine(off - 2 + offset3, slash + lineHeight, off + selectWidth + offset3, slash + lineHeight);
                                    graphics.drawString("开", on + off2, slash, 20);
                                    graphics.setColor(highlightColor);
                                    if (frameCounter % 6 <= 2)
                                        graphics.drawString("关", off + offset4, slash, 20);
                                }
                                graphics.drawString("自动发射", 18, slash - lineHeight, 20);

                            } else {
                                graphics.drawString("自动发射", 18, slash - lineHeight, 20);
                                graphics.drawString("开", on, slash, 20);
                                graphics.drawString("关", off, slash, 20);
                                if (flagsRecord[0] == 1) {
                                    graphics.drawString("关", off + offset4, div, 20);
                                    graphics.drawLine(on - 2 + off1, div + lineHeight, on + selectWidth + off1 * 2, div + lineHeight);
                                    graphics.setColor(highlightColor);
                                    if (frameCounter % 6 <= 2)
                                        graphics.drawString("开", on + off1, div, 20);
                                } else {
                                    graphics.drawString("开", off1 * 2 + on, div, 20);
                                    graphics.drawLine(off - 2 + offset3, div + lineHeight, off + selectWidth + offset3, div + lineHeight);
                                    graphics.setColor(highlightColor);
                                    if (frameCounter % 6 <= 2)
                                        graphics.drawString("关", off + offset4, div, 20);
                                }

                                graphics.drawString("声音控制", 18, div - lineHeight, 20);
                            }
                            drawBackButton(graphics, 208);


                            break;
                        // #关于
                        case 5:
                            // 游戏名称，版本，开发商，网址
                            final String[] thkTxt = {"游戏名称：", "龙之力量", "版本: V1.0", "开发商：", "星辰工作室", "网址：", "www.games.example"};
                            for (int bby5 = 0; bby5 < thkTxt.length; ++bby5) {
                                graphics.setColor(0xffff00);
                                graphics.drawString(thkTxt[bby5], 20, lineHeight * bby5 + 5, Graphics.LEFT | Graphics.TOP);
                            }
                            drawBackButton(graphics, 208);
                            break;

                        case 6:
                            if (this.logos == null) {
                                this.logos = new Image[5];
                                for (int ccy6 = 0; ccy6 < 5; ++ccy6) {
                                    logos[ccy6] = loadRecommendImage(ccy6);
                                }
                            }
                            graphics.setColor(0xffffff);
                            graphics.drawString(this.rankTitles[this.menuRow], 120, 2, 1 | 0x10);
                            graphics.drawImage(this.logos[this.menuRow], 120, 160, 2 | 1);

                            if (frameCounter % 4 == 0) {
                                if (++animFrame > 3) {
                                    animFrame = 0;
                                }
                            }
                            drawStripes(graphics, animFrame + 3, 160, 6, 1);
                            drawStripes(graphics, 236 - animFrame, 160, 6, -1);
                            drawBackButton(graphics, 208);
                            break;

                        case 3:
                            textOffset = 50;
                            switch (helpPage) {
                                default:
                                    break;
                                case 0: {
                                    graphics.drawString("游戏说明", 120, 8, Graphics.HCENTER | 16);
                                    graphics.drawString("画面左上方显示 ", textOffset, lineHeight * 1 + 2, 20);
                                    graphics.drawString("了本次游戏的分", textOffset, lineHeight * 2 + 2, 20);
                                    graphics.drawString("数、苍龙的生命", textOffset, lineHeight * 3 + 2, 20);
                                    graphics.drawString("、保险次数，每", textOffset, lineHeight * 4 + 2, 20);
                                    graphics.drawString("条生命里只可以", textOffset, lineHeight * 5 + 2, 20);
                                    graphics.drawString("使用三次保险 “", textOffset, lineHeight * 6 + 2, 20);
                                    graphics.drawString("群龙乱舞 ”；右", textOffset, lineHeight * 7 + 2, 20);


                                    break;
                                }
                                case 1:
                                    graphics.drawString("游戏说明", 120, 8, Graphics.HCENTER | Graphics.TOP);
                                    graphics.drawString("上方依次显示了", textOffset, lineHeight * 1 + 2, 20);
                                    graphics.drawString("苍龙的血槽、技", textOffset, lineHeight * 2 + 2, 20);
                                    graphics.drawString("能槽、嗜血槽，", textOffset, lineHeight * 3 + 2, 20);
                                    graphics.drawString("其中技能槽分三", textOffset, lineHeight * 4 + 2, 20);
                                    graphics.drawString("段，决定了龙的", textOffset, lineHeight * 5 + 2, 20);
                                    graphics.drawString("特技“龙炎”的", textOffset, lineHeight * 6 + 2, 20);
                                    graphics.drawString("三级威力；嗜血", textOffset, lineHeight * 7 + 2, 20);


                                    break;
                                case 2:
                                    graphics.drawString("游戏说明", 120, 8, Graphics.HCENTER | Graphics.TOP);
                                    graphics.drawString("槽则决定了龙的", textOffset, lineHeight * 1 + 2, 20);
                                    graphics.drawString("进化，杀敌可以", textOffset, lineHeight * 2 + 2, 20);
                                    graphics.drawString("增加嗜血度，蓄", textOffset, lineHeight * 3 + 2, 20);
                                    graphics.drawString("满后龙会进化，", textOffset, lineHeight * 4 + 2, 20);
                                    graphics.drawString("攻击方式威力都", textOffset, lineHeight * 5 + 2, 20);
                                    graphics.drawString("会加强，但一段", textOffset, lineHeight * 6 + 2, 20);
                                    graphics.drawString("时间后会退化。", textOffset, lineHeight * 7 + 2, 20);


                                    break;
                                case 3:
                                    graphics.drawString("游戏说明", 120, 8, Graphics.HCENTER | Graphics.TOP);
                                    graphics.drawString("苍龙身形巨大，", textOffset, lineHeight * 1 + 2, 20);
                                    graphics.drawString("但只有颈部被击", textOffset, lineHeight * 2 + 2, 20);
                                    graphics.drawString("中才会掉血，请", textOffset, lineHeight * 3 + 2, 20);
                                    graphics.drawString("玩家自行体会。", textOffset, lineHeight * 4 + 2, 20);


                                    break;
                                case 4:

                                    graphics.drawString("操作说明", 120, 8, Graphics.HCENTER | Graphics.TOP);
                                    graphics.drawString("在控制面板中", textOffset, lineHeight * 1 + 2, 20);
                                    graphics.drawString("向上钮:向上", textOffset, lineHeight * 2 + 2, 20);
                                    graphics.drawString("向下钮:向下", textOffset, lineHeight * 3 + 2, 20);
                                    graphics.drawString("向左钮:向左", textOffset, lineHeight * 4 + 2, 20);
                                    graphics.drawString("向右钮:向右", textOffset, lineHeight * 5 + 2, 20);


                                    break;
                                case 5:

                                    graphics.drawString("操作说明", 120, 8, Graphics.HCENTER | 16);
                                    graphics.drawString("在控制面板中", textOffset - 10, lineHeight * 1 + 2, 20);
                                    graphics.drawString("龙舞钮:群龙乱舞", textOffset - 10, lineHeight * 2 + 2, 20);
                                    graphics.drawString("龙炎钮:龙炎", textOffset - 10, lineHeight * 3 + 2, 20);
                                    graphics.drawString("攻击钮:发射子弹", textOffset - 10, lineHeight * 4 + 2, 20);
                                    graphics.drawString("发射钮:自动发射", textOffset - 10, lineHeight * 5 + 2, 20);
                                    graphics.drawString("音效钮:音效开关", textOffset - 10, lineHeight * 6 + 2, 20);


                                    break;
                            }
                            int hh;
                            hh = 12;
                            graphics.drawString((helpPage + 1) + "/6", 117, hh + lineHeight * 7 + 9, 1 | 0x10);

                            drawStripes(graphics, 87, hh + lineHeight * 7 + 19, 6, 1);
                            drawStripes(graphics, 147, hh + lineHeight * 7 + 19, 6, -1);
                            drawBackButton(graphics, 208);
                    }
                    break;
                case 70:
                    fillBlack(graphics);
                    graphics.translate(0, graphics.getTranslateY() + 64);
                    drawIntroScene(graphics);
                    graphics.translate(0, -graphics.getTranslateY());
                    break;
                case 71:
                    drawIntroScene(graphics);


                    break;

                case 80:

                    drawPauseMenu(graphics);
                    drawConfirmButton(graphics, 208);
                    drawBackButton(graphics, 208);
                    break;
                case 99: // 出错
                    graphics.setColor(0xff0000);
                    graphics.drawString(";Err=" + phase, 0, 20, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(errorText, 0, 40, Graphics.TOP | Graphics.LEFT);
                    break;
                case 888:
                    graphics.setColor(0x0);
                    graphics.fillRect(0, 0, 240, 208);
                    drawUnlockScreen(graphics);
                    this.checkLeftButton(this.centerX, this.centerY, 297, graphics);
                    this.checkOkButton(this.centerX, this.centerY, 297, graphics);
                    break;

                case 0:
                    paintSplash(graphics);
                    break;

            }
        } catch (Exception exception) {
            this.errorText = (new StringBuffer().append("pg").append(this.state).append("err").append(this.phase).append(exception.toString()).toString());
            this.state = 99;
            exception.printStackTrace();
        }

    }


}
