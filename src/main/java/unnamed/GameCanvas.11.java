package unnamed;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import sms.payment.sdk.api.GameCallback;
import sms.payment.sdk.api.SmsSender;

public final class GameCanvas extends Canvas implements Runnable, GameCallback {
    private GameMIDlet midlet;
    private SaveManager gameSaver = new SaveManager();
    private short state;//游戏运行状态
    private boolean keyStates;
    private int keyCode;
    private int frameCount = 0;
    private Image imgSplash;
    private byte sceneId = 0; //当前关卡
    private int[] scoreSteps = {200, 100, 50, 40, 20};
    private Font font;
    private RecordStore recordStore;
    private byte[] maxMission = {1, 1};
    private int[][] sprites;
    private short stageWidth;
    private short loopCount = 0;
    private short delayFrames = 50;
    private boolean levelStarted = false;
    private int textColor;
    private final byte baseSpeed;
    private final byte stageLimit;
    private final byte speedStep;
    private final byte lifeLimit;
    private long pauseTime;
    private int targetIndex;
    private int scrollOffset;
    private byte sceneState;
    int loadStep;
    Image frameImage;
    Image barImage;
    Image arrowImage;
    SmsSender smsSender;
    byte purchaseState;
    String[] itemNames;
    byte[] itemPrices;
    int waitTimer;
    boolean confirmPending;
    int chainEnd;
    boolean finished;
    boolean buying;
    byte[] itemChecked;
    Font menuFont;
    int scrollX;
    int currentChoice;
    int buyIndex;
    private Image background;
    int item_n;
    int BBG_start;

    private long currentTime() {
        return System.currentTimeMillis();
    }

    private void drawRegion(Graphics g, Image src, int x, int y, int anchor, int transform) {
        g.drawRegion(src, 0, 0, src.getWidth(), src.getHeight(), transform, x, y, anchor);
    }

    protected void hideNotify() {
        if (state == 30) {
            state = (short) sceneState;
            gameSaver.save();
        }
    }

    protected void showNotify() {
        if (state == sceneState) {
            pauseTime = currentTime();
            state = 80;
        }
    }

