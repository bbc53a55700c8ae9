package unnamed;

import java.util.Random;

import lib.sdk.core.api.GameCallback;
import lib.sdk.core.api.ServiceHandler;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, GameCallback{
    private int stageTimer;
    private String infoText;
    private GameMIDlet midlet;
    private Thread thread;
    private GameSession session = null;
    private SoundPlayer soundPlayer = new SoundPlayer();
    private short animTick;
    private byte gameState;
    private boolean paused = false;
    private boolean keyHeld;
    private int keyCode;
    private int score = 0;
    private short menuTick = 0;
    private byte menuCursor = 1;
    private Image logoImage;
    private Image backgroundImage = null;
    private Image titleImage = null;
    private Image menuImage = null;
    private Random random = new Random();
    private byte subState = 0;
    private boolean gameOver = false;
    private boolean stageIntro = true;
    private boolean needRepaint = false;
    private byte comboCount;
    private byte selectedItem;
    private byte level = 0;
    private long lastTime;
    private int[] highScores = {200, 100, 50, 40, 20};
    private String[] highScoreNames = {"WWW", "WWW", "WWW", "WWW", "WWW"};
    private String[] menuItems = {"\u65b0\u7684\u5f81\u7a0b", "\u7ee7\u7eed\u6e38\u620f", "\u7cbe\u5f69\u63a8\u8350",
            "\u6597  \u6280  \u573a", "\u8bbe        \u7f6e", "\u5e2e        \u52a9", "\u6392  \u884c  \u699c",
            "\u5173        \u4e8e", "\u9000\u51fa\u6e38\u620f"};
    private char[] nameChars = {'W', 'W', 'W'};
    private Font smallFont;
    private Font largeFont;
    private RecordStore recordStore;
    private boolean recordsLoaded = false;
    private byte[] settings = {1, 1};
    private long scoreLimit = 1000000L;
    private byte[] savedSettings = {1, 1};
    private long stageStartTime;
    private byte lives;
    private byte specialCount;
    private byte ammo = 10;
    private byte continues = 3;
    private byte weaponLevel;
    private int bonusScore = 0;
    private short killCount = 0;
    private short hitCount = 0;
    private short stageKills = 0;
    private byte enemyType;
    private int[][] bullets;
    private int[][] effects;
    private int[][] enemies;
    private int[][] items;
    private int[][] bossData;
    private byte[][] mapData = null;
    private int[][] recordTable;
    private short[] weaponSlots;
    private int scrollX = 0;
    private int scrollY = 0;
    private byte gamePhase = 2;
    private byte difficulty = 1;
    private byte frameIndex = 0;
    private byte frameDelay = 0;
    private byte playerFrame = 0;
    private byte playerDirection;
    private byte playerAction = 0;
    private byte actionTimer = 0;
    private byte hurtTimer = 0;
    private byte flashTimer = 0;
    private byte invincibleTimer = 0;
    private short spawnX;
    private short spawnY;
    private short playerSpeed = 0;
    private boolean playerHit = false;
    private short playerHp = 50;
    private short playerMaxHp;
    private byte stageStep = 0;
    private boolean bossActive = false;
    private boolean bossDefeated = false;
    private byte stageStrength;
    private int touchX = 0;
    private int touchY = 0;
    private int dragX = 0;
    private int dragY = 0;
    private byte pressedButton = -1;
    private short bossHp;
    private int bossX;
    private int bossY;
    private byte bossState;
    private int bossTimer = 0;
    private int stageMap;
    private byte waveIndex = 0;
    private short waveTimer = 0;
    private short spawnTimer = 0;
    private short stageLength = 0;
    private byte maxPower = 6;
    private byte maxLives = 3;
    private byte baseSpeed = 2;
    private byte startBombs = 3;
    private byte maxItems = 20;
    private final short screenW = 240;
    private final short screenH = 208;
    private final short midX = 120;
    private final short midY = 104;
    private final byte boxCenter = 80;
    private int highlightColor = 14336122;
    private int blueTextColor = 42468;
    private byte rowSpacing = 35;
    private byte selectWidth = 16;
    private byte rowHeight = 20;
    private byte gap = 8;
    private final byte dirNone = 0;
    private final byte dirUp = 10;
    private final byte dirDown = 30;
    private final byte dirRight = 40;
    private final byte dirLeft = 50;
    private final byte dirToGame2 = 90;
    private final byte dirToBubble = 60;
    private final byte dirToDoor = 70;
    private final byte dirToArea = 71;
    private final byte dirToMonster = 80;
    private final byte dirToEnding = 100;
    private final byte dirToAnswer = 110;
    private final byte layer = 99;
    private final byte state0 = 0;
    private final byte state2 = 2;
    private final byte state3 = 3;
    private final byte state1 = 1;
    private final byte state4 = 4;
    private final byte state5 = 5;
    private final byte bossState0 = 0;
    private final byte bossState1 = 1;
    private final byte bossState2 = 2;
    private final byte bossState3 = 3;
    private final byte bossState4 = 4;
    private final byte bossState5 = 5;
    private final byte bossState6 = 6;
    private final byte bossState7 = 7;
    private final byte bossState8 = 8;
    private final byte item0 = 0;
    private final byte item5 = 5;
    private final byte itemHeart = 8;
    private final byte itemCoin = 9;
    private final byte itemKey = 10;
    private final byte itemStar = 11;
    private final byte item13 = 13;
    private final byte itemBomb = 14;
    private final byte item24 = 24;
    private final byte item25 = 25;
    private final byte item26 = 26;
    private final byte item27 = 27;
    private final byte item28 = 28;
    private final byte item29 = 29;
    private final byte item30 = 30;
    private final byte item31 = 31;
    private final byte item32 = 32;
    private final byte bossMaxHP = 20;
    private final byte bonus5 = 30;
    private final byte bonus2 = 0;
    private final byte button0 = 2;
    private final byte button1 = 4;
    private final byte button2 = 5;
    private final byte button3 = 7;
    private final byte button4 = 8;
    private final byte button5 = 10;
    private final byte button6 = 12;
    private final byte button7 = 14;
    private final byte ending0 = 0;
    private final byte ending1 = 4;
    private final byte ending2 = 7;
    private final byte ending3 = 10;
    private final byte tileEmpty = 0;
    private final byte tileSolid = 1;
    private final byte tileLadder = 2;
    private final byte tileSpike = 3;
    private final byte tileWater = 4;
    private final byte tileDoor = 5;
    private final byte tileSwitch = 6;
    private final byte tileCoin = 7;
    private final byte tileGem = 8;
    private final byte tileSpring = 9;
    private final byte tileFire = 10;
    private final byte tileIce = 11;
    private final byte tileGoal = 12;
    private final byte tileStart = 13;
    private final byte tileA = 14;
    private final byte tileB = 15;
    private final byte tileC = 16;
    private final byte tileD = 17;
    private final byte tileE = 18;
    private final byte tileF = 19;
    private final byte tileG = 20;
    private final byte tileH = 21;
    private final byte tileI = 22;
    private final byte tileJ = 23;
    private final byte tileK = 31;
    private final byte tileL = 32;
    private final byte tileM = 33;
    private final byte tileN = 34;
    private final byte tileO = 35;
    private final byte tileP = 36;
    private final byte tileQ = 37;
    private final byte tileR = 38;
    private final byte tileS = 39;
    private final byte tileT = 40;
    private final byte tileU = 41;
    private final byte tileV = 51;
    private final byte tileW = 52;
    private final byte tileX = 81;
    private final byte tileY = 90;
    private final byte tileZ = 91;
    private final byte tileAa = 92;
    private final byte tileAb = 93;
    private final byte tileAc = 94;
    private final byte tileAd = 95;
    private final byte tileAe = 96;
    private final byte tileAf = 25;
    private final byte tileAg = 100;
    private final byte tileAh = 50;
    private final byte tileAi = 20;
    private final byte tileAj = 5;
    private final byte IDX_LEVEL = 0;
    private final byte IDX_HP_P1 = 1;
    private final byte IDX_HP_P2 = 2;
    private final byte IDX_MAINTITLE = 3;
    private final byte IDX_MENU = 4;
    private final byte IDX_LOGO = 5;
    private final byte IDX_HEX = 6;
    private final byte SLOT_COUNT = 24;
    private final byte SLOT_MON = 0;
    private final byte SLOT_BOSS = 1;
    private final byte SLOT_AMMO = 2;
    private final byte SLOT_ITEM = 3;
    private final byte SLOT_BOX = 4;
    private final byte SLOT_EBOSS = 5;
    private final byte SLOT_TRAP = 6;
    private final byte SLOT_EFFECT = 7;
    private final byte SLOT_HAZARD = 8;
    private final byte SLOT_BOSSBULLET = 9;
    private final byte SLOT_DOOR = 10;
    private final byte SLOT_PROP = 11;
    private final byte SLOT_ROCK = 12;
    private final byte SLOT_TRAIL = 13;
    private final byte SLOT_WALL = 14;
    private final byte SLOT_DIGIT = 15;
    private final byte SLOT_PAUSE = 16;
    private final byte SLOT_PAUSE2 = 17;
    private final byte SLOT_TIMEOUT = 18;
    private final byte SLOT_BONUS = 19;
    private final byte SLOT_SHIELD = 20;
    private final byte SLOT_MAGNET = 21;
    private final byte SLOT_BOMB = 22;
    private final byte SLOT_LIFE = 23;
    private byte[][] frameRects = {
        {10, 8, 5, 5},
        {14, 12, 6, 6},
        {22, 7, 7, 7}
    };
    byte[][] offsets = {
        {30, 0},
        {26, 15},
        {15, 26},
        {0, 30},
        {-15, 26},
        {-26, 15},
        {-30, 0},
        {-26, -15},
        {-15, -26},
        {0, -30},
        {15, -26},
        {26, -15}
    };
    private Image[] playerImages = null;
    private Image[] enemyImages = null;
    private Image[] effectImages = null;
    private Image[] itemImages = null;
    private byte speed = baseSpeed;
    private byte bombCount = startBombs;
    private long elapsedTime = 0L;
    private byte power = maxPower;
    private boolean bossWarning = false;
    private boolean levelCleared = false;
    private boolean playerDead = false;
    private int bestTime = 32000;
    private short timeBonus = 0;
    private int shakeX = 0;
    private int shakeY = 0;
    private int shakeTimer = 0;
    private int stageScore = 0;
    private byte bonusType = 0;
    private boolean shieldOn = false;
    private boolean canFire = true;
    private boolean autoFire = false;
    private boolean magnetOn = false;
    private byte gameSpeed = 1;
    private boolean showHelp = false;
    private boolean stageEnding = false;
    boolean touchEnabled = false;
    // touch regions per screen: left, top, right, bottom, key code
    short[][][] touchAreas = {{{60, 277, 92, 297, -3}, {160, 277, 192, 297, -4}, {94, 277, 158, 297, -5}},
            {{70, 83, 96, 123, 1}, {130, 83, 156, 123, 2}, {70, 198, 96, 238, 3}, {130, 198, 156, 238, 4}},
            {{72, 264, 99, 292, -3}, {135, 264, 163, 292, -4}},
            {{194, 267, 232, 288, 42}, {138, 267, 176, 288, 35}, {82, 267, 120, 288, 57}, {166, 245, 204, 266, 55},
            {110, 245, 148, 266, 49}, {33, 242, 52, 260, -1}, {34, 281, 52, 299, -2}, {13, 261, 33, 280, -3},
            {53, 261, 72, 279, -4}},
            {{84, 57, 156, 80, 1}, {84, 82, 156, 105, 2}, {84, 107, 156, 130, 3}, {84, 132, 156, 155, 4}},
            {{24, 132, 50, 158, -3}, {169, 132, 195, 158, -4}}, {{0, 20, 20, 200, -3}, {220, 20, 240, 200, -4}},
            {{0, 42, 240, 61, 53}, {0, 62, 240, 81, 53}, {0, 82, 240, 101, 53}, {0, 102, 240, 121, 53},
            {0, 122, 240, 141, 53}, {0, 142, 240, 161, 53}, {0, 162, 240, 181, 53}, {0, 182, 240, 201, 53},
            {0, 202, 240, 221, 53}}};
    private int canvasWidth;
    private int canvasHeight;
    Graphics bufferGraphics;
    private boolean firstPaint = true;
    private byte pressedArea = -1;
    byte touchGroup;
    byte touchIndex;
    private byte helpPage = 0;
    private byte helpPageCount = 3;
    private byte aboutPage = 0;
    private short textOffset = 0;
    private short[] rankIndices = {-1, -1, -1};
    Image bufferImage = null;
    Image overlayImage = null;
    private byte loadStep = 0;
    private boolean loading = false;
    private byte lastKey = -1;
    private boolean soundEnabled = true;
    private byte volume = 2;
    private byte vibration = 0;
    private short demoTimer = 0;
    public static final int KEY_MENU = -23;
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_SEND = -10;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int DOWN = -2;
    public static final int UP = -1;
    private byte promptTimer = 111;
    int moreGamesIndex = 0;
    Image arrowImage;
    Image buttonImage;
    Image panelImage;
    ServiceHandler serviceHandler = null;
    public static final int SPECIAL_CODE = 888;
    byte arenaLevel = 0;
    String[] arenaNames = {"\u5173\u5361 1", "\u5173\u5361 2", "\u5173\u5361 3", "\u5173\u5361 4", "\u5173\u5361 5",
            "\u5173\u5361 6", "\u5173\u5361 7", "\u5173\u5361 8", "\u5168\u90e8 1-8"};
    byte[] arenaLevels = {1, 2, 3, 4, 5, 6, 7, 8, 8};
    int arenaCursor = 0;
    boolean arenaFirst = true;
    int arenaMax = 8;
    boolean arenaStarted = false;
    boolean arenaWon = false;
    byte[] arenaRecords = new byte[arenaNames.length];
    Font arenaFont = Font.getFont(0, 0, 8);
    int listX = 120;
    int listScroll = 0;
    int listSelection = 0;
    private Image listImage = null;
    final int listTop = 45;
    final int listWidth = 120;
    final int listHeight = 70;
    final int listMargin = 2;
    final int listRowHeight = 20;
    final int listPadding = 12;
    final int listHeader = 23;
    int visibleRows = (206 - 20 - 23) / 20 + 3;
    int firstVisibleRow = 0;
    private final int recommendColumns = 6;
    private Image[] recommendImages = null;
    private String[] recommendNames = {"\u7f8e\u5973\u683c\u6597", "\u5706\u684c\u9a91\u58eb", "\u540d \u5c06", "\u5192\u9669\u5c9b2",
            "\u75af\u72c2\u7956\u739b"};
    private final byte recommendTotal = 5;
    private byte recommendIndex = 0;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.initSmsSender();
    }

    private final void initData() {
        this.smallFont = Font.getFont(0, 0, 8);
        this.largeFont = Font.getFont(0, 0, 16);
        this.recordTable = new int[2][5];
        this.loadRecords();
        this.bullets = new int[50][7];
        this.effects = new int[100][10];
        this.enemies = new int[25][24];
        this.items = new int[20][6];
        this.weaponSlots = new short[3];
        this.resetTables();
    }

    // marks every item, enemy and effect slot as free
    private void resetTables() {
        byte index;
        for(index = 0; index < 20; ++index) {
            this.items[index][2] = -1;
        }

        for(index = 0; index < 25; ++index) {
            this.enemies[index][4] = -1;
        }

        for(index = 0; index < 100; ++index) {
            this.effects[index][2] = -1;
        }

        this.clearSlots();
    }

    private void startLevel() {
        this.stageTimer = 100;
        this.resetTables();
        this.spawnX = (short)(this.randomInt(34) + 20);
        this.spawnY = (short)(this.randomInt(34) + 20);
        // per stage: strength, map id, (not read), length
        short[][] stageTable = new short[][]{
            {100, 16, 0, 110}, {100, 18, 0, 1024}, {90, 22, 0, 1024}, {80, 6, 0, 1536}, {80, 21, 0, 1640}, {90, 18, 0, 1536}, {90, 22, 0, 1536}, {90, 21, 0, 2048}, {90, 18, 0, 2560}, {90, 22, 0, 1}
        };
        this.stageScore = 0;
        this.comboCount = 0;
        this.stageStrength = (byte)stageTable[this.level][0];
        this.stageMap = stageTable[this.level][1];
        this.stageLength = stageTable[this.level][3];
        this.playerHp = 50;
        this.playerMaxHp = this.playerHp;
        this.playerDead = false;
        this.playerHit = false;
        this.bossWarning = false;
        this.shieldOn = false;
        this.canFire = true;
        this.levelCleared = false;
        this.magnetOn = false;
        this.stageKills = 0;
        this.stageEnding = false;
        this.startStage(this.stageMap, this.level);
        this.stageMap = 0;
        this.bombCount = 3;
        this.stageIntro = true;
        this.stageStep = 0;
        if (this.level != 9) {
            this.loadMonsterList();
        }

        this.gamePhase = 1;
        this.elapsedTime = 0L;
        this.stageStartTime = this.currentTime();
    }

    public final void start() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stop() {
        this.thread = null;
        this.soundPlayer.stop();
        this.soundPlayer = null;
        System.gc();
    }

    private void render(Graphics g) {
        drawGame(g);
    }
}