    protected void paintSplash(Graphics g) {
        if (loadStep < 15) {
            if (loadStep == 5) {
                imgSplash = null;
            }
            paintProgress(g, 10, loadStep, 0);
        } else if (loadStep == 15) {
            frameImage = null;
            barImage = null;
            arrowImage = null;
        } else if (loadStep > 3 && loadStep < 10) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xff0000);
            g.fillRect(30, 270, loadStep * 20, 5);
        } else if (loadStep > 11) {
            initData();
            System.gc();
            state = 888;
            loadStep = -1;
            frameCount = -1;
        }
        loadStep++;
    }

    protected void paintProgress(Graphics g, int maxStep, int currentStep,
            int style) {
        int screenMode = 140;
        if (null == frameImage) {
            frameImage = loadEncodedImage(3, 1, 1);
            barImage = loadEncodedImage(4, 1, 1);
            arrowImage = loadEncodedImage(5, 1, 1);
        }

        // paint progress to buffer
        int screen_width = screenMode == 40 ? 128 : 240;
        int screen_height = screenMode == 40 ? 128 : 320;
        int image_wdith = frameImage.getWidth();
        int image_height = frameImage.getHeight();
        int x = (screen_width - image_wdith) >> 1;
        int y = (screen_height - image_height) >> 1;
        g.setColor(0x000000);
        g.fillRect(0, 0, screen_width, screen_height);
        g.setClip(x, y, image_wdith, image_height);
        g.setColor((style == 0) ? 0xFC0C11 : 0x990000);
        g.fillRect(x, y, image_wdith, image_height);
        if (style == 0) {
            g.setColor(0x000000);
            g.fillRect(x, y + currentStep * image_height / maxStep,
                    image_wdith, 100 + image_height - (y + currentStep
                            * image_height / maxStep));
            g.drawImage(barImage, x,
                    y + currentStep * image_height / maxStep, Graphics.TOP
                            | Graphics.LEFT);
        } else if (style == 1) {
            g.setColor(0xff0000);
            g.fillRect(x, y + image_height - currentStep
                    * (image_height / maxStep) - 18, image_wdith,
                    currentStep * (image_height / maxStep));
        } else if (style == 2) {
            g.setColor(0xff0000);
            g.fillRect(x, y + image_height - currentStep
                    * (image_height / maxStep) - 18, image_wdith,
                    currentStep * (image_height / maxStep));
            g.drawImage(arrowImage, x, y + image_height - currentStep
                    * (image_height / maxStep) - 18, Graphics.BOTTOM
                    | Graphics.LEFT);
        }
        g.drawImage(frameImage, x, y, Graphics.TOP | Graphics.LEFT);

        if (style != 0) {
            g.setColor(0x000000);
            g.fillRect(x, y + image_height - 17, image_wdith, 17);
            g.setClip(0, 0, screen_width, screen_height);
            g.setColor(0xff0000);
            g.drawString("载入数据: " + currentStep * 100 / maxStep + "%", screen_width >> 1,
                    y + image_height - 16, Graphics.TOP | Graphics.HCENTER);
        }
    }

    // Resource bytes are stored shifted by 5 and are restored before decoding.
    protected Image loadEncodedImage(int index, int type, int mode) {
        Image img = null;
        int pngLen = 0;
        int size[][] = { { 1213, 5745, 366, 424, 1749, 1715, 1760, 557, 4063,
                3157, 1126, 1198 },
                { 0, 0, 1434, 725, 347, 386 } };

        byte[] buf = new byte[size[mode][index]];
        String pngName = "";
        if (index >= 10) {
            pngName = mode == 0 ? index + ".png" : "" + index;
        } else {
            pngName = mode == 0 ? "0" + index + ".png" : "" + index;
        }
        try {
            InputStream is = this.getClass().getResourceAsStream("/" + pngName);

            for (int i = 0; i < size[mode][index]; i++) {
                buf[i] = (byte) (is.read() - 5);
            }

            img = Image.createImage(buf, pngLen, size[mode][index]);
            is.close();
            buf = null;
            System.gc();
            Thread.yield();
            return img;
        } catch (Exception e) {
            System.out.println("createImage:" + index + ".png");
            e.printStackTrace();
        }
        return img;
    }

    private void initSmsSender() {
        try {
            smsSender = new SmsSender(this);
            smsSender.open("sms://");
        } catch (ClassNotFoundException e) {
        }
    }

    public void onPurchaseResult(String num, String messageid, String fee,
            boolean success) {
        if (success) {
            purchaseState = 3;
            maxMission[1] = itemPrices[buyIndex];
            saveOptionsRecord();
            itemChecked[buyIndex] = 0;
            System.out.println("success");
            System.out.println("maxMission[1],buyingPoint = " + maxMission[1]
                    + "," + itemChecked[buyIndex]);
        } else {
            purchaseState = 2;
            for (int i = 0; i < itemChecked.length - 1; i++) {
                itemChecked[i] = 0;
            }
            System.out.println("meiyou success");
            System.out.println("maxMission[1],buyingPoint = " + maxMission[1]
                    + "," + itemChecked[buyIndex]);
        }
    }

    private void startNextLevel() {
        sceneId++;
        if (sceneId > maxMission[0]) {
            maxMission[0] = sceneId;
            saveOptionsRecord();
        }
        levelStarted = true;
        loopCount = 0;
        targetIndex = -1;
        state = 110;
    }

    final void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    final void paintShop(Graphics g) {
        if (background == null) {
            background = loadImage("/bg.png");
        }

        if (!buying) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(background, 0, 0, 0);

            g.setFont(menuFont);
            g.setColor(0x0000FF);
            g.drawString("点击屏幕选择或取消", scrollX, (item_n + 2) * 20 + 4,
                    Graphics.TOP | Graphics.RIGHT);
            g.setColor(textColor);
            g.drawString("明细", 50, 7, Graphics.TOP | Graphics.LEFT);
            g.drawString("信息费", 117, 7, Graphics.TOP | Graphics.LEFT);
            g.drawString("选择", 187, 7, Graphics.TOP | Graphics.LEFT);
            g.drawString("备注：不含通信费", 45, (item_n + 1) * 20 + 4, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < itemNames.length; i++) {
                if (i >= BBG_start && i <= BBG_start + item_n - 1) {
                    int py = (i - BBG_start + 1) * 20 + 2 + 23;
                    if (i == currentChoice) {
                        g.setColor(0x0000FF);
                    } else {
                        g.setColor(textColor);
                    }
                    g.drawString(itemNames[i], 45, py, 0);
                    String priceText = null;
                    if (itemPrices[i] <= maxMission[1]) {
                        if (i == 0) {
                            priceText = "免费";
                        } else {
                            priceText = "已开启";
                        }
                    } else if (itemPrices[i] > maxMission[1]) {
                        if (i == itemNames.length - 1) {
                            int lockedCount = 0;
                            for (int j = 0; j < itemNames.length - 1; j++) {
                                if (itemPrices[j] > maxMission[1]) {
                                    lockedCount++;
                                }
                            }
                            g.setColor(0xFFFFFF);
                            priceText = "";
                        } else {
                            g.setColor(0xFFFFFF);
                            priceText = "1 元";
                        }
                    }
                    g.drawString(priceText, 120, py, 0);
                    if (itemPrices[i] > maxMission[1]) {
                        if (itemChecked[i] == 1) {
                            g.drawRect(190, py, 12, 12);
                            g.drawLine(196, py + 7, 192, py + 3);
                            g.drawLine(196, py + 7, 203, py - 4);
                        } else if (itemChecked[i] == 0) {
                            g.drawRect(190, py, 12, 12);
                        }
                    }
                }
            }
            g.setColor(0xFFFFFF);
            if (finished) {
                g.drawString("购买", 238, 320, Graphics.RIGHT | Graphics.BOTTOM);
            }
            g.drawString("返回", 2, 320, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            if (purchaseState == 1) {
                fillScreen(g, 0x000000);
                g.setColor(0xFF0000);
                g.drawString(itemNames[buyIndex] + "购买中...", 20, 20, 0);
            } else if (purchaseState == 2) {
                fillScreen(g, 0x000000);
                g.setColor(0xFF0000);
                g.drawString("购买失败", 20, 20, 0);
            } else if (purchaseState == 3) {
                fillScreen(g, 0x000000);
                g.setColor(0xFF0000);
                g.drawString("成功购买" + itemNames[buyIndex], 20, 20, 0);
            }
        }
    }

    final void updateShop() {
        if (!buying) {
            finished = false;
            for (int i = 0; i < itemChecked.length; i++) {
                if (itemChecked[i] == 1) {
                    finished = true;
                    break;
                }
            }
            scrollX -= 2;
            if (scrollX < 0) {
                scrollX = 240;
            }

            if (keyStates) {
                if (keyCode == -5) {
                    keyStates = false;
                    if (finished) {
                        if (!sendNextPurchase()) {
                            return;
                        }
                        buying = true;
                        purchaseState = 1;
                    }
                } else if (keyCode == KEY_NUM5 || keyCode == -6) {
                    keyStates = false;
                    if (itemPrices[currentChoice] > maxMission[1]) {
                        if (currentChoice == itemChecked.length - 1) {
                            // the last entry selects or clears all locked items
                            itemChecked[currentChoice] ^= 1;
                            for (int j = 0; j < itemChecked.length - 1; j++) {
                                if (itemPrices[j] > maxMission[1]) {
                                    if (itemChecked[itemChecked.length - 1] == 1) {
                                        if (itemChecked[j] == 0) {
                                            itemChecked[j] = 1;
                                        }
                                    } else if (itemChecked[itemChecked.length - 1] == 0 && itemChecked[j] == 1) {
                                        itemChecked[j] = 0;
                                    }
                                }
                            }
                        } else {
                            itemChecked[currentChoice] ^= 1;
                            if (currentChoice <= chainEnd) {
                                if (itemChecked[currentChoice] == 1) {
                                    for (int i = 0; i < chainEnd; i++) {
                                        if (itemPrices[i] > maxMission[1]) {
                                            if (i <= currentChoice) {
                                                itemChecked[i] = 1;
                                            } else {
                                                itemChecked[i] = 0;
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i <= chainEnd; i++) {
                                        if (itemPrices[i] > maxMission[1] && i >= currentChoice) {
                                            itemChecked[i] = 0;
                                        }
                                    }
                                }
                            }
                            itemChecked[itemChecked.length - 1] = 1;

                            for (int j = 0; j < itemChecked.length - 1; j++) {
                                if (itemPrices[j] > maxMission[1] && itemChecked[j] == 0) {
                                    itemChecked[itemChecked.length - 1] = 0;
                                }
                            }
                        }
                    }
                } else if (keyCode == -7) {
                    keyStates = false;
                    if (!confirmPending) {
                        if (sceneId == maxMission[1]) {
                            keyStates = false;
                            purchaseState = 0;
                            showTitleScreen2();
                        } else {
                            startNextLevel();
                        }
                    } else {
                        confirmPending = false;
                        gameSaver.saveScore((int) sceneId);
                        state = 10;
                    }
                    for (int i = 0; i < itemChecked.length; i++) {
                        itemChecked[i] = 0;
                    }
                } else if (keyCode == -1 || keyCode == KEY_NUM2) {
                    keyStates = false;
                    currentChoice--;
                    if (currentChoice < 0) {
                        currentChoice = 0;
                    }
                    if (currentChoice < BBG_start) {
                        BBG_start--;
                    }
                } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                    keyStates = false;
                    currentChoice++;
                    if (currentChoice > itemPrices.length - 1) {
                        currentChoice = itemPrices.length - 1;
                    }
                    if (currentChoice > BBG_start + item_n - 1) {
                        BBG_start++;
                    }
                }
            }
        } else {
            switch (purchaseState) {
                case 3:
                case 2:
                    --waitTimer;
                    if (waitTimer > 10) {
                        break;
                    }
                    if (!sendNextPurchase()) {
                        buying = false;
                        itemChecked[itemChecked.length - 1] = 0;
                    } else {
                        System.out.println("zhe");
                        purchaseState = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    final boolean sendNextPurchase() {
        boolean returnValue = false;
        for (int i = 0; i < itemChecked.length - 1; i++) {
            if (itemChecked[i] == 1) {
                buyIndex = i;
                smsSender.send("YOUR_SERVICE_CODE", midlet.getAppProperty("ID"), null);
                itemChecked[i] = 0;
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    final Image loadRecommendImage(int i) {
        final int[][] info = { { 0, 0 }, { 1, 6397 }, { 2, 15175 }, { 3, 19197 }, { 4, 22365 } };
        Image img = null;
        try {
            InputStream is = this.getClass().getResourceAsStream("/tuijian");
            short index = -1;
            for (short k = 0; k < info.length; k++) {
                if (info[k][0] == i) {
                    index = k;
                    break;
                }
            }
            if (index == -1) {
                return null;
            }
            int pos = info[index][1];
            int size;

            // each entry starts with its length as a big-endian int
            is.skip(pos);
            size = (is.read() & 0x0ff) << 24 | (is.read() & 0x0ff) << 16 | (is.read() & 0x0ff) << 8 | (is.read() & 0x0ff);

            byte[] readData = new byte[size];
            is.read(readData, 0, readData.length);

            is.close();
            img = Image.createImage(readData, 0, readData.length);
            readData = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return img;
    }
}
