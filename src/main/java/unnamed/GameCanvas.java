/*
 * Runs a side-scrolling dragon shooter on a 240 by 320 touch canvas. start() launches a thread
 * whose run loop does four things each tick of about 80 ms: it updates the current state, feeds
 * the latest key or touch to handleInput, repaints, and sleeps. paint draws whichever screen the
 * short state selects. The states lead from the loading splash through the SMS shop, intro, title
 * menu and level title wipe into play, and from play to pause, continue, results and name entry.
 * Enemies, bullets and effects live in fixed int tables with positions in tenths of a pixel, and a
 * slot is free when its marker column is -1. Settings, scores, best time and unlocked levels are
 * kept in one record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import sms.payment.sdk.api.GameCallback;
import sms.payment.sdk.api.SmsSender;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// ═══════════════════════════════════════════════════════════════════════════════
// GameCanvas  ── 主游戏画布
// 负责：绘制、状态切换与游戏逻辑调度
// ═══════════════════════════════════════════════════════════════════════════════
public final class GameCanvas extends Canvas implements Runnable, GameCallback{
    /**
     * Progress marker. Many methods store their own number here on entry, and the error texts
     * built in paint and run append it. The error screen can therefore show roughly which method
     * was running when an exception escaped.
     */
    private int phase;
    /**
     * Message shown by state 99. paint and run fill it from the caught exception, and a failed
     * high-score save appends its exception to it.
     */
    private String errorText;
    private GameMIDlet midlet;
    private Thread thread;
    private TileMap tileMap = null;
    private SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * Screen being run; both run and paint switch on it. 0 splash, 10 intro loading, 30 play, 40
     * continue prompt, 50 level result, 60 title menu, 70 and 71 intro scene, 80 pause, 90 arena
     * result, 99 error, 100 name entry, 110 level title, 888 shop. hideNotify parks play in
     * suspendedState.
     */
    private short state;
    /**
     * Sub-page of the title state 60: 0 rotating menu, 1 high scores, 2 settings, 3 help, 5 about,
     * 6 recommendations.
     */
    private byte menuState;
    private boolean quit = false;
    /**
     * keyPressed and the touch helpers write keyHeld and keyCode. run passes them to handleInput
     * once per tick, so within one tick only the most recent key counts.
     */
    private boolean keyHeld;
    private int keyCode;
    private int animFrame = 0;
    /**
     * Title backdrop colour. pulseValue is the green channel and moves by 20 per frame in the
     * direction of pulseStep, turning around at 0 and 255, so the red backdrop cycles toward
     * orange and back.
     */
    private short pulseValue = 0;
    private byte pulseStep = 1;
    private Image imgSplash;
    private Image panelImage = null;
    private Image coverImage = null;
    private Image backgroundImage = null;
    private Random random = new Random();
    /**
     * Repeat gate for held keys. Most branches of handleInput act only when this is 0 and then set
     * it to 4. run lowers it once per tick, so a held key repeats about every fourth tick, roughly
     * 320 ms at 80 ms per tick.
     */
    private byte inputCooldown = 0;
    /**
     * When true, run calls handleInput for one tick even without a held key and then clears it.
     */
    private boolean needsRedraw = false;
    /**
     * Gameplay keys are handled only while this is true. Releasing a key or the touch then zeroes
     * moveX and moveY, so the dragon stops when the key is let go.
     */
    private boolean dpadMode = true;
    /**
     * Selected row on the settings page. false edits flagsRecord[0] (sound) and true edits
     * flagsRecord[1] (auto fire); paint moves the blinking highlight to match.
     */
    private boolean autoFireRow = false;
    private byte helpPage;
    /**
     * Index into menuLabels on the title page. Left and right wrap it across all nine labels, and
     * fire dispatches on it in handleInput.
     */
    private byte menuRow;
    /**
     * Current level: 1 to 8 are the story levels, 9 is the arena, and it is 0 after game over. It
     * indexes the stage table in startLevel, the title strings in paint and the scripts in
     * updateScene.
     */
    private byte sceneId = 0;
    private long frameTime;
    /**
     * The five best scores, kept descending by sortScores, each paired by index with a
     * three-character name. loadRecords replaces both arrays from record 1.
     */
    private int[] highScores = {200, 100, 50, 40, 20};
    private String[] highScoreNames = {"WWW", "WWW", "WWW", "WWW", "WWW"};
    private String[] menuLabels = {"\u65b0\u7684\u5f81\u7a0b", "\u7ee7\u7eed\u6e38\u620f", "\u7cbe\u5f69\u63a8\u8350",
            "\u6597  \u6280  \u573a", "\u8bbe        \u7f6e", "\u5e2e        \u52a9", "\u6392  \u884c  \u699c",
            "\u5173        \u4e8e", "\u9000\u51fa\u6e38\u620f"};
    /**
     * Name being typed on the high-score screen. Up and down step one letter through A to Z with
     * wrap-around.
     */
    private char[] nameChars = {'W', 'W', 'W'};
    private Font smallFont;
    private Font font = Font.getDefaultFont(); // what setFont(null) means before initData; the host needs it spelled out
    private RecordStore recordStore;
    private boolean resumeFlag = false;
    /**
     * Persistent switches, kept in record 2. [0] is sound: 1 plays the level track. [1] is auto
     * fire: 1 makes run launch missiles every fifth tick without a key.
     */
    private byte[] flagsRecord = {1, 1};
    /**
     * Shortest arena clear time in milliseconds, kept in record 3. The starting value of 1,000,000
     * ms (16:40) only matters until a first clear beats it.
     */
    private long bestTime = 1000000L;
    /**
     * Persistent progress, kept in record 4. [0] is the furthest level reached, where the continue
     * row of the menu starts. [1] is the highest level bought in the shop, and finishing that
     * level sends the player to the shop.
     */
    private byte[] maxMission = {1, 1};
    /**
     * During play this holds the level's start timestamp. finishStage and finishArena turn it into
     * the play time in milliseconds minus pauseOffset.
     */
    private long elapsedTime;
    /**
     * Size of the current form's first frame. It is used for edge clamping, aiming and missile
     * placement, and is refreshed whenever the form changes.
     */
    private byte playerWidth;
    private byte playerHeight;
    private byte bulletWidth = 10;
    private byte bulletHeight = 3;
    /**
     * Ticks spent dead so far; run respawns the dragon once this reaches holdFrames.
     */
    private byte respawnTimer;
    /**
     * Starting hit points of the boss last spawned by patterns 17 to 19. damageEnemy compares
     * current hp against fractions of it to trigger rage phases.
     */
    private int bossMaxHp = 0;
    /**
     * Lightning cycle for scenes 1, 3 and 5. flashPhase is the step of the cycle and flashCounter
     * counts paints within that step.
     */
    private short flashPhase = 0;
    private short flashCounter = 0;
    /**
     * Remaining ticks of the 7-key volley. updateFiring shoots on even values and counts it down.
     */
    private short volleyTimer = 0;
    /**
     * Player weapon. 24 means paired missiles, matching the image index the missiles use; 8 means
     * the continuous beam of the third form.
     */
    private byte weaponType;
    /**
     * Enemy shots, 50 slots. Columns: 0 and 1 position in tenths of a pixel, 2 in-use flag (-1
     * free), 3 image index in gameImages, 4 and 5 velocity in tenths per tick, 6 damage dealt to
     * the player.
     */
    private int[][] enemyBullets;
    /**
     * Player shots, 100 slots. Columns: 0 and 1 position in tenths, 2 in-use flag (-1 free), 3
     * image index, 4 and 5 velocity, 6 damage dealt to enemies, 8 and 9 hit box width and height
     * in pixels.
     */
    private int[][] playerBullets;
    /**
     * Enemy and boss slots, 25 rows. Columns: 0 and 1 position in tenths; 2 image base, also used
     * as the enemy type; 3 hit points; 4 in-use flag (-1 free); 5 current frame; 6 last frame; 7
     * movement pattern; 8 and 9 size in pixels; 10 and 11 velocity; 12 frame tick; 13 speed level;
     * 14 facing (-1 plain, otherwise mirrored); 15 class (1 aimed shooter, 2 fan shooter, 3 boss);
     * 16 fire counter; 17 pattern timer; 18 shot image; 19 score value; 20 shot damage; 21 contact
     * damage; 22 attack-frame flag; 23 firing range or part number.
     */
    private int[][] sprites;
    /**
     * Hit and explosion effects, 20 slots. Columns: 0 and 1 centre, 2 current frame (-1 free), 3
     * first image index, 4 frame count, 5 delay in paints before the first frame shows.
     */
    private int[][] effects;
    /**
     * Dragons of the bomb animation. Columns 0 and 1 are the position and 2 and 3 the velocity.
     * The table is created when a bomb starts and dropped when the bomb ends.
     */
    private int[][] bombDragons;
    /**
     * Spawn schedule of the level, read from monlist.dat. Columns: 0 image, 1 pattern, 2 trigger
     * distance as a signed byte, 3 spawns left, 4 the original count so that a continue can refill
     * column 3.
     */
    private byte[][] monsterList = null;
    /**
     * Row 0 is the player. Columns 0 and 1 are the position in pixels, 3 the hit points (0 to 100)
     * and 4 the skill energy (0 to 100).
     */
    private int[][] playerData;
    /**
     * Bomb animation state. [2] is the countdown that drawBomb steps down, and [1] is the damage
     * bombEnemies deals to every enemy at the end.
     */
    private short[] bombState;
    private int levelScore = 0;
    /**
     * Shared counter. During a bomb it is the number of bombDragons rows in use; after game over
     * it holds the final score that the name-entry screen shows and saves.
     */
    private int cursor = 0;
    /**
     * Pixels the tile map scrolls per tick. It is also the drift given to pattern-0 enemies at
     * spawn, so they move with the terrain.
     */
    private byte scrollSpeed = 2;
    /**
     * Dragon form, 1 to 3. The images for a form start at (playerType - 1) * 4 in playerImages.
     */
    private byte playerType = 1;
    /**
     * Per-frame movement set by the direction keys. drawPlayer adds it to the position during
     * paint, so the dragon moves moveStep pixels per painted frame.
     */
    private byte moveX = 0;
    private byte moveY = 0;
    private byte moveStep = 0;
    /**
     * Ticks since the pose frame last changed. Every third tick advanceAnimation moves playerPose
     * through frames 0 to 3.
     */
    private byte poseTick;
    /**
     * Selects the row of neckRects for the current form, playerType - 1.
     */
    private byte formIndex = 0;
    private byte playerPose = 0;
    /**
     * Ticks until the next missile pair may fire. Firing sets it to 5, and run lowers it by one
     * per tick.
     */
    private byte missileTimer = 0;
    private byte startDelay = 0;
    private byte energyTick = 0;
    private byte invincibleTimer = 0;
    /**
     * Random spread of 20 to 53 pixels, picked per level. Patterns 31 and 32 place their two
     * members this far above and below the vertical centre.
     */
    private short spawnX;
    private short spawnY;
    /**
     * Offset of the running wipe. The level-title bands in drawWipe shrink as it grows, and it is
     * set to 50 when a level's last enemy is gone.
     */
    private short wipeOffset = 0;
    /**
     * While true, enemy AI, enemy damage and key movement of the dragon stop, and updateScene runs
     * one script step per paint. requestRedraw and finishScene clear it.
     */
    private boolean inCutScene = false;
    private short playerHp = 50;
    /**
     * Index of the dialog line shown by either drawDialogLine. Cut-scenes preset it to -1 or -2 so
     * that the first advance lands on the start line.
     */
    private short textIndex;
    /**
     * Step of the cut-scene script in updateScene. Step 7 is the wait during a boss fight, and run
     * moves it to 10 when the boss condition is met.
     */
    private byte sceneStep = 0;
    /**
     * Set when a level or the arena ends. The result screen draws its summary and applies the kill
     * bonus once, then clears it.
     */
    private boolean levelWon = false;
    /**
     * True while a wipe or a new-game transition plays. The title menu ignores keys meanwhile, and
     * state 110 waits for it to be false before loading the level.
     */
    private boolean animating = false;
    /**
     * Enemy fire period taken from the stage table. A class-1 enemy fires when a random number mod
     * period is 1; a class-2 enemy makes a volley check every period / 2 ticks.
     */
    private byte period;
    /**
     * Output of computeHitBox for the last enemy it measured. checkCollisions, paintFrame and
     * findTarget read these right after the call.
     */
    private int hitX = 0;
    private int hitY = 0;
    private int hitWidth = 0;
    private int hitHeight = 0;
    /**
     * Invulnerability and blink timer. While flashing, run lowers it by one per tick. Enemies can
     * hurt the player only when it is 0 or less, and drawPlayer skips the frames where it divides
     * evenly by blinkInterval.
     */
    private byte blinkTimer = -1;
    /**
     * Sprite slot of the current boss, set by loadEnemyStats for patterns 17 to 19. moveBossTo and
     * the cut-scenes move that slot.
     */
    private short bossIndex;
    private int scoreDigit;
    private int scoreRest;
    /**
     * Which of the three name letters up and down change.
     */
    private byte charCursor;
    private int textOffset = 0;
    /**
     * Holds the tile-set size from the stage table only until initStage has used it.
     */
    private int stageMap;
    /**
     * Number of rows in monsterList for the current level; updatePickups walks this many.
     */
    private byte monsterCount = 0;
    /**
     * During a bomb, bombState[2] counts down to this value. handleInput sets it to -29, so the
     * dragon-wave phase lasts until the counter passes that value.
     */
    private short bombEnd = 0;
    /**
     * Counts volley shots so that firePlayerShot can sweep its direction; it wraps to 0 above
     * 10000.
     */
    private short shotCounter = 0;
    /**
     * Scroll distance the map must pass before the level can end. updateEnemies starts the ending
     * once this is exceeded and no enemy is alive.
     */
    private short stageLength = 0;
    /**
     * Missile speed in pixels per tick, copied into missileSpeed. Missiles move 10 * missileSpeed
     * tenths per tick, so 6 pixels.
     */
    private byte maxPower = 6;
    /**
     * Continues allowed per game. The continue check reads the last decimal digit of totalScore,
     * and each accepted continue adds 1 to totalScore. With a limit of 3, the prompt offers yes
     * while that digit is 0, 1 or 2.
     */
    private byte maxContinues = 3;
    private byte startLives = 2;
    private byte startBombs = 3;
    /**
     * Ticks the dragon stays dead before it respawns; 20 ticks is about 1.6 s at 80 ms per tick.
     */
    private byte holdFrames = 20;
    private final short screenW = 240;
    private final short screenH = 208;
    private final short midX = 120;
    private final short midY = 104;
    private final byte boxCenter = 80;
    private int textColor = 14336122;
    private int highlightColor = 42468;
    /**
     * Row pitch for the text pages. Several screens also place rows in multiples of (208 -
     * lineHeight) >> 3, which is 21 pixels.
     */
    private byte lineHeight = 35;
    /**
     * Width of the underline under the selected option. The name-entry screen also shifts its
     * letters right by four times this value.
     */
    private byte selectWidth = 16;
    /**
     * Ticks between energy refills in regenEnergy; each refill adds 4.
     */
    private byte energyInterval = 20;
    /**
     * Final story level. Finishing it shows the closing text instead of advancing.
     */
    private byte lastScene = 8;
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
    /**
     * Per-form rectangle, relative to the dragon's top-left corner, that enemy bodies and shots
     * must touch to hurt it: x, y, width, height. formIndex picks the row.
     */
    private byte[][] neckRects = {
        {10, 8, 5, 5},
        {14, 12, 6, 6},
        {22, 7, 7, 7}
    };
    /**
     * Twelve velocity steps 30 degrees apart, each about 30 tenths long. They start straight right
     * and turn toward positive y, that is downward on screen. spawnBurst picks one step per shot.
     */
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
    /**
     * Image sets unpacked from the packed resources. releaseImages drops all of them together, and
     * each loader refills its own array before the screens that use it are drawn.
     */
    private Image[] gameImages = null;
    private Image[] playerImages = null;
    private Image[] monsterImages = null;
    private Image[] bossImages = null;
    /**
     * Spare lives and bombs. The top bar draws each one as a single digit image, gameImages[14 +
     * value].
     */
    private byte lives = startLives;
    private byte bombCount = startBombs;
    /**
     * While paused this holds the time the pause started. On resume it becomes that pause's
     * length, which finishStage subtracts from the level time.
     */
    private long pauseOffset = 0L;
    private byte missileSpeed = maxPower;
    /**
     * Set when the player dies. It stops scrolling and stops drawing the dragon until run respawns
     * it or, with no lives left, handleFadeEnd leaves the level.
     */
    private boolean respawning = false;
    /**
     * True while a bomb plays. Enemies, bullets and scrolling stop, and drawBomb runs each paint
     * until it clears this flag.
     */
    private boolean frozen = false;
    /**
     * True during a 7-key volley. updateFiring fires and counts volleyTimer down, and energy does
     * not regenerate meanwhile.
     */
    private boolean firing = false;
    private int totalScore = 32000;
    /**
     * Evolution gauge, clamped to 0..400. Each damaging hit adds 4 while the dragon is growing;
     * form 1 evolves at 200 and form 2 at 400. In form 3 the gauge drains by 1 every third tick
     * and the dragon reverts at 0, which from 400 takes about 1200 ticks (96 s).
     */
    private short morphGauge = 0;
    /**
     * General tick counter. run advances it during play and in its default branch, where it wraps
     * past 1000. Many screens use it for blinking and timeouts, and several transitions reset it.
     */
    private int frameCounter = 0;
    /**
     * Recounted by updateEnemies on every paint, and spawnSprite adds to it in between. The level
     * can end only when it is 0.
     */
    private int liveEnemies = 0;
    /**
     * Enemies killed in the level; the result screen adds 20 points per kill.
     */
    private int killCount = 0;
    private int stageScore = 0;
    /**
     * Paints left in the boss explosion. explodeBoss draws the boss and spawns debris until the
     * value drops below 0.
     */
    private byte explosionTimer = 0;
    /**
     * True once the final boss phase is gone. Scrolling stops, updateEnemies switches the boss
     * slot to its explosion, and scene 5 leaves its fight step.
     */
    private boolean bossDefeated = false;
    /**
     * Choice on the continue prompt, true for yes; left or right flips it.
     */
    private boolean confirmMode = true;
    private boolean flashing = false;
    /**
     * True while a boss plays a committed attack or its rage sequence. A class-3 sprite does not
     * move while this is set.
     */
    private boolean attacking = false;
    /**
     * Highlighted pause row, 1 to 4: continue, main menu, help, quit.
     */
    private byte pauseRow = 1;
    /**
     * While true, scrolling pauses; resetStage and the finish methods clear it.
     */
    private boolean loaded = false;
    /**
     * Set when the map has scrolled past stageLength with no enemy alive. It stops updatePickups
     * from spawning and gives homing enemies with image 7 contact damage.
     */
    private boolean stageComplete = false;
    /**
     * Set when help was opened from the pause menu and then left. run then goes straight back to
     * the pause state, so play resumes only from there.
     */
    boolean reloading = false;
    // touch regions per screen: left, top, right, bottom, key code
    short[][][] hitBoxes = {{{60, 277, 92, 297, -3}, {160, 277, 192, 297, -4}, {94, 277, 158, 297, -5}},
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
    /**
     * Last touch point. It is -1 after release, so the on-screen OK and back checks stop matching.
     */
    private int touchX;
    private int touchY;
    Graphics graphics;
    /**
     * False while a cut-scene moves the dragon. It blocks the volley, the beam and automatic
     * missiles, and turns off edge clamping in drawPlayer.
     */
    private boolean playerControl = true;
    /**
     * Enemy slot the beam hits this tick, or -1. findTarget chooses it in paint and
     * checkCollisions damages it.
     */
    private byte targetIndex = -1;
    /**
     * Height of the beam cap image and width of one beam segment, read from gameImages[8] and [9]
     * in initPlayer.
     */
    byte beamHeight;
    byte beamSegmentWidth;
    /**
     * Boss image type (0, 4, 7 or 10) last loaded by loadBoss. It selects the AI branch, the hit
     * box and how drawBoss puts the parts together.
     */
    private byte bossType = 0;
    /**
     * Phases or parts the boss has left. Each rage sequence removes one, drawBoss draws fewer
     * parts as it drops, and running out in the final phase defeats the boss.
     */
    private byte bossParts = 3;
    /**
     * Boss attack step. 0 idles and picks a random attack after a count, positive values are
     * attacks, and -1 (set by startBossRage) runs the rage branch.
     */
    private byte attackState = 0;
    private short attackTimer = 0;
    /**
     * Sprite slots of the three parts of boss 7, in spawn order; a destroyed part's entry becomes
     * -2.
     */
    private short[] bossPartSlots = {-1, -1, -1};
    Image confirmImage = null;
    Image backImage = null;
    /**
     * Paints of screen shake left. applyShake counts down and clears shaking once the count passes
     * 0.
     */
    private byte shakeFrames = 0;
    private boolean shaking = false;
    /**
     * Morph countdown: -1 when idle, otherwise the ticks left (from 30) before the form changes.
     * While it is above 10, paint tints the screen red on even values.
     */
    private byte morphTimer = -1;
    /**
     * Direction of the next morph: true grows toward form 3, false means form 3 will revert to
     * form 1.
     */
    private boolean morphForward = true;
    private byte blinkInterval = 2;
    private byte morphPhase = 0;
    private short transitionStep = 0;
    public static final int KEY_MENU = -23;
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_SEND = -10;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int DOWN = -2;
    public static final int UP = -1;
    private byte suspendedState = 111;
    int loadStep = 0;
    Image frameImage;
    Image barImage;
    Image arrowImage;
    SmsSender smsSender = null;
    public static final int SPECIAL_CODE = 888;
    byte purchaseState = 0;
    String[] itemNames = {"\u5173\u5361 1", "\u5173\u5361 2", "\u5173\u5361 3", "\u5173\u5361 4", "\u5173\u5361 5",
            "\u5173\u5361 6", "\u5173\u5361 7", "\u5173\u5361 8", "\u5168\u90e8 1-8"};
    byte[] itemLevels = {1, 2, 3, 4, 5, 6, 7, 8, 8};
    int waitTimer = 0;
    boolean firstVisit = true;
    int chainEnd = 8;
    boolean anyChecked = false;
    boolean buying = false;
    byte[] itemChecked = new byte[itemNames.length];
    Font menuFont = Font.getFont(0, 0, 8);
    int scrollX = 120;
    int currentChoice = 0;
    int buyIndex = 0;
    private Image background = null;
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
        this.font = Font.getFont(0, 0, 16);
        this.playerData = new int[2][5];
        this.loadRecords();
        this.enemyBullets = new int[50][7];
        this.playerBullets = new int[100][10];
        this.sprites = new int[25][24];
        this.effects = new int[20][6];
        this.bombState = new short[3];
        this.resetTables();
    }

    // marks every item, enemy and effect slot as free
    private void resetTables() {
        byte index;
        for(index = 0; index < 20; ++index) {
            this.effects[index][2] = -1;
        }

        for(index = 0; index < 25; ++index) {
            this.sprites[index][4] = -1;
        }

        for(index = 0; index < 100; ++index) {
            this.playerBullets[index][2] = -1;
        }

        this.clearEnemyShots();
    }

    private void startLevel() {
        this.phase = 100;
        this.resetTables();
        this.spawnX = (short)(this.randomInt(34) + 20);
        this.spawnY = (short)(this.randomInt(34) + 20);
        // per stage: strength, map id, (not read), length
        short[][] stageTable = new short[][]{
            {100, 16, 0, 110}, {100, 18, 0, 1024}, {90, 22, 0, 1024}, {80, 6, 0, 1536}, {80, 21, 0, 1640}, {90, 18, 0, 1536}, {90, 22, 0, 1536}, {90, 21, 0, 2048}, {90, 18, 0, 2560}, {90, 22, 0, 1}
        };
        this.stageScore = 0;
        this.helpPage = 0;
        this.period = (byte)stageTable[this.sceneId][0];
        this.stageMap = stageTable[this.sceneId][1];
        this.stageLength = stageTable[this.sceneId][3];
        this.playerHp = 50;
        this.textIndex = this.playerHp;
        this.firing = false;
        this.inCutScene = false;
        this.respawning = false;
        this.bossDefeated = false;
        this.confirmMode = true;
        this.frozen = false;
        this.attacking = false;
        this.volleyTimer = 0;
        this.stageComplete = false;
        this.initStage(this.stageMap, this.sceneId);
        this.stageMap = 0;
        this.bombCount = this.startBombs;
        this.dpadMode = true;
        this.sceneStep = 0;
        if (this.sceneId != 9) {
            this.loadMonsterTable();
        }

        this.scrollSpeed = 1;
        this.pauseOffset = 0L;
        this.elapsedTime = this.currentTime();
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
        drawBackdrop(g);
    }

    // backdrop of the result, card and name-entry screens
    private void drawBackdrop(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (this.background == null) {
            this.background = this.loadImage("/bg.png");
        }
        g.drawImage(this.background, 0, 0, 0);
    }

    public final void paint(final Graphics graphics) {
        this.graphics = graphics;
        graphics.setFont(font);//总体字体
        try {
            switch (state) {
                case 30: {
                    if (shaking) {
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

                    if (sceneId != 9 && tileMap != null) {
                        tileMap.draw(graphics);
                    }

                    if (morphTimer > 10 && morphTimer % 2 == 0) {
                        graphics.setColor(0xff0000);
                        graphics.fillRect(0, 0, 240, 208);
                    }
                    graphics.setColor(0);
                    if (frozen) {
                        drawBomb(graphics);
                    }


                    updateEnemies(graphics);

                    drawEffects(graphics);

                    paintFrame(graphics);

                    // # 左上角 得分
                    graphics.setColor(0);
                    graphics.fillRect(0, -32, 240, 32);
                    drawScore(graphics, totalScore, 2, -23);

                    graphics.drawImage(gameImages[14 + lives], 13, -5, 36);
                    graphics.drawImage(gameImages[28], 25, -11, 20);//×

                    graphics.drawImage(gameImages[14 + bombCount], 35, -5, 36);
                    graphics.setColor(0xffff00);
                    graphics.drawRect(71, -14, 51, 3);
                    graphics.setColor(0xff00);
                    graphics.fillRect(72, -13, morphGauge / 8, 2);
                    graphics.setColor(0xffffff);
                    graphics.drawLine(72 + 50 / 2, -13, 72 + 50 / 2, -13 + 1); // 中线

                    graphics.setColor(0xffff00);
                    graphics.drawRect(71, -19, 51, 3);
                    graphics.setColor(0xff);
                    graphics.fillRect(72, -18, playerData[0][4] / 2, 2);
                    graphics.setColor(0xffffff);
                    graphics.drawLine(72 + 15, -18, 72 + 15, -18 + 1); // 分段线
                    graphics.drawLine(72 + 33, -18, 72 + 33, -18 + 1);

                    graphics.setColor(0xffff00);
                    graphics.drawRect(71, -24, 51, 3);
                    graphics.setColor(0xff0000);//画内血条

                    graphics.fillRect(72, -23, playerData[0][3] / 2, 2);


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

                    if (inCutScene) {
                        updateScene(graphics);
                    }
                    if (respawning) {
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

                        long seconds = elapsedTime % 60000 / 1000;
                        graphics.setColor(textColor);
                        graphics.drawString("胜利过关", 120, 29, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawString("本关得分 " + levelScore, 36, 63, 20);
                        graphics.drawString("总计得分 " + totalScore, 36, 86, 20);
                        graphics.drawString("杀敌数量 " + killCount, 36, 109, 20);
                        graphics.drawString("过关时间 " + elapsedTime / 60000 + ":" + (seconds < 10 ? "0" : "") + seconds, 36, 132, 20);
                        graphics.drawString("奖励分数 " + (killCount * 20), 36, 155, 20);

                        totalScore += killCount * 20;

                        frameCounter = 0;
                        liveEnemies = 0;

                    }
                    if (frameCounter > 30) {
                        if (sceneId < lastScene) {
                            if (sceneId == maxMission[1]) {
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
                        liveEnemies = 0;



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


                    poseTick = 0;

                    if (animating) {
                        wipeOffset = this.drawWipe(graphics, 0, wipeOffset, 2);

                    }
                    break;
                }

                case 40:

                    render(graphics);
                    graphics.setColor(textColor);

                    graphics.drawString("游戏结束", 120, (208 - lineHeight >> 3) * 2, Graphics.HCENTER | Graphics.TOP);

                    if (totalScore % 10 < maxContinues) {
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

                    soundPlayer.stop();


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
                            if (coverImage == null) {
                                coverImage = loadImage("/fengmian.png");
                            }
                            graphics.drawImage(coverImage, 0, 0, 20);

                            graphics.setColor(0xFFFFFF);
                            if (frameCounter % 4 == 0) {
                                if (++animFrame > 3) {
                                    animFrame = 0;
                                }
                            }
                            drawFan(graphics, 110 + animFrame + 50 - 1 + 20, 287, 6, -1);
                            drawFan(graphics, 48 - animFrame + 30 - 6, 287, 6, 1);
                            drawFan(graphics, 110 + animFrame + 55 - 1 + 20, 287, 6, -1);
                            drawFan(graphics, 48 - animFrame + 25 - 6, 287, 6, 1);

                            // 描边后的菜单文字
                            graphics.setColor(0x4, 0x82, 0x9c);
                            graphics.drawString(menuLabels[menuRow],
                                    126 - 1, 277, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawString(menuLabels[menuRow],
                                    126 + 1, 277, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawString(menuLabels[menuRow],
                                    126, 277 - 1, Graphics.HCENTER | Graphics.TOP);
                            graphics.drawString(menuLabels[menuRow],
                                    126, 277 + 1, Graphics.HCENTER | Graphics.TOP);
                            graphics.setColor(268435455);
                            graphics.drawString(menuLabels[menuRow],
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
                            if (autoFireRow) {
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
                            final String[] aboutLines = {"游戏名称：", "龙之力量", "版本: V1.0", "开发商：", "星辰工作室", "网址：", "www.games.example"};
                            for (int line = 0; line < aboutLines.length; ++line) {
                                graphics.setColor(0xffff00);
                                graphics.drawString(aboutLines[line], 20, lineHeight * line + 5, Graphics.LEFT | Graphics.TOP);
                            }
                            drawBackButton(graphics, 208);
                            break;

                        case 6:
                            if (this.recommendImages == null) {
                                this.recommendImages = new Image[recommendTotal];
                                for (int n = 0; n < recommendTotal; ++n) {
                                    recommendImages[n] = loadRecommendImage(n);
                                }
                            }
                            graphics.setColor(0xffffff);
                            graphics.drawString(this.recommendNames[this.recommendIndex], 120, 2, 1 | 0x10);
                            graphics.drawImage(this.recommendImages[this.recommendIndex], 120, 160, 2 | 1);

                            if (frameCounter % 4 == 0) {
                                if (++animFrame > 3) {
                                    animFrame = 0;
                                }
                            }
                            drawFan(graphics, animFrame + 3, 160, 6, 1);
                            drawFan(graphics, 236 - animFrame, 160, 6, -1);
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

                            drawFan(graphics, 87, hh + lineHeight * 7 + 19, 6, 1);
                            drawFan(graphics, 147, hh + lineHeight * 7 + 19, 6, -1);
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
                    paintShop(graphics);
                    this.checkLeftButton(this.touchX, this.touchY, 297, graphics);
                    this.checkOkButton(this.touchX, this.touchY, 297, graphics);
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
                        if ((!respawning) && (!bossDefeated) && !inCutScene && (!loaded) && !frozen) {
                            tileMap.scroll(scrollSpeed);
                        }
                        frameCounter++;
                        advanceAnimation();
                        if (sceneId != 0) {
                            updatePickups();
                        }
                        checkCollisions();

                        if (respawning && lives > 0) {
                            respawnTimer++;
                            if (respawnTimer >= holdFrames) {
                                respawning = false;
                                initPlayer();
                                bombCount = startBombs;
                                lives--;
                            }
                        }
                        if (flashing) {
                            blinkTimer--;
                            if (blinkTimer < 0) {
                                flashing = false;
                            }
                        }
                        if (missileTimer > 0) {
                            missileTimer--;
                        }
                        if (flagsRecord[1] == 1 && weaponType == 24 && missileTimer == 0) {
                            missileTimer = 5;
                            if (!respawning && !firing && !frozen && playerControl) {
                                spawnMissiles();
                            }
                        }
                        updateFiring();
                        regenEnergy();
                        if ((!morphForward) && (frameCounter % 3) == 0 && !inCutScene) {
                            morphGauge--;
                        }
                        if (morphGauge < 0) {
                            morphGauge = 0;
                        } else if (morphGauge > 200 * 2) {
                            morphGauge = 200 * 2;
                        }
                        if (morphTimer == -1) {
                            if (morphForward) {
                                if (morphGauge >= 200 * 2 && playerType == 2 || morphGauge >= 200 && playerType == 1) {
                                    flashing = true;
                                    blinkTimer = 30;
                                    blinkInterval = 10;
                                    morphTimer = 30;
                                }
                            } else if (morphGauge <= 0 && playerType == 3) {
                                flashing = true;
                                blinkTimer = 30;
                                blinkInterval = 10;
                                morphTimer = 30;
                            }
                        }

                        if (morphTimer > 0) {
                            morphTimer--;
                            if (blinkInterval > 2) {
                                blinkInterval--;
                            }
                        } else if (morphTimer == 0) {
                            morphTimer = -1;
                            if (morphForward) {
                                playerType++;
                                setPlayerForm(playerType);
                                if (playerType == 3) {
                                    morphForward = false;
                                }
                            } else {
                                setPlayerForm(1);
                                morphForward = true;
                            }
                        }
                        if (sceneId == 1) {
                            if (sceneStep == 7 && (bossParts <= 1 || sprites[bossIndex][3] < 2000)) {
                                bossParts = 1;
                                sceneStep = 10;
                                inCutScene = true;
                            }
                            break;
                        }
                        if (sceneId == 5) {
                            if (sceneStep == 7 && bossDefeated) {
                                sceneStep = 10;
                                inCutScene = true;
                            }
                            break;
                        }
                        if (sceneId == 6 && sceneStep == 7 && (bossParts <= 1 || sprites[bossIndex][3] < 2000)) {
                            bossParts = 1;
                            sceneStep = 10;
                            inCutScene = true;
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
                            coverImage = null;
                            backgroundImage = null;
                            tileMap = null;
                            startLevel();
                            loadCommonImages();
                            gameImages[29] = null;
                            loadPlayerImages();
                            loadMonsterImages();
                            initPlayer();
                            state = 30;
                            if (flagsRecord[0] == 1) {
                                soundPlayer.playTrack(sceneId);
                            } else {
                                soundPlayer.stop();
                            }
                        }
                        break;

                    case 888:
                        soundPlayer.stop();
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
            while (keyCode != KEY_NUM0) {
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
            moveY = 0;
            moveX = 0;
        }
    }

    /**
     * Нажатие на экран
     */
    protected void pointerPressed(int worldX, int worldY) {
        this.touchX = worldX;
        this.touchY = worldY;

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
                        int row = findHitRegion(1, worldX, worldY);
                        switch (row) {
                            case 1:
                                autoFireRow = false;
                                flagsRecord[0] = 1;
                                break;
                            case 2:
                                autoFireRow = false;
                                flagsRecord[0] = 0;
                                break;
                            case 3:
                                autoFireRow = true;
                                flagsRecord[1] = 1;
                                break;
                            case 4:
                                autoFireRow = true;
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
                int row = findHitRegion(4, worldX, worldY);
                if (row != -1) {
                    pauseRow = (byte) row;
                }
                break;

            case 888:
                currentChoice = findHitRegion(7, worldX, worldY) - 1;
                break;
        }
    }

    protected void pointerReleased(int worldX, int worldY) {
        keyHeld = false;
        if (dpadMode) {
            moveY = 0;
            moveX = 0;
        }
        this.touchX = -1;
        this.touchY = -1;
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
                        keyCode = KEY_FIRE;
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
                        keyCode = KEY_SOFT_RIGHT;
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
                        if (keyCode == LEFT || keyCode == KEY_NUM4) {
                            moveY = 0;
                            moveX = (byte) -moveStep;
                        } else if (keyCode == RIGHT || keyCode == KEY_NUM6) {
                            moveY = 0;
                            moveX = moveStep;
                        } else if (keyCode == UP || keyCode == KEY_NUM2) {
                            moveY = (byte) -moveStep;
                            moveX = 0;
                        } else if (keyCode == DOWN || keyCode == KEY_NUM8) {
                            moveY = moveStep;
                            moveX = 0;
                        }
                    }
                    if (keyCode == KEY_NUM1) {
                        if (bombCount > 0 && !frozen && !inCutScene) {
                            frozen = true;
                            clearEnemyShots();
                            bombDragons = new int[80][5];
                            bombEnd = -29;
                            cursor = 0;
                            startBomb();
                        }
                    }

                    if (inputCooldown == 0) {
                        inputCooldown = 4;
                        switch (keyCode) {
                            case KEY_SOFT_RIGHT:
                                if (inCutScene) {
                                    if (sceneId == 1) {
                                        if (sceneStep > 2 && sceneStep < 6) {
                                            sceneStep = 6;
                                        } else if (sceneStep > 11 && sceneStep < 13) {
                                            sceneStep = 13;
                                        }
                                    } else if (sceneId == 2) {
                                        if (sceneStep >= 2 && sceneStep <= 4) {
                                            sceneStep = 6;
                                        }
                                    } else if (sceneId == 3) {
                                        if (sceneStep >= 2 && sceneStep <= 5) {
                                            sceneStep = 6;
                                        }
                                    } else if (sceneId == 4) {
                                    } else if (sceneId == 5) {
                                        if (sceneStep >= 2 && sceneStep < 6) {
                                            sceneStep = 6;
                                        } else if (sceneStep >= 11 && sceneStep <= 12) {
                                            sceneStep = 13;
                                        }
                                    } else if (sceneId == 6) {
                                        if (sceneStep >= 2 && sceneStep <= 5) {
                                            sceneStep = 6;
                                        } else if (sceneStep >= 11 && sceneStep <= 12) {
                                            sceneStep = 13;
                                        }
                                    } else if (sceneId == 7) {
                                        if (sceneStep >= 2 && sceneStep < 6) {
                                            sceneStep = 6;
                                        }
                                    } else if (sceneId == 8) {
                                        if (sceneStep >= 4 && sceneStep <= 7) {
                                            sceneStep = 8;
                                        } else if (sceneStep >= 10 && sceneStep <= 11) {
                                            sceneStep = 12;
                                        }
                                    }
                                } else {
                                    pauseOffset = currentTime();
                                    state = 80;
                                    keyHeld = false;
                                    soundPlayer.stop();
                                }
                                break;
                            case KEY_POUND:
                                flagsRecord[1] = (byte) (flagsRecord[1] ^ 1);
                                saveFlagsRecord();
                                break;
                            case KEY_STAR:
                                flagsRecord[0] = (byte) (flagsRecord[0] ^ 1);
                                saveFlagsRecord();
                                if (flagsRecord[0] == 1) {
                                    soundPlayer.playTrack(sceneId);
                                } else {
                                    soundPlayer.stop();
                                }
                                break;
                        }
                    }

                    if ((keyCode == KEY_NUM9 || keyCode == KEY_SOFT_LEFT)) {
                        if (flagsRecord[1] != 1) {
                            if (weaponType == 24 && missileTimer == 0) {
                                missileTimer = 5;
                                if (!respawning) {
                                    if (!firing) {
                                        if (!frozen) {
                                            if (!inCutScene) {
                                                spawnMissiles();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (keyCode == KEY_NUM7) {
                        if (!respawning) {
                            if (!firing) {
                                if (!frozen) {
                                    if (playerControl) {
                                        if (playerData[0][4] >= 33) {
                                            if (playerData[0][4] >= 100) {
                                                playerData[0][4] -= 100;
                                                volleyTimer = 150;
                                            } else if (playerData[0][4] >= 66) {
                                                playerData[0][4] -= 66;
                                                volleyTimer = 100;
                                            } else if (playerData[0][4] >= 33) {
                                                volleyTimer = 50;
                                                playerData[0][4] -= 33;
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
                    if (keyCode == KEY_NUM4 || keyCode == LEFT || keyCode == KEY_NUM5 || keyCode == RIGHT) {
                        confirmMode = !confirmMode;
                    } else if (keyCode == KEY_FIRE) {
                        if (totalScore % 10 < maxContinues && confirmMode) {
                            respawning = false;
                            initPlayer();
                            playerImages = null;
                            totalScore++;
                            resetStage();
                            loadPlayerImages();
                            loadMonsterImages(); // a boss fight freed the other enemies' images
                            for (int i = 0; i < monsterCount; i++) {
                                monsterList[i][3] = monsterList[i][4];
                            }
                            stageComplete = false;
                            pauseOffset = 0L;
                            elapsedTime = currentTime();
                            state = 30;
                            scrollSpeed = 1;
                        } else {
                            gameOver();
                        }
                    }
                }
                break;

            case 50:
                if (sceneId == lastScene && keyCode == KEY_FIRE) {
                    inputCooldown = 4;
                    gameOver();
                }
                break;

            case 60: // начальное меню
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    switch (menuState) {
                        case 0:
                            if (!animating) {
                                if (keyCode == KEY_NUM4 || keyCode == LEFT) {
                                    if (menuRow == 0) {
                                        menuRow = (byte) (menuLabels.length - 1);
                                    } else {
                                        menuRow--;
                                    }
                                } else if (keyCode == KEY_NUM6 || keyCode == RIGHT) {
                                    if (menuRow == menuLabels.length - 1) {
                                        menuRow = 0;
                                    } else {
                                        menuRow++;
                                    }
                                } else if (keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT) {
                                    state = 60;

                                    switch (menuRow) {
                                        case 0:
                                            prepareNewGame();
                                            lives = startLives;
                                            maxMission[0] = 1;
                                            saveMissionRecord();
                                            startScene((byte) 1);
                                            break;
                                        case 1:
                                            prepareNewGame();
                                            lives = startLives;
                                            startScene(maxMission[0]);
                                            break;
                                        case 2:
                                            menuState = 6;
                                            break;
                                        case 3:
                                            prepareNewGame();
                                            totalScore = 0;
                                            levelScore = 0;
                                            lives = 0;
                                            startScene((byte) 9);
                                            break;
                                        case 4:
                                            menuState = 2;
                                            break;
                                        case 5:
                                            menuState = 3;
                                            break;
                                        case 6:
                                            menuState = 1;
                                            break;
                                        case 7:
                                            menuState = 5;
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
                            if (keyCode == KEY_SOFT_RIGHT) {
                                state = 60;
                                menuState = 0;
                                frameCounter = 0;
                            }
                            break;
                        case 2:
                            if (keyCode == KEY_NUM7 || keyCode == DOWN || keyCode == KEY_NUM1 || keyCode == UP) {
                                autoFireRow = !autoFireRow;
                            }

                            if (keyCode == KEY_NUM4 || keyCode == LEFT || keyCode == KEY_NUM5 || keyCode == RIGHT) {
                                if (!autoFireRow) {
                                    flagsRecord[0] = (byte) (flagsRecord[0] ^ 1);
                                } else {
                                    flagsRecord[1] = (byte) (flagsRecord[1] ^ 1);
                                }
                            }

                            if (keyCode == KEY_SOFT_RIGHT) {
                                saveFlagsRecord();
                                state = 60;
                                menuState = 0;
                                frameCounter = 0;
                            }
                            break;
                        case 3:
                            if ((keyCode != KEY_NUM4) && (keyCode != LEFT)) {
                                if (keyCode == KEY_NUM5 || keyCode == RIGHT) {
                                    if (helpPage == 5) {
                                        helpPage = 0;
                                    } else {
                                        helpPage++;
                                    }
                                } else if (keyCode == KEY_SOFT_RIGHT) {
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
                                helpPage = 5;
                            } else {
                                helpPage--;
                            }
                            break;
                        case 6:
                            if (keyCode == LEFT || keyCode == KEY_NUM4) {
                                recommendIndex--;
                                if (recommendIndex < 0) {
                                    recommendIndex = recommendTotal - 1;
                                }
                            } else if (keyCode == RIGHT || keyCode == KEY_NUM6) {
                                recommendIndex++;
                                if (recommendIndex >= recommendTotal) {
                                    recommendIndex = 0;
                                }
                            } else if (keyCode == KEY_SOFT_RIGHT || keyCode == KEY_NUM5 || keyCode == KEY_SOFT_LEFT) {
                                state = 60;
                                menuState = 0;
                                frameCounter = 0;
                                recommendImages = null;
                            }
                            break;
                    }
                }
                break;

            case 70:
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    if (keyCode == KEY_FIRE || keyCode == KEY_SOFT_RIGHT) {
                        returnToTitle();
                        frameTime = currentTime();
                    }
                }
                break;

            case 71:
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    if (keyCode == KEY_SOFT_RIGHT) {
                        startScene((byte) 1);
                    }
                }
                break;

            case 80: // меню паузы
                keyHeld = false;
                if (inputCooldown == 0) {
                    inputCooldown = 4;
                    if (keyCode == KEY_NUM1 || keyCode == UP) {
                        if (pauseRow == 1) {
                            pauseRow = 4;
                        } else {
                            pauseRow--;
                        }
                    } else if (keyCode == KEY_NUM7 || keyCode == DOWN) {
                        if (pauseRow == 4) {
                            pauseRow = 1;
                        } else {
                            pauseRow++;
                        }
                    } else if (keyCode == KEY_FIRE || keyCode == KEY_NUM5 || keyCode == KEY_SOFT_LEFT) {
                        if (pauseRow == 1) {
                            inputCooldown = 4;
                            pauseOffset = currentTime() - pauseOffset;
                            state = 30;
                            if (flagsRecord[0] == 1) {
                                soundPlayer.playTrack(sceneId);
                            }
                        } else if (pauseRow == 2) {
                            quitToTitle();
                        } else if (pauseRow == 3) {
                            resumeFlag = true;
                            pauseRow = 1;
                            state = 60;
                            menuState = 3;
                        } else if (pauseRow == 4) {
                            quit = true;
                        }
                    } else if (keyCode == KEY_SOFT_RIGHT) {
                        inputCooldown = 4;
                        pauseOffset = currentTime() - pauseOffset;
                        state = 30;
                        if (flagsRecord[0] == 1) {
                            soundPlayer.playTrack(sceneId);
                        }
                    }
                }
                break;

            case 90:
                if (keyCode == KEY_FIRE) {
                    inputCooldown = 4;
                    quitToTitle();
                }
                break;

            case 100:
                if (inputCooldown == 0) {
                    inputCooldown = 4;

                    if (keyCode == LEFT || keyCode == KEY_NUM4) {
                        if (charCursor == 0) {
                            charCursor = 2;
                        } else {
                            charCursor--;
                        }
                    } else if (keyCode == RIGHT || keyCode == KEY_NUM5) {
                        if (charCursor == 2) {
                            charCursor = 0;
                        } else {
                            charCursor++;
                        }
                    } else if (keyCode == UP || keyCode == KEY_NUM1) {
                        if (nameChars[charCursor] == 'A') {
                            nameChars[charCursor] = 'Z';
                        } else {
                            nameChars[charCursor]--;
                        }
                    } else if (keyCode == DOWN || keyCode == KEY_NUM7) {
                        if (nameChars[charCursor] == 'Z') {
                            nameChars[charCursor] = 'A';
                        } else {
                            nameChars[charCursor]++;
                        }
                    } else if (keyCode == KEY_FIRE) {
                        saveHighScore();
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

    private void prepareNewGame() {
        playerType = 1;
        animating = true;
        wipeOffset = 0;
        frameCounter = -1;
        coverImage = null;
        backgroundImage = null;
        releaseImages();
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
            new DataInputStream(stream).readFully(buffer);
            stream.close();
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
        poseTick++;
        if (poseTick >= 3) {
            playerPose++;
            if (playerPose > 3) {
                playerPose = 0;
            }
            poseTick = 0;
        }
    }

    private void initPlayer() {
        phase = 12;
        playerType = 1;
        missileTimer = (byte) (missileSpeed - 1);
        playerData[0][2] = 1;
        flashing = true;
        blinkTimer = 30;
        weaponType = 24;
        moveStep = 5;
        moveX = 0;
        moveY = 0;
        frozen = false;
        playerControl = true;
        formIndex = 0;
        startDelay = 30;
        playerWidth = (byte) playerImages[(playerType - 1) * 4].getWidth();
        playerHeight = (byte) playerImages[(playerType - 1) * 4].getHeight();
        playerData[0][3] = 100;
        playerData[0][4] = 100;
        resetPlayerPosition();
        beamHeight = (byte) gameImages[8].getHeight();
        beamSegmentWidth = (byte) gameImages[9].getWidth();
        morphTimer = -1;
        morphForward = true;
        blinkInterval = 2;
        morphGauge = 0;
    }

    //切换龙的形态
    private void setPlayerForm(int i) {
        phase = 12;
        playerType = (byte) i;
        missileTimer = (byte) (missileSpeed - 1);
        playerData[0][2] = 1;
        flashing = true;
        blinkTimer = 10;
        if (playerType == 3) {
            weaponType = 8;

        } else {
            weaponType = 24;
        }

        moveStep = 4;
        formIndex = (byte) (i - 1);
        startDelay = 30;

        playerWidth = (byte) playerImages[(playerType - 1) * 4].getWidth();
        playerHeight = (byte) playerImages[(playerType - 1) * 4].getHeight();

    }

    // Moves the player and draws it, skipping some frames while blinking
    private void drawPlayer(Graphics g) {
        phase = 14;
        if (!respawning) {
            if (blinkTimer < 0 || blinkTimer % blinkInterval != 0) {
                if (!inCutScene) {
                    playerData[0][0] += moveX;
                    playerData[0][1] += moveY;
                }
                if (playerControl) {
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
                animFrame = playerPose;
                if (morphTimer == -1) {
                    g.drawImage(playerImages[(playerType - 1) * 4 + animFrame], playerData[0][0], playerData[0][1], 20);
                } else {

                    if (morphForward) {
                        g.drawImage(playerImages[(playerType - 1 + morphPhase) * 4 + animFrame], playerData[0][0], playerData[0][1], 20);
                    } else {
                        g.drawImage(playerImages[(playerType - 1 - morphPhase) * 4 + animFrame], playerData[0][0], playerData[0][1], 20);
                    }
                    morphPhase ^= 1;
                }
            }
        }
    }

    private void finishStage() {
        bossDefeated = false;
        frameCounter = 0;
        scrollSpeed = 1;
        levelWon = true;
        loaded = false;
        panelImage = null;
        exceptionState();
        elapsedTime = currentTime() - elapsedTime - pauseOffset;
        state = 50;
        stageComplete = false;
        inCutScene = false;
    }

    private void finishArena() {
        sceneStep = 0;
        bossDefeated = false;
        frameCounter = 0;
        scrollSpeed = 1;
        levelWon = true;
        loaded = false;
        panelImage = null;
        exceptionState();
        elapsedTime = currentTime() - elapsedTime - pauseOffset;
        state = 90;
        stageComplete = false;
        inCutScene = false;
    }

    private void exceptionState() {
    }

    private void updateEnemies(Graphics g) {
        phase = 15;
        try {
            liveEnemies = 0;
            for (byte i = 0; i < 25; i++) {
                if (sprites[i][15] == 3 && bossDefeated) {
                    explodeBoss(g, (byte) bossIndex);
                } else if (sprites[i][4] != -1) {
                    liveEnemies++;
                    drawSprite(g, i);
                    if (!inCutScene && !frozen) {
                        updateEnemy(i, g);
                    }
                    moveEnemy(i);
                    if (sprites[i][15] == 1 || sprites[i][15] == 2) {
                        if (isOffScreen(sprites[i][0] / 10, sprites[i][1] / 10, sprites[i][8], sprites[i][9])) {
                            sprites[i][4] = -1;
                        }
                    }
                }
            }
            if (tileMap.scrollDistance > stageLength && liveEnemies == 0) {
                stageComplete = true;
                inCutScene = true;
                wipeOffset = 50;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(phase + "drawMonster" + e.toString());
        }
    }

    private void explodeBoss(Graphics g, byte index) {
        explosionTimer--;
        if (explosionTimer >= 0) {
            drawBoss(g, index);
            if (explosionTimer % 4 == 0) {
                spawnParticles(sprites[index][0] / 10, sprites[index][1] / 10, 30, 30);
            }
        }
    }

    // Scatters 10 to 19 particles inside the given rectangle
    private void spawnParticles(int x, int y, int width, int height) {
        int extra = randomInt(10);
        for (byte n = 0; n < 10 + extra; n++) {
            addEffect(x + randomInt(width), y + randomInt(height), randomInt(6), randomInt(2));
        }
    }

    //计算自动前进坐标
    private void moveEnemy(byte i) {

        int speed = sprites[i][13] + 2;
        switch (sprites[i][7]) {
            case 1:

                sprites[i][17]--;
                if (sprites[i][17] == 12) {
                    sprites[i][10] /= 3;
                    sprites[i][11] /= 3;
                } else if (sprites[i][17] == 0) {
                    sprites[i][10] *= 3;
                    sprites[i][11] *= 3;
                }
                if (sprites[i][0] / 10 <= 120) {
                    sprites[i][11] += 5;

                }
                break;
            case 2:
                sprites[i][17]--;
                if (sprites[i][17] == 12) {
                    sprites[i][10] /= 3;
                    sprites[i][11] /= 3;
                } else if (sprites[i][17] == 0) {
                    sprites[i][10] *= 3;
                    sprites[i][11] *= 3;
                }
                if (sprites[i][0] / 10 <= 120) {
                    sprites[i][11] -= 5;

                }
                break;
            case 3:
                if (sprites[i][0] / 10 <= 80) {
                    sprites[i][10] = speed * 10 + 10;

                    sprites[i][14] = 1;
                }
                break;
            case 4:
                if (sprites[i][0] / 10 <= 80) {
                    sprites[i][10] = speed * 10 + 10;
                    sprites[i][14] = 1;
                }
                break;
            case 7:
                if (sprites[i][1] / 10 <= 41 && sprites[i][0] / 10 >= 160) {
                    sprites[i][11] = speed * 10;
                    sprites[i][10] = -speed * 4;
                } else if (sprites[i][1] / 10 >= 166 && sprites[i][0] / 10 >= 80) {
                    sprites[i][11] = -speed * 12;
                    sprites[i][10] = -speed * 4;
                }
                break;
            case 8:
                if (sprites[i][1] / 10 >= 164 && sprites[i][0] / 10 >= 160) {
                    sprites[i][11] = -speed * 10;
                    sprites[i][10] = -speed * 4;
                } else if (sprites[i][1] / 10 <= 41 && sprites[i][0] / 10 <= 80) {
                    sprites[i][11] = speed * 12;
                    sprites[i][10] = -speed * 4;
                }
                break;
            case 9:
                sprites[i][11] += 2;
                break;
            case 10:
                // Home in on the player's centre
                if (sprites[i][0] / 10 <= 160) {
                    int targetX = (playerData[0][0] + playerWidth / 2) * 10;
                    int targetY = (playerData[0][1] + playerHeight / 2) * 10;
                    int dx = targetX - sprites[i][0] + sprites[i][8] * 5;
                    int dy = targetY - sprites[i][1] + sprites[i][9] * 5;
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
                        if (sprites[i][17] >= 0) {
                            sprites[i][17]--;
                            sprites[i][10] = (sprites[i][13] + 3) * 15 * dx / distance;
                            sprites[i][11] = (sprites[i][13] + 3) * 15 * dy / distance;
                        }
                    }
                    if (stageComplete && sprites[i][2] == 7) {
                        sprites[i][21] = 30;
                    }
                }
                break;
            case 11:
                if (sprites[i][17] != -1) {
                    if (sprites[i][1] / 10 < 0 || sprites[i][1] / 10 > 208 - sprites[i][9]) {
                        sprites[i][11] = -sprites[i][11];
                    }
                    if (sprites[i][0] / 10 <= 240 - sprites[i][8] / 2 && sprites[i][0] / 10 >= (240 - sprites[i][8]) / 2) {
                        break;
                    }
                    sprites[i][10] = -sprites[i][10];
                    break;
                }
                if (sprites[i][0] / 10 <= 180) {
                    sprites[i][10] = (randomInt(10) + 10) * (randomInt(2) == 0 ? -1 : 1);
                    sprites[i][11] = (randomInt(10) + 10) * (randomInt(2) == 0 ? -1 : 1);
                    sprites[i][17] = 1;
                }
                break;
            case 12:
                sprites[i][17]--;
                if (sprites[i][1] / 10 + sprites[i][11] / 10 < 0 || sprites[i][1] / 10 + sprites[i][11] / 10 > 208 - sprites[i][9] / 2) {
                    sprites[i][11] = -sprites[i][11];
                }
                if (sprites[i][0] / 10 + sprites[i][10] / 10 > 240 + sprites[i][8] / 2 || sprites[i][0] / 10 + sprites[i][10] / 10 < (240 - sprites[i][8]) / 2) {
                    sprites[i][10] = -sprites[i][10];
                }
                if (sprites[i][17] == 1) {
                    sprites[i][17] = 15 + randomInt(10);
                    switch (randomInt(4)) {
                        case 0:
                            sprites[i][10] = -20;
                            sprites[i][11] = 0;
                            break;
                        case 1:
                            sprites[i][10] = 20;
                            sprites[i][11] = 0;
                            break;
                        case 2:
                            sprites[i][10] = 0;
                            sprites[i][11] = -20;
                            break;
                        case 3:
                            sprites[i][10] = 0;
                            sprites[i][11] = 20;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 13: {
                int step = speed / 2;
                if (sprites[i][1] / 10 >= 104) {
                    step = speed;
                    sprites[i][11] = speed * 11;
                }
                sprites[i][10] += step;
                break;
            }
            case 14: {
                int step = speed / 2;
                if (sprites[i][1] / 10 <= 104) {
                    step = speed;
                    sprites[i][11] = -speed * 11;
                }
                sprites[i][10] += step;
                break;
            }
            case 15:
            case 16:
                if (sprites[i][17] > 0) {
                    sprites[i][17]--;
                    break;
                }
                if (sprites[i][17] == 0) {
                    sprites[i][11] = sprites[i][7] > 15 ? speed * 10 : -speed * 10;
                    sprites[i][17]--;
                    sprites[i][10] = speed * 10;
                }
                break;
            case 17:
            case 18:
                if (sprites[i][17] == 1) {
                    bounceEnemy(i);
                    break;
                }
                if (sprites[i][17] == 0) {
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
                int variant = sprites[i][23];
                if (sprites[i][17] == 0) {
                    if (sprites[i][0] < ai[variant][0] * 10) {
                        sprites[i][17] = 1;
                        sprites[i][10] = randomInt(5) + 5;
                    }
                    break;
                }
                if (sprites[i][0] < ai[variant][0] * 10) {
                    sprites[i][10] = abs(sprites[i][10]);
                    break;
                }
                if (sprites[i][0] > ai[variant][1] * 10) {
                    sprites[i][10] = -abs(sprites[i][10]);
                }
                break;
            }
            case 20:
                sprites[i][17]--;
                if (sprites[i][17] == 0) {
                    sprites[i][11] = 0;
                    sprites[i][10] = 0;
                } else if (sprites[i][17] <= -30) {
                    sprites[i][11] = speed * 10;
                    sprites[i][10] = 0;
                }
                sprites[i][1] += randomInt(5) - 2;
                break;
            case 21:
                sprites[i][17]--;
                if (sprites[i][17] == 0) {
                    sprites[i][11] = 0;
                    sprites[i][10] = 0;
                } else if (sprites[i][17] <= -30) {
                    sprites[i][11] = -speed * 10;
                    sprites[i][10] = 0;
                }
                break;
            case 22:
                sprites[i][17]++;
                if (sprites[i][17] == 0) {
                    sprites[i][10] = (playerData[0][0] * 10 - sprites[i][0]) / 25;
                    sprites[i][11] = (playerData[0][1] * 10 - sprites[i][1]) / 25;
                } else if (sprites[i][17] % 6 < 3) {
                    sprites[i][1] += 10;
                } else if (sprites[i][17] % 6 >= 3) {
                    sprites[i][1] -= 10;
                }
                break;
            case 23:
                if (sprites[i][0] / 10 <= 120) {
                    sprites[i][17]++;
                    sprites[i][10] = 0;
                    sprites[i][11] = 0;
                }
                if (sprites[i][17] > 0) {
                    sprites[i][17]++;
                    if (sprites[i][17] >= 40) {
                        sprites[i][10] = randomInt(20) + 10;
                        sprites[i][14] = 1;
                    }
                }
                break;
            case 31:
                if (frameCounter % 4 == 0) {
                    sprites[i][11] += sprites[i][17] * 10;
                    if (sprites[i][11] <= -speed * 10) {
                        sprites[i][17] = 3;
                    } else if (sprites[i][11] >= speed * 10) {
                        sprites[i][17] = -3;
                    }
                }
                break;
            case 35:
                if (sprites[i][0] / 10 <= 120) {
                    if (sprites[i][1] / 10 <= 41 - sprites[i][9] / 2) {
                        sprites[i][11] = speed * 10;
                        sprites[i][10] = -sprites[i][10];
                        sprites[i][14] = 1;
                    } else if (sprites[i][1] / 10 >= 164 - sprites[i][9] / 2) {
                        sprites[i][11] = -speed * 10;
                        sprites[i][10] = -sprites[i][10];
                        sprites[i][14] = 1;
                    }
                }
                if (sprites[i][0] / 10 >= 140) {
                    sprites[i][11] = 0;
                    sprites[i][10] = -speed * 10;
                    sprites[i][14] = -1;
                }
                break;
            case 36:
                if (sprites[i][0] / 10 <= 120) {
                    if (sprites[i][1] / 10 <= 82 - sprites[i][9] / 2 && sprites[i][1] / 10 > 41) {
                        sprites[i][11] = -speed * 10;
                        sprites[i][10] = -sprites[i][11];
                        sprites[i][14] = 1;
                    } else if (sprites[i][1] / 10 <= 123 - sprites[i][9] / 2 && sprites[i][1] / 10 > 82) {
                        sprites[i][11] = speed * 10;
                        sprites[i][10] = -sprites[i][10];
                        sprites[i][14] = 1;
                    }
                }
                if (sprites[i][0] / 10 >= 140) {
                    sprites[i][11] = 0;
                    sprites[i][10] = -speed * 10;
                    sprites[i][14] = -1;
                }
                break;
            case 37:
                if (sprites[i][0] / 10 <= 120) {
                    if (sprites[i][1] / 10 <= (208 - sprites[i][9]) / 2) {
                        sprites[i][11] += 5;
                    } else {
                        sprites[i][11] -= 5;
                    }
                }
                break;
            case 38: {
                if (sprites[i][1] / 10 <= 69) {
                    sprites[i][11] = sprites[i][11] - speed;
                    int vySquared = sprites[i][11] * sprites[i][11];
                    int base = speed * 10;
                    sprites[i][10] = (base * base * 2 - vySquared) / sprites[i][10];
                    break;
                }
                sprites[i][11] = sprites[i][11] + speed;
                int vySquared = sprites[i][11] * sprites[i][11];
                int base = speed * 10;
                sprites[i][10] = (base * base * 2 - vySquared) / sprites[i][10];
                break;
            }
            case 39:
                if (sprites[i][0] / 10 <= 120) {
                    if (sprites[i][1] / 10 <= (208 - sprites[i][9]) / 2) {
                        sprites[i][11] -= 4;
                    } else {
                        sprites[i][11] += 4;
                    }
                }
                break;
            case 40:
                if (sprites[i][17] > 0) {
                    sprites[i][17]--;
                    break;
                }
                if (sprites[i][17] == 0) {
                    sprites[i][11] = -sprites[i][11];
                    sprites[i][17]--;
                    sprites[i][10] = speed * 8;
                }
                break;
            case 41:
                if (sprites[i][17] > 0) {
                    sprites[i][17]--;
                    break;
                }
                if (sprites[i][17] == 0) {
                    sprites[i][17]--;
                    sprites[i][11] = sprites[i][11] / abs(sprites[i][11]) * (sprites[i][13] + 2) * 15;
                    break;
                }
                if (frameCounter % 4 == 0) {
                    sprites[i][10] += 30;
                }
                break;
            default:
                break;
        }
        if (sprites[i][15] == 3) {
            if (!frozen && !inCutScene && !attacking) {
                sprites[i][0] = sprites[i][0] + sprites[i][10];
                sprites[i][1] = sprites[i][1] + sprites[i][11];
            }
        } else if (sprites[i][16] > 4 && !frozen && !inCutScene) {
            sprites[i][0] = sprites[i][0] + sprites[i][10];
            sprites[i][1] = sprites[i][1] + sprites[i][11];
        }
    }

    private void randomizeVelocity(byte enemy) {
        if (sprites[enemy][0] / 10 > 120 && sprites[enemy][0] / 10 < 180 && sprites[enemy][1] / 10 < 208 - sprites[enemy][9] && sprites[enemy][1] / 10 > 0) {
            sprites[enemy][11] = (randomInt(10) + 10) * (randomInt(2) != 0 ? 1 : -1);
            sprites[enemy][10] = (randomInt(10) + 10) * (randomInt(2) != 0 ? 1 : -1);
            sprites[enemy][17] = 1;
        } else {
            // Head back toward the centre of the screen
            sprites[enemy][11] = (randomInt(10) + 10) * (sprites[enemy][1] / 10 > 104 ? -1 : 1);
            sprites[enemy][10] = (randomInt(10) + 10) * (sprites[enemy][0] / 10 > 120 ? -1 : 1);
        }
    }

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

            sprites[enemy][16] = randomPositive();

            if (sprites[enemy][23] <= sprites[enemy][0] / 10 - playerData[0][0]
                    && (sprites[enemy][16] % period) == 1 && !frozen) {

                sprites[enemy][12] = 0;
                sprites[enemy][22] = 10;

                fireEnemyShot(enemy);
            }
        } else if (sprites[enemy][15] == 2) {

            sprites[enemy][16]++;

            if (sprites[enemy][16] >= (period / 2)
                    && sprites[enemy][23] <= sprites[enemy][0] / 10 - playerData[0][0]) {

                if (!frozen) {

                    if (random.nextInt() % 6 <= 1)
                        fireEnemyShot(enemy);

                    sprites[enemy][12] = 0;
                    sprites[enemy][22] = 10;
                }

                sprites[enemy][16] = 0;
            }
        } else if (!this.inCutScene && !frozen) {

            switch (sprites[enemy][2]) {

                case 0:

                    if (bossParts == 4) {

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

                    if (bossParts == 3) {

                        scrollSpeed = 2;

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

                    if (bossParts == 2) {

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

                    if (bossParts == 1) {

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

                            bossDefeated = true;
                        }
                    }

                    break;

                case 4:

                    if (bossParts == 3) {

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

                    if (bossParts == 2) {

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

                    if (bossParts == 1) {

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

                            bossDefeated = true;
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

                                spawnEnemyBullet(enemy, -1, 8);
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
                            startShake(10);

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

                            spawnEnemyBullet(enemy, 3, -18);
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

                        bossDefeated = true;
                    }

                    break;

                default:
                    break;
            }
        }
    }


    private void wander(byte enemy) {

        if (sprites[enemy][0] <= 0) {

            sprites[enemy][10] = abs(sprites[enemy][10]);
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

        sprites[enemy][10] = (playerData[0][0] - sprites[enemy][0] / 10) / 3;
        sprites[enemy][11] = (playerData[0][1] - sprites[enemy][1] / 10) / 3;
        sprites[enemy][17] = 2;

    }

    private void pickActiveSprite() {

        for (int i = 0; i < 3; i++) {

            if ((bossPartSlots[i] != -2)) {

                sprites[bossPartSlots[i]][22] = 0;

            }
        }

        boolean isColliding = true;

        while (isColliding) {

            short slot = bossPartSlots[randomInt(3)];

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
        startShake(15);

        if ((attackTimer % 3) == 0) {

            spawnParticles(x, y, sx, sy);

        }

        if (attackTimer > 40) {

            attacking = false;
            attackTimer = 0;
            bossParts--;
            attackState = 0;
            sprites[enemy][17] = 0;

        }
    }

    private void drawSprite(Graphics graphics, byte enemy) {

        if (sprites[enemy][15] == 3 && !bossDefeated) {

            drawBoss(graphics, enemy);

        } else {

            if (sprites[enemy][2] == 5) {

                graphics.drawImage(monsterImages[sprites[enemy][2] + sprites[enemy][5]],
                        sprites[enemy][0] / 10 + (monsterImages[sprites[enemy][2]].getWidth() - monsterImages[sprites[enemy][2] + sprites[enemy][5]].getWidth()) / 2,
                        sprites[enemy][1] / 10, 20);

            } else if (sprites[enemy][22] == 0) {

                if (sprites[enemy][14] == -1) {

                    graphics.drawImage(monsterImages[sprites[enemy][2] + sprites[enemy][5]],
                            sprites[enemy][0] / 10, sprites[enemy][1] / 10, 20);

                } else {

                    drawRegion(graphics, monsterImages[sprites[enemy][2] + sprites[enemy][5]],
                            sprites[enemy][0] / 10, sprites[enemy][1] / 10, 20, 2);
                }

            } else {

                if (sprites[enemy][14] == -1) {

                    graphics.drawImage(monsterImages[sprites[enemy][2] + sprites[enemy][6]],
                            sprites[enemy][0] / 10 + (monsterImages[sprites[enemy][2]].getWidth() - monsterImages[sprites[enemy][2] + sprites[enemy][6]].getWidth()) / 2,
                            sprites[enemy][1] / 10, 20);

                } else {

                    drawRegion(graphics, monsterImages[sprites[enemy][2] + sprites[enemy][6]],
                            sprites[enemy][0] / 10 + (monsterImages[sprites[enemy][2]].getWidth() - monsterImages[sprites[enemy][2] + sprites[enemy][6]].getWidth()) / 2,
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
        phase = 16;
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

    private void spawnSprite(int imageIndex, int pattern) {
        this.phase = 17;
        int spawned = 0;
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
                    this.liveEnemies++;
                    this.sprites[i][2] = imageIndex;
                    this.sprites[i][4] = 1;
                    this.sprites[i][5] = 0;
                    this.sprites[i][7] = pattern;
                    if ((pattern >= 17 && pattern <= 19) || (pattern >= 92 && pattern <= 94)) {
                        this.sprites[i][8] = this.bossImages[0].getWidth();
                        this.sprites[i][9] = this.bossImages[0].getHeight();
                    } else {
                        this.sprites[i][8] = this.monsterImages[imageIndex].getWidth();
                        this.sprites[i][9] = this.monsterImages[imageIndex].getHeight();
                    }
                    this.sprites[i][16] = this.randomInt(5);
                    this.loadEnemyStats(imageIndex, (short)i, pattern);
                    this.sprites[i][17] = 0;
                    this.sprites[i][14] = -1;
                    this.sprites[i][22] = 0;
                    int step = (this.sprites[i][13] + 2) * 10;
                    this.sprites[i][12] = this.randomInt(this.sprites[i][13] + 3);
                    switch (pattern) {
                        case 0: {
                            this.sprites[i][1] = this.randomInt(12) * 100;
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
                            this.sprites[i][1] = this.randomInt(208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 15;
                            break;
                        }
                        case 11: {
                            this.sprites[i][1] = this.randomInt(208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = 2400 - this.sprites[i][8] * 10;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -30;
                            this.sprites[i][17] = -1;
                            break;
                        }
                        case 12: {
                            this.sprites[i][1] = this.randomInt(208 - this.sprites[i][9]) * 10;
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
                            this.bossMaxHp = this.sprites[i][3];
                            break;
                        }
                        case 18: {
                            this.sprites[i][1] = 1630;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 0;
                            this.bossMaxHp = this.sprites[i][3];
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
                            this.bossPartSlots[spawned - 1] = (short)i;
                            this.sprites[i][0] = 2300;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 0;
                            this.bossMaxHp = this.sprites[i][3];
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
                            this.sprites[i][1] = this.randomInt(208 - this.sprites[i][9]) * 10;
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * 10;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = -4;
                            break;
                        }
                        case 23: {
                            this.sprites[i][1] = (208 - this.sprites[i][9]) * 10 / 4 * this.randomInt(4);
                            this.sprites[i][0] = (240 - this.sprites[i][8]) * 10;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = 0;
                            break;
                        }
                        case 31: {
                            this.sprites[i][1] = ((spawned * 2 - 3) * this.spawnX + 104 - this.sprites[i][9] / 2) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = step;
                            this.sprites[i][10] = -step;
                            this.sprites[i][17] = -3;
                            break;
                        }
                        case 32: {
                            this.sprites[i][1] = ((spawned * 2 - 3) * this.spawnY + 104 - this.sprites[i][9] / 2) * 10;
                            this.sprites[i][0] = 2400;
                            this.sprites[i][11] = 0;
                            this.sprites[i][10] = -step;
                            break;
                        }
                        case 33: {
                            this.sprites[i][1] = 208 * (spawned - 1) * 10;
                            this.sprites[i][0] = 2400 - this.randomInt((240 - this.sprites[i][8]) / 2) * 10 - 100;
                            this.sprites[i][11] = step * ((spawned <= 1) ? 1 : -1);
                            this.sprites[i][10] = 0;
                            break;
                        }
                        case 34: {
                            this.sprites[i][1] = 208 * (2 - spawned) * 10;
                            this.sprites[i][0] = 2400 - this.randomInt((240 - this.sprites[i][8]) / 2) * 10 - 100;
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
                            this.sprites[i][17] = this.abs((208 - this.sprites[i][9]) * 5 / this.sprites[i][11]) - 4;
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
                            this.sprites[i][1] = 104 + (this.randomInt(20) - 10);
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
                            this.sprites[i][1] = 134 + (this.randomInt(20) - 10);
                            this.sprites[i][11] = 0;
                            this.sprites[i][6] = 1;
                            this.sprites[i][15] = 1;
                            break;
                        }
                        case 96: {
                            this.sprites[i][0] = 310;
                            this.sprites[i][1] = 144 + (this.randomInt(20) - 10);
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
        if (this.firing && !this.inCutScene && !this.frozen) {
            // fire on every second tick
            if (this.volleyTimer % 2 == 0) {
                this.firePlayerShot();
            }
            this.volleyTimer--;
            if (this.volleyTimer < 0) {
                this.volleyTimer = 0;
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
        if (!this.respawning && !this.firing && !this.frozen && this.playerControl && this.weaponType == 8) {
            this.findTarget();
            if (this.targetIndex == -1) {
                this.drawBeam(graphics, this.playerData[0][0] + this.playerWidth - 2, this.playerData[0][1], 250);
            } else {
                this.computeHitBox(this.targetIndex);
                this.drawBeam(graphics, this.playerData[0][0] + this.playerWidth - 2, this.playerData[0][1], this.hitX);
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
            if (this.playerBullets[i][2] != -1) {
                if (!this.frozen && this.playerBullets[i][3] != 100) {
                    this.playerBullets[i][0] += this.playerBullets[i][4];
                    this.playerBullets[i][1] += this.playerBullets[i][5];
                    graphics.drawImage(this.gameImages[this.playerBullets[i][3]], this.playerBullets[i][0] / 10, this.playerBullets[i][1] / 10, 20);
                }
                if (this.isOffScreen(this.playerBullets[i][0] / 10, this.playerBullets[i][1] / 10, this.bulletWidth, this.bulletHeight)) {
                    this.playerBullets[i][2] = -1;
                }
            }
        }
    }

    private void firePlayerShot() {
        // direction table swept back and forth by the shot counter
        final byte[][] array = { { 23, 19 }, { 26, 15 }, { 28, 10 }, { 29, 5 }, { 30, 0 }, { 29, -5 }, { 28, -10 }, { 26, -15 }, { 23, -19 } };
        final int dirIndex = this.abs(this.shotCounter % (array.length * 2 - 1) - array.length + 1);
        if (++this.shotCounter > 10000) {
            this.shotCounter = 0;
        }
        for (short index = 0; index < 100; ++index) {
            if (this.playerBullets[index][2] == -1) {
                this.playerBullets[index][2] = 1;
                this.playerBullets[index][3] = 25;
                this.playerBullets[index][1] = (this.playerData[0][1] + this.playerHeight / 2) * 10;
                this.playerBullets[index][0] = (this.playerData[0][0] + this.playerWidth) * 10;
                this.playerBullets[index][6] = 90 + 30 * (this.playerType - 1);
                this.playerBullets[index][7] = 110;
                this.playerBullets[index][4] = array[dirIndex][0];
                this.playerBullets[index][5] = array[dirIndex][1];
                break;
            }
        }
    }

    private void spawnEnemyBullet(int sprite, int offsetX, int offsetY) {
        final byte[][] array = { { 23, 19 }, { 26, 15 }, { 28, 10 }, { 29, 5 }, { 30, 0 }, { 29, -5 }, { 28, -10 }, { 26, -15 }, { 23, -19 } };
        final int dirIndex = this.abs(this.frameCounter % (array.length * 2 - 1) - array.length + 1);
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

   private void spawnMissiles() {
      this.phase = 19;
      int spawned = 0;
      int limit = 0;
      ++this.textOffset;

      for(short s = 0; s < 100; ++s) {
         if(this.playerBullets[s][2] == -1) {
            this.playerBullets[s][5] = 0;
            this.playerBullets[s][4] = 10 * this.missileSpeed;
            switch(this.playerType) {
            case 1:
               this.playerBullets[s][1] = (this.playerData[0][1] + (this.playerHeight / 2) + (this.bulletHeight * (spawned - 1)) + spawned) * 10;
               this.playerBullets[s][0] = (this.playerData[0][0] + (this.playerWidth / 2)) * 10;
               limit = 1;
               break;
            case 2:
               limit = 3;
               if(spawned <= 1) {
                  this.playerBullets[s][1] = (this.playerData[0][1] + (this.playerHeight / 2) + (this.bulletHeight * (spawned - 2)) - 1) * 10;
               } else {
                  this.playerBullets[s][1] = (this.playerData[0][1] + (this.playerHeight / 2) + (this.bulletHeight * (spawned - 2)) + 1) * 10;
               }

               this.playerBullets[s][0] = (this.playerData[0][0] + (this.playerWidth / 2)) * 10;
            }

            this.playerBullets[s][6] = this.missileTimer;
            this.playerBullets[s][3] = 24;
            this.playerBullets[s][7] = -1;
            this.playerBullets[s][8] = 5;
            this.playerBullets[s][9] = 5;
            this.playerBullets[s][2] = 1;
            ++spawned;
            if(spawned > limit) {
               s = 100;
            }
         }
      }
   }

   private void spawnSpreadShot(int srcIndex, int offX, int offY, int kind) {
      for(byte slot = 0; slot < 50; ++slot) {
         if(this.enemyBullets[slot][2] == -1) {
            this.enemyBullets[slot][6] = this.sprites[srcIndex][20];
            this.enemyBullets[slot][3] = kind;
            this.enemyBullets[slot][0] = this.sprites[srcIndex][0] + 10 * offX;
            this.enemyBullets[slot][1] = this.sprites[srcIndex][1] + this.sprites[srcIndex][9] * 5 + 10 * offY;
            this.enemyBullets[slot][4] = -(2 + this.randomInt(4)) * 10;
            this.enemyBullets[slot][5] = (this.randomInt(2) * 2 - 1) * this.randomInt(4) * 10;
            this.enemyBullets[slot][2] = 1;
            slot = 50;
         }
      }
   }

   private void drawBomb(Graphics g) {
         int[] colors = new int[]{0, 15461355, 13421772, 11316396, 9013641, 6513507, 3552822, 16777215};
         this.phase = 2222;
         if(this.bombState[2] > this.bombEnd) {
            --this.bombState[2];
            if(this.bombState[2] >= 20) {
               if(this.bombState[2] % 3 >= 2) {
                  g.setColor(0);
               } else if(this.bombState[2] % 3 >= 1) {
                  g.setColor(16777215);
               }

               g.fillRect(0, 0, 240, 208);
               if(this.playerType == 1) {
                  g.setColor(colors[27 - this.bombState[2]]);
               } else if(this.playerType == 2) {
                  g.setColor(colors[this.bombState[2] - 20]);
               } else {
                  g.setColor(16776960 + 34 * (27 - this.bombState[2]));
               }

               int step = this.bombState[2] - 20;
               g.fillArc(120 - (20 - step) * 2, 104 - (20 - step) * 2, (20 - step) * 4, (20 - step) * 4, 360, 360);
            } else {
               if(this.bombState[2] <= 15) {
                  if(this.frameCounter % 10 == 0 && 6 + this.cursor < this.bombDragons.length) {
                     for(short s = (short) this.cursor; s < 6 + this.cursor; ++s) {
                        if(s % 2 == 0) {
                           this.bombDragons[s][0] = -20;
                        } else {
                           this.bombDragons[s][0] = 0;
                        }

                        this.bombDragons[s][1] = 34 * (s % 6);
                        this.bombDragons[s][2] = 4;
                        this.bombDragons[s][3] = 0;
                     }

                     this.cursor += 7;
                  }

                  for(byte slot = 0; slot < this.cursor; ++slot) {
                     this.bombDragons[slot][0] += this.bombDragons[slot][2];
                     this.bombDragons[slot][1] += this.bombDragons[slot][3];
                     g.drawImage(this.playerImages[10], this.bombDragons[slot][0], this.bombDragons[slot][1], 8 | 16);
                  }

                  return;
               }

               this.drawRays(g, 120, 104, 25 - this.bombState[2]);
            }
         } else {
            this.bombEnemies();
            this.attacking = false;
            this.frozen = false;
            --this.bombCount;
            this.bombDragons = null;
         }

   }

   private void drawRays(Graphics g, int x, int y, int scale) {
      int[][] rays = {
         {1, 16, 5 + this.randomInt(15)},
         {5, 12, 5 + this.randomInt(15)},
         {13, 4, 5 + this.randomInt(15)},
         {17, 0, 5 + this.randomInt(15)},
         {-5, 12, 5 + this.randomInt(15)},
         {-9, 8, 5 + this.randomInt(15)},
         {-13, 4, 5 + this.randomInt(15)},
         {-15, 2, 5 + this.randomInt(15)}
      };

      for(byte r = 0; r < rays.length; ++r) {
         for(byte k = 0; k < rays[r][2]; ++k) {
            if(this.playerType == 2) {
               g.setColor(0);
            } else {
               g.setColor(16777215);
            }

            g.drawLine(x, y, x + rays[r][0] * scale + k, y + rays[r][1] * scale + k);
            g.drawLine(x, y, x - rays[r][0] * scale - k, y - rays[r][1] * scale - k);
         }
      }

   }

   private void startBomb() {
      if(this.bombState[2] <= 0) {
         this.bombState[2] = 28;
         this.bombState[1] = 600;
      }

   }

   private void bombEnemies() {
      if(this.frozen) {
         for(byte slot = 0; slot < 25; ++slot) {
            if(this.sprites[slot][4] != -1) {
               this.damageEnemy(slot, this.bombState[1], 0, 0);
            }

            if(this.sprites[slot][4] != -1 && this.sprites[slot][15] == 3) {
               int count = this.randomInt(6);

               for(byte k = 0; k < 7 + count; ++k) {
                  this.addEffect(this.sprites[slot][0] / 10 + this.randomInt(7), this.sprites[slot][1] / 10 + this.randomInt(7), this.randomInt(6), 0);
               }
            }
         }
      }

   }

   private void checkCollisions() {
      this.phase = 20;
      if(this.playerControl && this.weaponType == 8 && this.targetIndex != -1) {
         this.damageEnemy(this.targetIndex, 30, 0, 8);
      }

      short s;
      byte idx;
      for(s = 0; s < 100; ++s) {
         if(this.playerBullets[s][2] != -1) {
            for(idx = 0; idx < 25; ++idx) {
               if(this.sprites[idx][4] != -1) {
                  this.computeHitBox(idx);
                  if(this.rectsOverlap(this.playerBullets[s][0] / 10, this.playerBullets[s][1] / 10, this.playerBullets[s][8], this.playerBullets[s][9], this.hitX, this.hitY, this.hitWidth, this.hitHeight)) {
                     this.playerBullets[s][2] = -1;
                     this.damageEnemy(idx, this.playerBullets[s][6], s, 24);
                     break;
                  }
               }
            }
         }
      }

      if(!this.respawning && this.blinkTimer <= 0) {
         for(idx = 0; idx < 25; ++idx) {
            if(this.sprites[idx][4] != -1 && (this.sprites[idx][21] > 0 || this.sprites[idx][15] == 3)) {
               if(this.rectsOverlap(playerData[0][0] + neckRects[formIndex][0], playerData[0][1] + neckRects[formIndex][1], neckRects[formIndex][2], neckRects[formIndex][3], this.sprites[idx][0] / 10, this.sprites[idx][1] / 10, this.sprites[idx][8], this.sprites[idx][9])) {
                  this.damagePlayer(this.sprites[idx][21]);
                  idx = 25;
               }
            }
         }

         for(s = 0; s < 50; ++s) {
            if(this.enemyBullets[s][2] != -1) {
               switch(this.enemyBullets[s][3]) {
               default:
                  this.hitWidth = 5;
                  this.hitHeight = 5;
                  if(this.rectsOverlap(playerData[0][0] + neckRects[formIndex][0], playerData[0][1] + neckRects[formIndex][1], neckRects[formIndex][2], neckRects[formIndex][3], this.enemyBullets[s][0] / 10, this.enemyBullets[s][1] / 10, this.hitWidth, this.hitHeight)) {
                     this.enemyBullets[s][2] = -1;
                     this.damagePlayer(this.enemyBullets[s][6]);
                     s = 50;
                  }
               }
            }
         }
      }

   }

   private boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
   }

   private void addEffect(int x, int y, int vel, int kind) {
      byte slot = 0;

      while(slot < 20) {
         if(this.effects[slot][2] != -1) {
            ++slot;
         } else {
            this.effects[slot][0] = x;
            this.effects[slot][1] = y;
            this.effects[slot][2] = 0;
            if(kind == 1) {
               this.effects[slot][3] = 0;
               this.effects[slot][4] = 5;
            } else if(kind == 0) {
               this.effects[slot][3] = 0;
               this.effects[slot][4] = 3;
            } else if(kind == 2) {
               this.effects[slot][3] = 5;
               this.effects[slot][4] = 3;
            }

            this.effects[slot][5] = vel;
            break;
         }
      }

   }

   private void drawEffects(Graphics g) {
      this.phase = 21000;

      for(byte slot = 0; slot < 20; ++slot) {
         if(this.effects[slot][2] != -1) {
            if(this.effects[slot][5] <= 0) {
               if(this.effects[slot][3] + this.effects[slot][2] >= 2) {
                  this.effects[slot][1] -= 2;
               }

               g.drawImage(this.gameImages[this.effects[slot][3] + this.effects[slot][2]], this.effects[slot][0] - 8, this.effects[slot][1] - 8, 20);
               ++this.effects[slot][2];
               if(this.effects[slot][2] >= this.effects[slot][4]) {
                  this.effects[slot][2] = -1;
               }
            } else {
               --this.effects[slot][5];
            }
         }
      }

   }

   private void fireEnemyShot(int idx) {
      this.phase = 4611;
      if(sprites[idx][15] != 2) {
         for(byte slot = 0; slot < 50; ++slot) {
            if(this.enemyBullets[slot][2] == -1) {
               this.enemyBullets[slot][6] = this.sprites[idx][20];
               this.enemyBullets[slot][3] = this.sprites[idx][18];
               this.enemyBullets[slot][0] = this.sprites[idx][0];
               this.enemyBullets[slot][1] = this.sprites[idx][1] + this.sprites[idx][9] * 5;
               this.aimShot(slot, (playerData[0][0] + (this.playerWidth / 2)) * 10, (playerData[0][1] + (this.playerHeight / 2)) * 10);
               slot = 50;
            }
         }
         return;
      }
      this.spawnFan(this.sprites[idx][0], this.sprites[idx][1] + this.sprites[idx][9] * 5, 4, idx, 0);
   }

   private void spawnShot(int srcIndex, int offX, int offY, int kind) {
      for(byte slot = 0; slot < 50; ++slot) {
         if(this.enemyBullets[slot][2] == -1) {
            this.enemyBullets[slot][6] = this.sprites[srcIndex][20];
            this.enemyBullets[slot][3] = kind;
            this.enemyBullets[slot][0] = this.sprites[srcIndex][0] + offX * 10;
            this.enemyBullets[slot][1] = this.sprites[srcIndex][1] + this.sprites[srcIndex][9] * 5 + offY * 10;
            this.enemyBullets[slot][4] = -40;
            this.enemyBullets[slot][5] = 0;
            this.enemyBullets[slot][2] = 1;
            slot = 50;
         }
      }

   }

   private void spawnAimedShot(int srcIndex, int offX, int offY) {
      for(byte slot = 0; slot < 50; ++slot) {
         if(this.enemyBullets[slot][2] == -1) {
            this.enemyBullets[slot][6] = this.sprites[srcIndex][20];
            this.enemyBullets[slot][3] = this.sprites[srcIndex][18];
            this.enemyBullets[slot][0] = this.sprites[srcIndex][0] + 10 * offX;
            this.enemyBullets[slot][1] = this.sprites[srcIndex][1] + this.sprites[srcIndex][9] * 5 + 10 * offY;
            this.aimShot(slot, (this.playerData[0][0] + (this.playerWidth / 2)) * 10, (this.playerData[0][1] + (this.playerHeight / 2)) * 10);
            slot = 50;
         }
      }

   }

   // Sets the bullet's velocity towards the target; a bullet already on the target is discarded.
   private void aimShot(int bullet, int targetX, int targetY) {
      this.enemyBullets[bullet][2] = 1;
      int dx = targetX - this.enemyBullets[bullet][0];
      int dy = targetY - this.enemyBullets[bullet][1];
      int len = this.abs(dx) + this.abs(dy);
      if(dx == 0 && dy == 0) {
         this.enemyBullets[bullet][2] = -1;
      } else {
         this.enemyBullets[bullet][4] = 35 * dx / len;
         this.enemyBullets[bullet][5] = 35 * dy / len;
      }
   }

   private void spawnBurst(int enemy, int offsetX, int offsetY, int step, int kind) {
      byte angle = (byte)this.abs(step % offsets.length);

      for(byte slot = 0; slot < 50; ++slot) {
         if(this.enemyBullets[slot][2] == -1) {
            this.enemyBullets[slot][2] = 1;
            this.enemyBullets[slot][6] = 30;
            this.enemyBullets[slot][3] = kind;
            this.enemyBullets[slot][4] = offsets[angle][0];
            this.enemyBullets[slot][5] = offsets[angle][1];
            this.enemyBullets[slot][0] = this.sprites[enemy][0] + offsetX * 10 + offsets[angle][0];
            this.enemyBullets[slot][1] = this.sprites[enemy][1] + offsetY * 10 + offsets[angle][1];
            slot = 50;
         }
      }

   }

   private void spawnFan(int x, int y, int count, int idx, int mode) {
      int n = 0;
      this.phase = 50;
      int px = (playerData[0][0] + (this.playerWidth / 2)) * 10;
      int py = (playerData[0][1] + (this.playerHeight / 2)) * 10;

      // Direction vectors of length 40, sweeping from straight up to straight down
      byte[][] angles = {
         {  0, -40}, {-7, -39}, {-13, -38}, {-18, -36}, {-24, -33},
         {-28, -28}, {-33, -24}, {-36, -18}, {-38, -13}, {-39, -7}, {-40,  0},
         {-39,  7}, {-38, 13}, {-36, 18}, {-33, 24}, {-28, 28}, {-24, 33},
         {-18, 36}, {-13, 38}, {-7,  39}, {0,  40}
      };

      for(short s = 0; s < 50; ++s) {
         if (this.enemyBullets[s][2] == -1) {
            if (++n > count) return;
            this.enemyBullets[s][2] = 1;
            this.enemyBullets[s][6] = this.sprites[idx][20];
            if (this.sprites[idx][15] == 3) {
               this.enemyBullets[s][3] = 28;
            } else {
               this.enemyBullets[s][3] = this.sprites[idx][18];
            }
            this.enemyBullets[s][0] = x;
            this.enemyBullets[s][1] = y;

            switch(count) {
            case 1:
               this.enemyBullets[s][5] = angles[10][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[10][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[10][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 2:
               this.enemyBullets[s][5] = angles[8*n-2][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[8*n-2][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[8*n-2][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 3:
               this.enemyBullets[s][5] = angles[4*n+2][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[4*n+2][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[4*n+2][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 4:
               this.enemyBullets[s][5] = angles[4*n][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[4*n][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[4*n][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 5:
               this.enemyBullets[s][5] = angles[3*n+1][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[3*n+1][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[3*n+1][0] * this.sprites[idx][13] / 2;
               }
               break;
            case 6:
               this.enemyBullets[s][5] = angles[3*n-1][1] * this.sprites[idx][13] / 2;
               if(px < this.sprites[idx][0]) {
                  this.enemyBullets[s][4] = angles[3*n-1][0] * this.sprites[idx][13] / 2;
               } else {
                  this.enemyBullets[s][4] = -angles[3*n-1][0] * this.sprites[idx][13] / 2;
               }
            }
         }
      }

   }

   private void updatePickups() {
      this.phase = 52525252;
      if(!this.stageComplete) {
         for(short s = 0; s < this.monsterCount; ++s) {
            if(this.tileMap.scrollDistance / 16 >= this.monsterList[s][2] + 128 && this.frameCounter % 4 == 1 && this.monsterList[s][3] > 0) {
               this.spawnSprite(this.monsterList[s][0], this.monsterList[s][1]);
               --this.monsterList[s][3];
            }
         }

      }
   }

   // Draws the value as seven digits using the digit images
   private void drawScore(Graphics g, int value, int x, int y) {
      this.phase = 10000;
      this.scoreRest = value;
      this.scoreDigit = this.scoreRest / 1000000;
      this.scoreRest %= 1000000;
      g.drawImage(this.gameImages[14 + this.scoreDigit], x, y, 20);
      this.scoreDigit = this.scoreRest / 100000;
      this.scoreRest %= 100000;
      g.drawImage(this.gameImages[14 + this.scoreDigit], x + 8, y, 20);
      this.scoreDigit = this.scoreRest / 10000;
      this.scoreRest %= 10000;
      g.drawImage(this.gameImages[14 + this.scoreDigit], x + 16, y, 20);
      this.scoreDigit = this.scoreRest / 1000;
      this.scoreRest %= 1000;
      g.drawImage(this.gameImages[14 + this.scoreDigit], x + 24, y, 20);
      this.scoreDigit = this.scoreRest / 100;
      this.scoreRest %= 100;
      g.drawImage(this.gameImages[14 + this.scoreDigit], x + 32, y, 20);
      this.scoreDigit = this.scoreRest / 10;
      this.scoreRest %= 10;
      g.drawImage(this.gameImages[14 + this.scoreDigit], x + 40, y, 20);
      g.drawImage(this.gameImages[14 + this.scoreRest], x + 48, y, 20);
   }

   private void resetStage() {
      this.resetTables();
      this.inCutScene = false;
      this.respawning = false;
      this.bossDefeated = false;
      this.confirmMode = true;
      this.frozen = false;
      this.flashing = false;
      this.attacking = false;
      this.blinkTimer = -1;
      this.pauseRow = 1;
      this.lives = this.startLives;
      this.bombCount = this.startBombs;
      this.sceneStep = 0;
      this.explosionTimer = 0;
      this.loaded = false;
      this.killCount = 0;
      this.liveEnemies = 0;
      this.animFrame = 0;
      this.frameCounter = 0;
      this.resetPlayerPosition();
      this.helpPage = 0;
      this.pauseOffset = 0L;
      if(this.tileMap != null) {
         this.tileMap.setCamera(0, 0);
      }

   }

   private void sortScores() {
      int i = 0;

      for(int i1 = 0; i1 < 5; ++i1) {
         for(int i2 = i1 + 1; i2 < 5; ++i2) {
            if(this.highScores[i1] < this.highScores[i2]) {
               i = this.highScores[i1];
               this.highScores[i1] = this.highScores[i2];
               this.highScores[i2] = i;
               String name = this.highScoreNames[i1];
               this.highScoreNames[i1] = this.highScoreNames[i2];
               this.highScoreNames[i2] = name;
            }
         }
      }

   }

   private void damagePlayer(int amount) {
      this.phase = 215;
      this.playerData[0][3] -= amount;
      if(this.playerData[0][3] >= 0) {
         this.addEffect(playerData[0][0] + neckRects[formIndex][0] + neckRects[formIndex][2] / 2, playerData[0][1] + neckRects[formIndex][1] + neckRects[formIndex][3] / 2, 0, 2);
         this.flashing = true;
         this.blinkTimer = 20;
      } else {
         this.respawnPlayer();
      }

   }

    private void damageEnemy(int enemy, int damage, int bullet, int weapon) {
        phase = 206;
        if (!inCutScene) {
            sprites[enemy][3] = sprites[enemy][3] - damage;
        }
        if (morphForward) {
            morphGauge += 4;
        }
        try {
            // the boss gets enraged whenever its hit points cross one of the thresholds
            if (sprites[enemy][3] > 0 && sprites[enemy][15] == 3) {
                if (bossType == 4) {
                    if (sprites[enemy][3] < bossMaxHp * 2 / 3 && sprites[enemy][3] + damage >= bossMaxHp * 2 / 3) {
                        startBossRage();
                    } else if (sprites[enemy][3] < bossMaxHp / 3 && sprites[enemy][3] + damage >= bossMaxHp / 3) {
                        startBossRage();
                    }
                } else if (bossType == 0) {
                    if (sprites[enemy][3] < bossMaxHp * 3 / 4 && sprites[enemy][3] + damage >= bossMaxHp * 3 / 4) {
                        startBossRage();
                    } else if (sprites[enemy][3] < bossMaxHp / 2 && sprites[enemy][3] + damage >= bossMaxHp / 2) {
                        startBossRage();
                    } else if (sprites[enemy][3] < bossMaxHp / 4 && sprites[enemy][3] + damage >= bossMaxHp / 4) {
                        startBossRage();
                    }
                }
            }
            if (sprites[enemy][3] <= 0) {
                killCount++;
                sprites[enemy][4] = -1;
                if (sprites[enemy][15] == 3) {
                    explosionTimer = 6;
                    animFrame = 50;
                    if (sceneId != 9) {
                        bossDefeated = true;
                    }
                    attackTimer = 0;
                    if (sprites[enemy][2] == 7) {
                        attacking = true;
                        attackState = -1;
                        attackTimer = 0;
                        if (bossParts > 3) {
                            bossDefeated = false;
                            sprites[enemy][4] = 1;
                            sprites[enemy][0] = 2450;
                            sprites[enemy][10] = -20;
                            sprites[enemy][3] = bossMaxHp;
                            sprites[enemy][17] = 0;
                        } else if (bossParts > 1) {
                            bossDefeated = false;
                            for (int slot = 0; slot < 3; slot++) {
                                if (bossPartSlots[slot] == enemy) {
                                    bossPartSlots[slot] = -2;
                                    break;
                                }
                            }
                            pickActiveSprite();
                        }
                        if (bossParts < 1) {
                            bossDefeated = true;
                        }
                        spawnParticles(sprites[enemy][0] / 10, sprites[enemy][1] / 10 + 5, 30, 20);
                        bossParts--;
                    }
                }
                totalScore += sprites[enemy][19];
                levelScore += sprites[enemy][19];
                if (sprites[enemy][15] == 2) {
                    startShake(3);
                }
                addEffect(sprites[enemy][0] / 10 + sprites[enemy][8] / 2, sprites[enemy][1] / 10 + sprites[enemy][9] / 2, 0, 1);
            } else if (weapon == 24) {
                addEffect(playerBullets[bullet][0] / 10 + bulletWidth, playerBullets[bullet][1] / 10 + bulletHeight / 2, 0, 2);
            } else if (frameCounter % 4 == 0) {
                addEffect(sprites[enemy][0] / 10 + sprites[enemy][8] / 2, sprites[enemy][1] / 10 + sprites[enemy][9] / 2, 0, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startBossRage() {
        attacking = true;
        attackState = -1;
        attackTimer = 0;
    }

    private void drawFan(Graphics graphics, int x, int y, int count, int step) {
        for (byte n = 0; n <= count; n++) {
            graphics.drawLine(x + n * step, y - n * step, x + n * step, y + n * step);
        }
    }

    private void gameOver() {
        inputCooldown = 4;
        frameCounter = 0;
        sceneId = 0;
        cursor = totalScore;
        releaseImages();
        firing = false;
        coverImage = loadImage("/fengmian.png");
        if (cursor > highScores[4]) {
            state = 100;
        } else {
            state = 60;
        }
        resetStage();
    }

    private void initStage(int tileCount, int mapType) {
        tileMap = new TileMap();
        tileMap.resetDrawState();
        if (mapType != 0) {
            tileMap.init(240, 208, 64, 13, 16, 16, mapType, 0, 0);
        }
        tileMap.loadTileImages(tileCount, 16, 16);
        tileMap.loadMap();
        frameCounter = 0;
        levelScore = 0;
        killCount = 0;
        liveEnemies = 0;
        explosionTimer = 0;
    }

    private void respawnPlayer() {
        phase = 360;
        firing = false;
        respawning = true;
        respawnTimer = 0;
        keyHeld = false;
        startShake(10);
        spawnParticles(playerData[0][0], playerData[0][1] - 10, playerWidth, playerHeight);
    }

    private void loadMonsterTable() {
        try {
            // number of monster entries per level
            byte[] counts = {0, 23, 24, 34, 37, 34, 33, 56, 56};
            InputStream resourceAsStream = getClass().getResourceAsStream("monlist.dat");
            DataInputStream stream = new DataInputStream(resourceAsStream);
            monsterCount = counts[sceneId];
            for (byte n = 0; n < sceneId; n++) {
                stream.skipBytes(counts[n] * 4);
            }
            monsterList = null;
            monsterList = new byte[monsterCount][5];
            for (short row = 0; row < monsterCount; row++) {
                for (int col = 0; col < 4; col++) {
                    monsterList[row][col] = stream.readByte();
                }
                monsterList[row][4] = monsterList[row][3];
            }
            stream.close();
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
        return (short) l;
    }

    private boolean movePlayerTo(int x, int y, int speed) {
        moveX = 0;
        moveY = 0;
        if (x != playerData[0][0]) {
            playerData[0][0] += (x - playerData[0][0]) / abs(x - playerData[0][0]) * speed;
        }
        if (y != playerData[0][1]) {
            playerData[0][1] += (y - playerData[0][1]) / abs(y - playerData[0][1]) * speed;
        }
        if (abs(playerData[0][0] - x) < speed) {
            playerData[0][0] = x;
        }
        if (abs(playerData[0][1] - y) < speed) {
            playerData[0][1] = y;
        }
        if (playerData[0][0] == x && playerData[0][1] == y) {
            return true;
        }
        return false;
    }

    private boolean moveBossTo(int x, int y, int speed) {
        if (x != sprites[bossIndex][0]) {
            sprites[bossIndex][0] += (x - sprites[bossIndex][0]) / abs(x - sprites[bossIndex][0]) * speed;
        }
        if (y != sprites[bossIndex][1]) {
            sprites[bossIndex][1] += (y - sprites[bossIndex][1]) / abs(y - sprites[bossIndex][1]) * speed;
        }
        if (abs(sprites[bossIndex][0] - x) < speed) {
            sprites[bossIndex][0] = x;
        }
        if (abs(sprites[bossIndex][1] - y) < speed) {
            sprites[bossIndex][1] = y;
        }
        if (sprites[bossIndex][0] == x && sprites[bossIndex][1] == y) {
            return true;
        }
        return false;
    }

    private void resetPlayerPosition() {
        playerData[0][0] = 0;
        playerData[0][1] = (208 - playerHeight) / 2;
    }

    private void regenEnergy() {
        if (!firing) {
            energyTick++;
            if (energyTick == energyInterval) {
                energyTick = 0;
                playerData[0][4] = playerData[0][4] + 4;
                if (playerData[0][4] > 100) {
                    playerData[0][4] = 100;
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
        if (frameCounter % 3 == 0) {
            for (int n = 0; n < segments; n++) {
                graphics.drawImage(gameImages[9], startX + n * beamSegmentWidth, y, 20);
            }
        } else if (frameCounter % 3 == 1) {
            for (int n = 0; n < segments + 1; n++) {
                graphics.drawImage(gameImages[9], startX + n * beamSegmentWidth - beamSegmentWidth * 2 / 3, y, 20);
            }
        } else {
            for (int n = 0; n < segments + 1; n++) {
                graphics.drawImage(gameImages[9], startX + n * beamSegmentWidth - beamSegmentWidth / 3, y, 20);
            }
        }
        graphics.setClip(startX, y, endX - startX, beamHeight);
        if (frameCounter % 2 == 0) {
            graphics.drawImage(gameImages[8], startX, y, 20);
            graphics.drawImage(gameImages[10], endX, y, 8 | 0x10);
        }
        graphics.setClip(0, -32, 240, 320);
    }

    // picks the nearest living enemy in front of the player's line of fire
    private void findTarget() {
        targetIndex = -1;
        for (byte n = 0; n < 25; n++) {
            if (sprites[n][4] != -1) {
                computeHitBox(n);
                if (hitY + hitHeight > playerData[0][1] + beamHeight / 2 && hitY < playerData[0][1] + beamHeight / 2 && hitX > playerData[0][0]) {
                    if (targetIndex == -1) {
                        targetIndex = n;
                    } else if (sprites[n][0] < sprites[targetIndex][0]) {
                        targetIndex = n;
                    }
                }
            }
        }
    }

    private void computeHitBox(int enemy) {
        hitX = sprites[enemy][0] / 10;
        hitY = sprites[enemy][1] / 10;
        hitWidth = sprites[enemy][8];
        hitHeight = sprites[enemy][9];
        if (sprites[enemy][15] == 3) {
            if (sprites[enemy][2] == 7) {
                hitX += 8;
                hitY += 7;
                hitWidth = 30;
                hitHeight = 15;
            } else if (sprites[enemy][2] == 0) {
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
            } else if (sprites[enemy][2] == 4) {
                hitX += 9;
                hitY += 24;
                hitWidth = 53;
                hitHeight = 34;
            } else if (sprites[enemy][2] == 10) {
                hitX += 20;
                hitWidth = 30;
                hitHeight = 35;
            }
        } else if (sprites[enemy][15] == 2) {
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
                spawnSprite(0, 18);
                bossParts = 4;
                break;
            case 4:
                loadBoss4Images();
                spawnSprite(4, 17);
                bossParts = 3;
                break;
            case 7:
                loadBoss7Images();
                spawnSprite(7, 19);
                bossParts = 8;
                break;
            case 10:
                loadBoss10Images();
                spawnSprite(10, 18);
                bossParts = 1;
                break;
            default:
                break;
        }
        bossType = (byte) type;
        attackState = 0;
        attackTimer = 0;
    }

    private void clearEnemyShots() {
        for (byte n = 0; n < 50; n++) {
            enemyBullets[n][2] = -1;
        }
    }

    private void drawBoss(Graphics graphics, int enemy) {
        int x = sprites[enemy][0] / 10;
        int y = sprites[enemy][1] / 10;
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
                if (sprites[enemy][22] == 1 && attacking) {
                    graphics.drawImage(bossImages[1], sprites[enemy][0] / 10 - 8, sprites[enemy][1] / 10, 20);
                } else {
                    graphics.drawImage(bossImages[0], sprites[enemy][0] / 10, sprites[enemy][1] / 10, 20);
                }
                graphics.drawImage(bossImages[2], 195, 164, 20);
                break;
            case 10:
                if (sprites[enemy][22] == 0) {
                    graphics.drawImage(bossImages[1], sprites[enemy][0] / 10, sprites[enemy][1] / 10, 20);
                    break;
                }
                graphics.drawImage(bossImages[0], sprites[enemy][0] / 10, sprites[enemy][1] / 10, 20);
                break;
            default:
                break;
        }
    }

    // keeps the enemy inside the right half of the screen and re-rolls its speed now and then
    private void bounceEnemy(byte enemy) {
        if ((sprites[enemy][1] + sprites[enemy][11]) / 10 < -sprites[enemy][9] / 2
                || (sprites[enemy][1] + sprites[enemy][11]) / 10 > 208 - sprites[enemy][9] / 2) {
            sprites[enemy][11] = -sprites[enemy][11];
        }
        if ((sprites[enemy][0] + sprites[enemy][10]) / 10 > 240 - sprites[enemy][8] / 2 || (sprites[enemy][0] + sprites[enemy][10]) / 10 < 120) {
            sprites[enemy][10] = -sprites[enemy][10];
        }
        if (sprites[enemy][3] % 501 == 0) {
            sprites[enemy][11] = (randomInt(20) + 20) * (randomInt(2) == 0 ? -1 : 1);
            if (sprites[enemy][7] == 18) {
                sprites[enemy][10] = 0;
            } else {
                sprites[enemy][10] = (randomInt(20) + 20) * (randomInt(2) == 0 ? -1 : 1);
            }
        }
    }

    private void loadCommonImages() {
        if (gameImages == null) {
            gameImages = new Image[42];
            int[] sizes = {186, 261, 231, 267, 251, 184, 176, 179, 227, 248, 245, 253, 253, 268, 192, 186, 189, 188, 188,
                    187, 191, 185, 191, 191, 186, 204, 192, 187, 187, 201, 2825, 169, 204};
            loadImageSlices(gameImages, 0, "/must.p", 9472, sizes, 0, sizes.length - 1);
        }
    }

    private void loadMonsterImages() {
        monsterImages = null;
        monsterImages = new Image[16];
        int[] sizes = {634, 656, 235, 235, 273, 631, 679, 253, 668, 626, 231, 225, 292, 295, 275, 273};
        loadImageSlices(monsterImages, 0, "/mon.p", 6481, sizes, 0, sizes.length - 1);
    }

    private void loadPlayerImages() {
        if (playerImages == null) {
            playerImages = new Image[12];
            int[] sizes = {229, 228, 231, 224, 275, 272, 278, 299, 313, 318, 326, 298};
            loadImageSlices(playerImages, 0, "/me.p", 3291, sizes, 0, sizes.length - 1);
        }
    }

    private void loadAllBossImages() {
        bossImages = null;
        bossImages = new Image[12];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadImageSlices(bossImages, 0, "/boss.p", 7634, sizes, 0, sizes.length - 1);
    }

    private void loadBoss4Images() {
        bossImages = null;
        System.gc();
        bossImages = new Image[3];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadImageSlices(bossImages, 0, "/boss.p", 7634, sizes, 4, 6);
    }

    private void loadBoss0Images() {
        bossImages = null;
        System.gc();
        bossImages = new Image[4];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadImageSlices(bossImages, 0, "/boss.p", 7634, sizes, 0, 3);
    }

    private void loadBoss7Images() {
        bossImages = null;
        System.gc();
        bossImages = new Image[3];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadImageSlices(bossImages, 0, "/boss.p", 7634, sizes, 7, 9);
    }

    private void loadBoss10Images() {
        bossImages = null;
        System.gc();
        bossImages = new Image[2];
        int[] sizes = {456, 622, 575, 564, 925, 540, 625, 399, 485, 715, 898, 830};
        loadImageSlices(bossImages, 0, "/boss.p", 7634, sizes, 10, 11);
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

    private void saveMissionRecord() {
        try {
            recordStore = RecordStore.openRecordStore("long", true);
            recordStore.setRecord(4, maxMission, 0, maxMission.length);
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
                recordStore.addRecord(maxMission, 0, maxMission.length);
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
            maxMission = recordStore.getRecord(4);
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

    // ── RMS 存档 ─────────────────────────────────────────────────────────────

    /** 将当前成绩并入排行榜，再打开 RMS 记录库处理存档 */
    private void saveHighScore() {
        highScoreNames[4] = new String( nameChars );
        highScores[4]     = cursor;
        sortScores();
        try {
            recordStore = RecordStore.openRecordStore( "long", true );
            writeRecords( false );
            recordStore.closeRecordStore();
        } catch ( Exception e ) {
            e.printStackTrace();
            errorText = new StringBuffer().append( errorText ).append( e.toString() ).toString();

        }
    }

    // ── 对话框绘制 ───────────────────────────────────────────────────────────

    /** 绘制"确定"按钮（右下角） */
    private void drawConfirmButton( Graphics g, int offset) {
        if ( confirmImage == null ) confirmImage = loadImage( "/queding.png" );
        g.drawImage( confirmImage, 239, offset-1 + 112, 8 | 0x20 );
        checkOkButton( touchX, touchY, offset+(-1) + 90, g );
    }

    /** 绘制"返回"按钮（左下角） */
    private void drawBackButton( Graphics g, int offset) {
        if ( backImage == null )  backImage  = loadImage( "/fanhui.png" );
        g.drawImage( backImage, 1, offset-1 + 112, 4 | 0x20 );
        checkLeftButton( touchX, touchY, offset+(-1) + 90, g );
    }


    /** 绘制暂停菜单（描边 + 选项列表） */
    private void drawPauseMenu( Graphics g ) {
        int     dw = 82, dh = 105;
        int     dx = ( 240 - dw ) / 2, dy = ( 208 - dh ) / 2;
        int[]   p  = new int[] { 0xFFFF, 0xaEef  , 0x76A3  };  // 青 / 浅蓝 / 深蓝
        g.setColor( p[2] );
        g.fillRect( dx, dy, dw, dh );

        // 描边与四角
        g.setColor( p[0] );
        g.drawRect( dx, dy, dw, dh );
        g.drawRect( dx,          dy,          3, 3);
        g.drawRect( dx + dw - 3, dy,          3, 3);
        g.drawRect( dx,          dy + dh - 3, 3, 3);
        g.drawRect( dx + dw - 3, dy + dh - 3, 3, 3);

        g.drawLine( dx + 4, dy + 1, dx + 4, dy + 1 );
        g.drawLine( dx + 5, dy + 2, dx + 5, dy + 2 );
        g.drawLine( dx + 1, dy + 4, dx + 1, dy + 4 );
        g.drawLine( dx + 2, dy + 5, dx + 2, dy + 5 );

        g.drawLine( dx + 64 + 14, dy + 1, dx + 64 + 14, dy + 1 );
        g.drawLine( dx + 63 + 14, dy + 2, dx + 63 + 14, dy + 2 );
        g.drawLine( dx + 67 + 14, dy + 4, dx + 67 + 14, dy + 4 );
        g.drawLine( dx + 66 + 14, dy + 5, dx + 66 + 14, dy + 5 );

        g.drawLine( dx + 4, dy + 84 + 20, dx + 4, dy + 84 + 20 );
        g.drawLine( dx + 5, dy + 83 + 20, dx + 5, dy + 83 + 20 );
        g.drawLine( dx + 1, dy + 81 + 20, dx + 1, dy + 81 + 20 );
        g.drawLine( dx + 2, dy + 80 + 20, dx + 2, dy + 80 + 20 );

        g.drawLine( dx + 64 + 14, dy + 84 + 20, dx + 64 + 14, dy + 84 + 20 );
        g.drawLine( dx + 63 + 14, dy + 83 + 20, dx + 63 + 14, dy + 83 + 20 );
        g.drawLine( dx + 67 + 14, dy + 81 + 20, dx + 67 + 14, dy + 81 + 20 );
        g.drawLine( dx + 66 + 14, dy + 80 + 20, dx + 66 + 14, dy + 80 + 20 );

        // 选项高亮框
        drawHighlight( g, ( 208 - dh ) / 2 + 7 + ( ( pauseRow - 1 ) * 24 ) );

        g.setColor( 0 );
        String[] opts = new String[] { "继    续", "主菜单", "帮    助", "退    出" };
        for ( byte i = 0; i < 4; i++ ) {
            g.drawString( opts[i], 120, ( 208 - dh ) / 2 + 9 + ( 24 * i ), 1 | 0x10 );
        }
    }

    /** 绘制菜单选项高亮框（描边 + 四角点） */
    private void drawHighlight( Graphics g, int offset) {
        int[] p  = new int[] { 0xFFFF, 0xaEef , 0x76A3  };
        int  bw = 72, bh = 21;
        int  bx = ( 240 - bw ) / 2;
        g.setColor( p[0] );
        g.drawRect( bx,        offset+3,      bw,    15 );  // 水平边
        g.drawRect( bx + 3,    offset,         bw-6,  bh );  // 垂直边
        g.setColor(  p[1] );
        g.fillRect( bx + 1,    offset+3 + 1, bw-1,  14 );
        g.fillRect( bx + 3 + 1, offset + 1,  bw-6-1, bh-1 );
        g.setColor( p[0] );
        g.fillRect( bx + 3,        offset+3,       2, 2);
        g.fillRect( bx + 58 + 10, offset+3,       2, 2);
        g.fillRect( bx + 3,        offset+12+5,     2, 2);
        g.fillRect( bx + 58 + 10, offset+12+5,   2, 2);
        g.setColor( p[2] );
        g.drawLine( bx + 3,           offset + 3,            bx + 3,           offset + 3);
        g.drawLine( bx + 59 + 10,  offset+3,            bx + 59 + 10,  offset+3);
        g.drawLine( bx + 3,           offset+13+5,     bx + 3,           offset+13+5);
        g.drawLine( bx + 59 + 10,  offset+13+5,     bx + 59 + 10,  offset+3+10+5);
    }

    // ── 绘图工具方法 ─────────────────────────────────────────────────────────

    private void fillBlack( Graphics g ) { g.setColor( 0 ); g.fillRect( 0, -32, 240, 352); }
    private void fillWhite(  Graphics g ) { g.setColor(  0xFFFFFF ); g.fillRect( 0, 0, 240,  320); }

    // ══════════════════════════════════════════════════════════════════════════
    // ── 开场剧情动画 ──────────────────────────────────────────────────────────
    /**
     * 开场剧情动画
     * 0~299   ：精灵飘过，100 帧后显示字幕 0~3
     * 300~334 ：上下遮幅合拢
     * 335~369 ：遮幅展开，重新加载图片
     * 370~449 ：白龙入场，字幕 4~6
     * 450~749 ：光球环绕，对话 7~32
     * 750~999 ：转场后返回标题或进入场景 1
     */
    private void drawIntroScene( Graphics g ) {
        g.setColor( 0xBDA06D );
        g.fillRect( 0, 0, 240, 208 );
        if ( null != tileMap ) tileMap.draw( g );
        if ( animFrame < 300 ) {
            tileMap.scroll( -1 );
            for ( byte i = 0; i < 25; i++ ) {
                if ( sprites[i][4] != -1 ) {
                    if ( sprites[i][15] < 3 ) {
                        g.drawImage( monsterImages[sprites[i][2] + sprites[i][5]], sprites[i][0], sprites[i][1], 20);
                    } else if(sprites[i][2]==0) {
                        g.drawImage( bossImages[sprites[i][2]], sprites[i][0]+20, sprites[i][1], 20 );
                        g.drawImage( bossImages[sprites[i][2] + 1], sprites[i][0], sprites[i][1], 20 );
                        g.drawImage( bossImages[sprites[i][2] + 2], sprites[i][0]+20, sprites[i][1]+18, 20 );

                    }else if(sprites[i][2]==4) {
                        g.drawImage( bossImages[sprites[i][2]], sprites[i][0], sprites[i][1]+16, 20 );
                        g.drawImage( bossImages[sprites[i][2] + 1], sprites[i][0]+14, sprites[i][1]+27, 20 );
                        g.drawImage( bossImages[sprites[i][2] + 2], sprites[i][0], sprites[i][1], 20 );

                    }else if(sprites[i][2]==7) {
                        g.drawImage( bossImages[sprites[i][2]], sprites[i][0], sprites[i][1],  20 );
                    }
                    if ( animFrame % 10 == 1 ) {
                        sprites[i][5]++;
                        if ( sprites[i][5] > sprites[i][6] ) sprites[i][5] = 0;
                    }
                    if ( animFrame % 2 == 1 ) sprites[i][0]--;
                    if ( animFrame % 10 == 1 ) {
                        sprites[i][11] = randomInt( 3 ) - 1;
                        if(sprites[i][1]<40) sprites[i][11]++;
                        if(sprites[i][1]>50) sprites[i][11]--;
                    }
                    if ( animFrame % 5 == 1 ) {
                        sprites[i][1] += sprites[i][11];

                    }
                }
            }


            drawLetterbox( g, 26, 166 );
            if ( animFrame > 100 ) drawDialogLine( g, 0, 3, 20);

            drawBackButton( g, 208 );

        } else if ( animFrame < 335 ) {
            g.setColor( 0 );
            tileMap.scroll( -1 );
            frameCounter++;
            g.fillRect( 0, 0, 240, 26 + frameCounter * 2 );
            g.fillRect( 0, 166 - frameCounter  * 2, 240, 208);
        } else if ( animFrame < 370 ) {
            g.setColor( 0 );
            tileMap.scroll( 1 );
            frameCounter--;
            g.fillRect( 0, 0, 240, 26 + frameCounter * 2 );
            g.fillRect( 0, 166 - frameCounter  * 2, 240, 208 );
            if ( animFrame == 335) {
                monsterImages    = null;
                bossImages    = null;
                System.gc();
                loadPlayerImages();
                loadCommonImages();
            } else if ( animFrame == 369 ) { frameCounter = -15; textIndex = 0; }

        } else if ( animFrame < 450 ) {
            tileMap.scroll( 1 );
            frameCounter++;
            if ( frameCounter > 30 ) frameCounter = 30;
            drawFlyingDragon( g, frameCounter, 90);
            drawLetterbox( g, 26, 166);
            drawDialogLine( g, 4, 6, 20);

            if ( animFrame == 449) { frameCounter = 120 * 2; textIndex = 0; }

        } else if ( animFrame < 750 ) {
            frameCounter--;
            if ( frameCounter < 120 ) frameCounter = 120;
            drawFlyingDragon( g, 30, 90);
            drawOrbitingOrbs( g, frameCounter, 90, animFrame);
            drawLetterbox( g, 26, 166);

            if ( animFrame > 480 ) drawDialogLine( g, 7, 32, 10);
            if ( animFrame == 749 ) frameCounter = 0;

        } else if ( animFrame < 1000 ) {
            drawFlyingDragon( g, 30, 90);
            drawOrbitingOrbs( g, 80, 90, animFrame);
            drawLetterbox( g, 26, 166);
            if ( transitionOut( g ) ) { fillBlack( g );
                if ( state == 70 ) {
                    returnToTitle();
                } else if ( state == 71 ) {
                    startScene( (byte) 1 );
                }
            }
        }
    }

    // ── 公共工具：对话行 ─────────────────────────────────────────────────────

    /**
     * 公共对话字幕绘制（行首 "1" 为金色，否则白色）
     * @param startFrame 首行索引（textIndex 不足时提至此行）
     * @param endFrame   末行索引（超过时不绘制）
     * @param interval   每隔几帧推进一行
     */
    private void drawDialogLine( Graphics g, int startFrame, int endFrame, int interval ) {
        String[][] lines = new String[][] {
                {"1","盘古开天之后数千年间"},
                {"1","天地混沌，人神共存，"},
                {"1","凶兽肆虐，妖魔横行，"},
                {"1","一派凄凉景象。"},
                { "1", "小白龙因触犯天条被"},
                { "1", "囚禁于百阴幽谷，"},
                { "1", "至今已有千年。"},
                {"2","来者何方神圣？"},
                {"1","吾乃天界神仙，"},
                { "1", "特来拜访龙使，"},
                { "1", "如今天地混乱，"},
                { "1", "人界凄惨，"},
                { "1", "望龙使前去救援。"},
                {"2","承蒙抬举，"},
                {"2","但我乃戴罪之身，"},
                {"2","全身功力已失，"},
                {"2","请走不送。"},
                {"1","若还你真实力量，"},
                {"1","你可愿前去？"},
                {"2","……当真？"},
                {"1","我可以恢复你少量功力"},
                { "1", "但你必须吸取妖魔的"},
                { "1", "精力才可以维持自己"},
                { "1", "最强形态，"},
                { "1", "而随着时间流逝，"},
                { "1", "你的力量仍然会"},
                { "1", "不断消散。"},
                {"2","只愿意还我部分功力，"},
                {"2","难道我比那些凶兽"},
                {"2","更令天庭不安吗？"},
                {"1","这……"},
                {"2","好吧，为了天下的苍生"},
                {"2","，我愿出战。"},
        };
        if ( textIndex <= startFrame) textIndex = (short) startFrame;
        if ( animFrame % interval == 0) textIndex++;
        if ( textIndex <= endFrame) {
            if ( Integer.parseInt( lines[textIndex][0] ) == 1) g.setColor(  0xFFFF00 );
            else                    g.setColor( 0xFFFFFF );
            g.drawString( lines[textIndex][1], 120, 172, 0x10 | 1 );
        }
    }

    // ── 公共工具：电影式遮幅 ──────────────────────────────────────────────────

    /**
     * 电影式上下黑边遮幅，并绘制返回按钮
     * @param topFill    上遮幅填充高度
     * @param bottomFill 下遮幅起始Y
     */
    private void drawLetterbox( Graphics g, int topFill, int bottomFill) {
        g.setColor( 0 );
        g.fillRect( 0, 0, 240, topFill );
        g.fillRect( 0, bottomFill, 240, 208 );
        g.setColor( 0xFFFF00 );
        if ( state == 70 ) {if ( bottomFill < 208 ) {drawBackButton(g, 144);}else {drawBackButton(g, topFill);}}
        else if ( bottomFill < 208 ) drawBackButton(g, 176);
        else                           drawBackButton(g, topFill);
    }

    // ── 公共工具：轨道光球动画 ────────────────────────────────────────────────

    /**
     * 绘制三颗光球沿 12 点轨道环绕动画
     */
    private void drawOrbitingOrbs( Graphics g, int cx, int cy, int frame) {
        byte[][] offsets = new byte[][] {
                {0,10},{5,8},{8,5},{10,0},{8,-5},{5,-8},
                {0,-10},{-5,-8},{-8,-5},{-10,0},{-8,5},{-5,8}
        };
        int idx = ( frame % 24 ) / 2;
        g.drawImage( gameImages[26], offsets[idx][0]  + cx, offsets[idx][1]  + cy, 1 | 2);
        g.drawImage( gameImages[27], offsets[( idx + 4 ) % 12][0] + cx, offsets[( idx + 4 ) % 12][1] + cy, 1 | 2);
        g.drawImage( gameImages[28], offsets[( idx + 8 ) % 12][0] + cx, offsets[( idx + 8 ) % 12][1] + cy, 1 | 2);
    }

    // ── 公共工具：龙飞动画 ────────────────────────────────────────────────────

    /**
     * 白龙悬停飞行动画（3帧循环）
     */
    private void drawFlyingDragon( Graphics g, int x, int y ) {
        if      ( animFrame % 6 <= 1) g.drawImage( playerImages[0], x, y+randomInt(2), 20 );
        else if ( animFrame % 6 <= 3) g.drawImage( playerImages[1], x, y+randomInt(2), 20 );
        else if ( animFrame % 6 <= 5) g.drawImage( playerImages[2], x, y+randomInt(2), 20 );
    }

    // ── 通用初始化方法 ────────────────────────────────────────────────────────

    /** 加载图片、初始化地图与精灵，并按设置播放或停止音乐 */
    private void initLevel() {
        loadMonsterImages();

        // 释放 monsterImages[4..11]
        for ( int i = 4; i <= 11; i++ ) monsterImages[i] = null;
        loadAllBossImages();

        tileMap = new TileMap();
        tileMap.resetDrawState();
        tileMap.init( 240, 208, 64, 13, 16, 16, 2, 800, 0);
        tileMap.loadTileImages( 22, 16, 16);
        tileMap.loadMap();

        textIndex = 0;
        spawnSprite(0,90);
        spawnSprite(2,91);
        spawnSprite(2,95);
        spawnSprite(2,96);
        spawnSprite(0,92);
        spawnSprite(4,93);
        spawnSprite(7,94);

        if ( flagsRecord[0] == 1) soundPlayer.playTrack( -1 );
        else                         soundPlayer.stop();
    }

    // ── 屏幕震动 ──────────────────────────────────────────────────────────────

    /** 开始屏幕震动，持续 frames 帧 */
    private void startShake( int frames ) {
        shaking = true;
        shakeFrames = (byte) frames;
    }

    /** 按 frameCounter 奇偶上下偏移画面，计时结束后复位平移 */
    private void applyShake( Graphics g ) {
        shakeFrames--;
        g.translate( 0, frameCounter % 2 * 2 - 1 );
        if ( shakeFrames < 0 ) {
            g.translate( -g.getTranslateX(), -g.getTranslateY() );
            shaking = false;
        }
    }

    // ── 游戏动作方法 ──────────────────────────────────────────────────────────

    /** 释放图片并回到标题状态，停止音乐 */
    private void returnToTitle() {
        releaseImages();
        loadTitleResources();
        totalScore = 0;
        state      = 60;
        menuRow   = 0;
        soundPlayer.stop();
    }

    /** 载入标题背景图 */
    private void loadTitleResources() {
        coverImage = loadImage( "/fengmian.png" );
    }

    /**
     * 释放所有游戏图片数组引用（供 System.gc() 回收）
     * 在场景切换前调用，避免图片占用过多内存
     */
    private void releaseImages() {
        gameImages = null;
        playerImages = null;
        monsterImages    = null;
        bossImages = null;
        tileMap  = null;
        System.gc();
    }
    private void startScene( byte scene ) {
        animating = true; wipeOffset = 0; sceneId = scene;
        releaseImages();
        state = 110;
    }

    private void quitToTitle() {
        scrollSpeed = 1;
        stageComplete     = false;
        totalScore = 0;
        releaseImages();
        sceneId = 1;
        resetStage();
        coverImage = loadImage("/fengmian.png" );
        state = 60;
        menuState       = 0;
        menuRow       = 0;
    }

    // ── 转场效果 ──────────────────────────────────────────────────────────────

    /** 方格逐渐扩大的黑屏转场，完成时填黑并返回 true */
    private boolean transitionOut( Graphics g ) {
        transitionStep++;
        g.setColor( 0 );
        if ( transitionStep > 26) { fillBlack( g ); transitionStep = 0; return true; }
        for ( byte row = 0; row <= 26; row++ )
            for ( byte col = 0; col <= 30; col++ )
                g.fillRect( 30 * col, 26 * row, transitionStep, transitionStep * 208 / 240);
        return false;
    }

    /** 方格逐渐缩小的揭开转场，完成时返回 true */
    private boolean transitionIn( Graphics g ) {
        transitionStep++;
        g.setColor( 0 );
        if ( transitionStep > 26) { transitionStep = 0; return true; }
        for ( byte row = 0; row <= 26; row++ )
            for ( byte col = 0; col <= 30; col++ )
                g.fillRect( 30 * col, 26 * row, 26 - transitionStep, 26 - transitionStep * 208 / 240);
        return false;
    }

    /**
     * 上下黑边向内合拢
     * @param speed 每帧推进速度
     * @param topY  上黑边目标高度
     * @param botY  下黑边目标Y
     */
    private boolean wipeVertical( Graphics g, int speed, int topY, int botY) {
        g.setColor( 0 );
        g.fillRect( 0, 0, 240, Math.min( transitionStep * speed, topY ) );
        g.fillRect( 0, Math.max( 208 - transitionStep * speed, botY ), 240, 208);
        transitionStep++;
        if ( transitionStep * speed >= topY && 208 - transitionStep * speed <= botY) { transitionStep = 0; return true; }
        return false;
    }

    /**
     * 上下黑边由 topY/botY 向屏幕外收回
     */
    private boolean wipeCenter( Graphics g, int speed, int topY, int botY) {
        g.setColor( 0 );
        g.fillRect( 0, 0, 240, Math.max( topY - transitionStep * speed, 0 ) );
        g.fillRect( 0, Math.min( botY + transitionStep * speed, 208 ), 240, 208);
        transitionStep++;
        if ( topY - transitionStep * speed <= 0 && botY + transitionStep * speed >= 208) { transitionStep = 0; return true; }
        return false;
    }

    /** 延时结束且转场完成后跳转：场景 9 返回标题，其余进入状态 40 */
    private void handleFadeEnd( Graphics g ) {
        if ( lives <= 0 && transitionOut( g ) ) {
            if ( sceneId != 9) { state = 40; confirmMode = true; }
            else                  { quitToTitle();  }
        }
    }

	// Advances the scripted cut-scene of the current scene by one step per call.
	private void updateScene(Graphics graphics) {
		playerControl = false;
		if (sceneId == 1) {
			if (sceneStep == 0) {
				loadBoss(4);
				sceneStep++;
			} else if (sceneStep == 1) {
				if (moveBossTo((240 - sprites[bossIndex][8]) * 10, (208 - sprites[bossIndex][9]) * 5, 30)) {
					if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
						sceneStep++;
					}
				}
			} else if (sceneStep == 2) {
				if (wipeVertical(graphics, 2, 0, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 3) {
				drawLetterbox(graphics, 0, 178);
				sceneStep++;
				textIndex = -2;
			} else if (sceneStep == 4) {
				drawLetterbox(graphics, 0, 178);
				if (!drawDialogLine(graphics, 0, 12, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 5) {
				if (wipeCenter(graphics, 2, 0, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 6) {
				requestRedraw();
				sceneStep = 7;
			} else if (sceneStep == 10) {
				if (moveBossTo(1800, (208 - sprites[bossIndex][9]) * 5, 30)) {
					if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
						sceneStep++;
					}
				}
			} else if (sceneStep == 11) {
				if (wipeVertical(graphics, 2, 0, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 12) {
				drawLetterbox(graphics, 0, 178);
				if (!drawDialogLine(graphics, 13, 15, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 13) {
				if (moveBossTo(2400, (208 - sprites[bossIndex][9]) * 10 / 2, 30)) {
					sprites[bossIndex][4] = -1;
					sceneStep++;
				}
			} else if (sceneStep == 14) {
				if (movePlayerTo(240, (208 - playerHeight) / 2, 3)) {
					sceneStep++;
				}
			} else if (sceneStep == 15) {
				if (transitionOut(graphics)) {
					sceneStep++;
				}
			} else if (sceneStep == 16) {
				finishScene(graphics);
			}
		} else if (sceneId == 2) {
			if (sceneStep == 0) {
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				clearEnemyShots();
				sceneStep++;
			} else if (sceneStep == 1) {
				if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
					sceneStep++;
				}
			} else if (sceneStep == 2) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 3) {
				drawLetterbox(graphics, 30, 178);
				sceneStep++;
				textIndex = -2;
			} else if (sceneStep == 4) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 16, 23, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 5) {
				if (wipeCenter(graphics, 2, 30, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 6) {
				requestRedraw();
				sceneStep++;
			} else if (sceneStep == 7) {
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				spawnSprite(5, 11);
				requestRedraw();
				sceneStep = 10;
			} else if (sceneStep == 10) {
				if (transitionOut(graphics)) {
					sceneStep++;
				}
			} else if (sceneStep == 11) {
				finishScene(graphics);
			}
		} else if (sceneId == 3) {
			if (sceneStep == 0) {
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				clearEnemyShots();
				sceneStep++;
			} else if (sceneStep == 1) {
				if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
					sceneStep++;
				}
			} else if (sceneStep == 2) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 3) {
				drawLetterbox(graphics, 30, 178);
				sceneStep++;
				textIndex = -2;
			} else if (sceneStep == 4) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 24, 32, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 5) {
				if (wipeCenter(graphics, 1, 30, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 6) {
				requestRedraw();
				sceneStep = 10;
			} else if (sceneStep == 10) {
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				spawnSprite(8, 11);
				sceneStep++;
			} else if (sceneStep == 11) {
				requestRedraw();
				sceneStep++;
			} else if (sceneStep == 12) {
				if (movePlayerTo(240, (208 - playerHeight) / 2, 3)) {
					sceneStep++;
				}
			} else if (sceneStep == 13) {
				if (transitionOut(graphics)) {
					sceneStep++;
				}
			} else if (sceneStep == 14) {
				finishScene(graphics);
			}
		} else if (sceneId == 4) {
			if (transitionOut(graphics)) {
				finishScene(graphics);
			}
		}
		if (sceneId == 5) {
			if (sceneStep == 0) {
				loadBoss(4);
				sceneStep++;
			} else if (sceneStep == 1) {
				if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
					if (moveBossTo((240 - sprites[bossIndex][8]) * 10, (208 - sprites[bossIndex][9]) * 5, 30)) {
						sceneStep++;
					}
				}
			} else if (sceneStep == 2) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 3) {
				drawLetterbox(graphics, 30, 178);
				sceneStep++;
				textIndex = -1;
			} else if (sceneStep == 4) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 33, 34, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 5) {
				if (wipeCenter(graphics, 1, 30, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 6) {
				requestRedraw();
				sceneStep = 7;
			} else if (sceneStep == 10) {
				if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
					sceneStep++;
				}
			} else if (sceneStep == 11) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					sceneStep++;
					textIndex = -2;
				}
			} else if (sceneStep == 12) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 35, 36, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 13) {
				clearEntities();
				drawLetterbox(graphics, 30, 178);
				if (movePlayerTo(240, (208 - playerHeight) / 2, 3)) {
					sceneStep++;
				}
			} else if (sceneStep == 14) {
				drawLetterbox(graphics, 30, 178);
				if (transitionOut(graphics)) {
					sceneStep++;
				}
			} else if (sceneStep == 15) {
				finishScene(graphics);
			}
		} else if (sceneId == 6) {
			if (sceneStep == 0) {
				loadBoss(0);
				sceneStep++;
			} else if (sceneStep == 1) {
				if (!moveBossTo(1730, 1370, (scrollSpeed * 10))) {
					tileMap.scroll(scrollSpeed);
				} else {
					if (movePlayerTo(40, (208 - 2 * playerHeight), 3)) {
						sceneStep++;
					}
				}
			} else if (sceneStep == 2) {
				if (wipeVertical(graphics, 2, 40, 208)) {
					sceneStep++;
				}
			} else if (sceneStep == 3) {
				drawLetterbox(graphics, 40, 178);
				sceneStep++;
				textIndex = -1;
			} else if (sceneStep == 4) {
				drawLetterbox(graphics, 40, 178);
				if (!drawDialogLine(graphics, 37, 42, 20, 20)) {
					sceneStep++;
				}
			} else if (sceneStep == 5) {
				if (wipeCenter(graphics, 1, 40, 208)) {
					sceneStep++;
				}
			} else if (sceneStep == 6) {
				scrollSpeed = 0;
				requestRedraw();
				sceneStep = 7;
			} else if (sceneStep == 10) {
				if (moveBossTo(1800, (208 - sprites[bossIndex][9]) * 10 / 2, 30)) {
					if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
						sceneStep++;
					}
				}
			} else if (sceneStep == 11) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 12) {
				drawLetterbox(graphics, 30, 178);
				if (moveBossTo(2400, (208 - sprites[bossIndex][9]) * 10 / 2, 30)) {
					sprites[bossIndex][4] = -1;
					sceneStep++;
				}
			} else if (sceneStep == 13) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 43, 43, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 14) {
				if (transitionOut(graphics)) {
					sceneStep++;
				}
			} else if (sceneStep == 15) {
				finishScene(graphics);
			}
		} else if (sceneId == 7) {
			if (sceneStep == 0) {
				loadBoss(10);
				sceneStep++;
			} else if (sceneStep == 1) {
				if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
					if (moveBossTo((240 - sprites[bossIndex][8]) * 10, (208 - sprites[bossIndex][9]) * 5, 30)) {
						sceneStep++;
					}
				}
			} else if (sceneStep == 2) {
				if (wipeVertical(graphics, 2, 40, 208)) {
					sceneStep++;
				}
			} else if (sceneStep == 3) {
				drawLetterbox(graphics, 40, 208);
				sceneStep++;
				textIndex = -1;
			} else if (sceneStep == 4) {
				drawLetterbox(graphics, 40, 208);
				if (!drawDialogLine(graphics, 79, 82, 20, 20)) {
					sceneStep++;
				}
			} else if (sceneStep == 5) {
				if (wipeCenter(graphics, 1, 40, 208)) {
					sceneStep++;
				}
			} else if (sceneStep == 6) {
				requestRedraw();
				sceneStep = 14;
			} else if (sceneStep == 14) {
				if (transitionOut(graphics)) {
					finishScene(graphics);
				}
			}
		} else if (sceneId == 8) {
			if (sceneStep == 0) {
				loadBoss(0);
				sceneStep++;
			} else if (sceneStep == 1) {
				if (moveBossTo(1730, 1370, 20)) {
					sceneStep++;
					requestRedraw();
				}
			} else if (sceneStep == 2) {
				bossDefeated = false;
				loadBoss(7);
				sceneStep++;
			} else if (sceneStep == 3) {
				if (movePlayerTo(40, 2 * playerHeight, 3)) {
					sceneStep++;
				}
			} else if (sceneStep == 4) {
				if (wipeVertical(graphics, 2, 0, 168)) {
					sceneStep++;
				}
			} else if (sceneStep == 5) {
				drawLetterbox(graphics, 0, 168);
				sceneStep++;
				textIndex = -1;
			} else if (sceneStep == 6) {
				drawLetterbox(graphics, 0, 168);
				if (!drawDialogLine(graphics, 44, 58, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 7) {
				if (wipeCenter(graphics, 1, 0, 168)) {
					sceneStep++;
				}
			} else if (sceneStep == 8) {
				scrollSpeed = 0;
				requestRedraw();
				sceneStep++;
			} else if (sceneStep == 9) {
				clearEntities();
				bossDefeated = false;
				if (movePlayerTo(40, (208 - playerHeight) / 2, 3)) {
					sceneStep++;
					bossDefeated = false;
					setPlayerForm(3);
					morphGauge = 200;
				}
			} else if (sceneStep == 10) {
				if (wipeVertical(graphics, 2, 30, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 11) {
				drawLetterbox(graphics, 30, 178);
				if (!drawDialogLine(graphics, 59, 61, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 12) {
				drawLetterbox(graphics, 30, 178);
				drawOrbitingOrbs(graphics, 160, 94, frameCounter);
				if (transitionIn(graphics)) {
					sceneStep++;
				}
			} else if (sceneStep == 13) {
				drawLetterbox(graphics, 30, 178);
				drawOrbitingOrbs(graphics, 160, 94, frameCounter);
				if (!drawDialogLine(graphics, 62, 78, 20, 178)) {
					sceneStep++;
				}
			} else if (sceneStep == 14) {
				drawLetterbox(graphics, 30, 178);
				drawOrbitingOrbs(graphics, 160, 94, frameCounter);
				if (transitionOut(graphics)) {
					sceneStep++;
				}
			} else if (sceneStep == 15) {
				finishScene(graphics);
			}
		} else if (sceneId == 9) {
			if (sceneStep == 0) {
				loadBoss(4);
				sceneStep++;
				requestRedraw();
			} else if (sceneStep == 1) {
				loadBoss(10);
				sceneStep++;
				requestRedraw();
			} else if (sceneStep == 2) {
				loadBoss(0);
				sceneStep++;
			} else if (sceneStep == 3) {
				if (moveBossTo(1730, 1370, 20)) {
					sceneStep++;
					requestRedraw();
				}
			} else if (sceneStep == 4) {
				attackTimer++;
				if (attackTimer > 20) {
					loadBoss(7);
					sceneStep++;
					attackTimer = 0;
					requestRedraw();
				}
			} else if (sceneStep == 5) {
				if (transitionOut(graphics)) {
					requestRedraw();
					finishArena();
				}
			}
		}
	}

	private void requestRedraw() {
		playerControl = true;
		inCutScene = false;
	}

	private void finishScene(Graphics graphics) {
		fillBlack(graphics);
		playerControl = true;
		inCutScene = false;
		sceneStep = 0;
		finishStage();
	}

	private void clearEntities() {
		for (byte slot = 0; slot < 5 * 5; slot++) {
			sprites[slot][4] = -1;
			sprites[slot][15] = -1;
		}
	}

	// Shows the dialog lines from startIndex to endIndex one after another, advancing every
	// "speed" frames; returns false once the last line has been passed.
	private boolean drawDialogLine(Graphics graphics, int startIndex, int endIndex, int speed, int y) {
		// Each entry: speaker type ("1", "2" or hint "3") and the line text.
		String[][] dialog = {
				{"1", "玄武，上古神兽，"},
				{"1", "性情狂暴，凶猛无比。"},
				{"2", "玄武，你可还记得我？"},
				{"1", "嗷……！"},
				{"2", "不认识我了吗？"},
				{"3", ""},
				{"3", "提示：虽然龙在进化的"},
				{"3", "同时武器会强化，"},
				{"3", "但只有灵活运用特技"},
				{"3", "和保险才能战胜强大的"},
				{"3", "神兽。"},
				{"3", "特技：龙炎（龙炎钮）"},
				{"3", "保险：群龙乱舞（龙舞钮)"},
				{"2", "怎样，知我厉害了吧。"},
				{"1", "呜……"},
				{"2", "休得逃走！"},
				{"1", "火灵兽，远古灵兽，"},
				{"1", "行动敏捷，斗志旺盛。"},
				{"2", "见到本神，"},
				{"2", "还不快快让开！"},
				{"1", "嘶……"},
				{"2", "不打算让开吗？"},
				{"2", "这些神兽为何俱都"},
				{"2", "迷失了心智？"},
				{"1", "太阳乌--汤谷十日，"},
				{"1", "十只巨大的怪鸟，"},
				{"1", "传说中驮着太阳的神鸟"},
				{"1", "长两丈，巨翼横张时，"},
				{"1", "直如红日。眼大如轮，"},
				{"1", "碧光幽然，及至高空，"},
				{"1", "犹清晰可见。"},
				{"2", "竟有如此多的神兽"},
				{"2", "被蛊惑……"},
				{"2", "又是你？"},
				{"1", "嗷……！"},
				{"2", "我留你魂魄不灭，"},
				{"2", "望你好自为之……"},
				{"1", "石之灵怪，"},
				{"1", "充满灵气的石头"},
				{"1", "汇聚而成，怪力无穷。"},
				{"2", "看来你也是"},
				{"2", "受到蛊惑了。"},
				{"1", "吼……！"},
				{"2", "……"},
				{"1", "八歧大蛇，金冠碧目，"},
				{"1", "浑身黑色巨甲，"},
				{"1", "巨口开处，白牙森森，"},
				{"1", "毒雾吞吐，"},
				{"1", "共有8只巨头。"},
				{"2", ""},
				{"2", "原来是你在背后捣鬼！"},
				{"1", "不错，咝，"},
				{"1", "是我用毒烟蛊惑了"},
				{"1", "众多神兽的心智，"},
				{"1", "咝，你也要成为"},
				{"1", "我的新奴仆了。"},
				{"2", "孽畜，"},
				{"2", "今天我要替那些"},
				{"2", "因你而死的冤魂报仇！"},
				{"2", "连地狱界都不容你，"},
				{"2", "魂飞魄散去吧。"},
				{"1", ""},
				{"1", "吾已在此等候多时，"},
				{"1", "白龙，"},
				{"1", "天界命吾代天下生灵"},
				{"1", "感谢你，"},
				{"1", "现吾要将你力量取回。"},
				{"2", "哼，"},
				{"2", "一句冠冕堂皇的话"},
				{"2", "就想打发我？"},
				{"2", "我既已经恢复力量，"},
				{"2", "自不会轻易还回，"},
				{"2", "你不是我的对手，"},
				{"2", "快快回去吧。"},
				{"1", "你、你竟敢抗命不遵！"},
				{"2", "我决不会任人宰割。"},
				{"1", "你、你等着！"},
				{"1", "我要回禀天界，"},
				{"1", "到时前来讨伐你！"},
				{"2", "何方妖魔，"},
				{"2", "以前从未见过你？"},
				{"1", "咝，受死吧！"},
				{"2", "是蛇妖在暗中作孽吗？"}
		};
		if (frameCounter % speed == 0) {
			textIndex++;
			if (textIndex <= startIndex) {
				textIndex = (short) startIndex;
			}
		}
		if (textIndex >= startIndex && textIndex <= endIndex) {
			if (Integer.parseInt(dialog[textIndex][0]) == 1) {
				graphics.setColor(0xFFFF00);
			} else if (Integer.parseInt(dialog[textIndex][0]) == 2) {
				graphics.setColor(0xFFFFFF);
			} else {
				graphics.setColor(0x00FF00);
			}
			graphics.drawString(dialog[textIndex][1], 120, y, 16 | 1);
			return true;
		}
		if (textIndex > endIndex) {
			textIndex = -2;
			return false;
		}
		return true;
	}

    private long currentTime() {
        return System.currentTimeMillis();
    }

    private void drawRegion(Graphics g, Image src, int x, int y, int anchor, int transform) {
        g.drawRegion(src, 0, 0, src.getWidth(), src.getHeight(), transform, x, y, anchor);
    }

    protected void hideNotify() {
        if (state == 30) {
            state = (short) suspendedState;
            soundPlayer.stop();
        }
    }

    protected void showNotify() {
        if (state == suspendedState) {
            pauseOffset = currentTime();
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
            animFrame = -1;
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
        int image_width = frameImage.getWidth();
        int image_height = frameImage.getHeight();
        int x = (screen_width - image_width) >> 1;
        int y = (screen_height - image_height) >> 1;
        g.setColor(0x000000);
        g.fillRect(0, 0, screen_width, screen_height);
        g.setClip(x, y, image_width, image_height);
        g.setColor((style == 0) ? 0xFC0C11 : 0x990000);
        g.fillRect(x, y, image_width, image_height);
        if (style == 0) {
            g.setColor(0x000000);
            g.fillRect(x, y + currentStep * image_height / maxStep,
                    image_width, 100 + image_height - (y + currentStep
                            * image_height / maxStep));
            g.drawImage(barImage, x,
                    y + currentStep * image_height / maxStep, Graphics.TOP
                            | Graphics.LEFT);
        } else if (style == 1) {
            g.setColor(0xff0000);
            g.fillRect(x, y + image_height - currentStep
                    * (image_height / maxStep) - 18, image_width,
                    currentStep * (image_height / maxStep));
        } else if (style == 2) {
            g.setColor(0xff0000);
            g.fillRect(x, y + image_height - currentStep
                    * (image_height / maxStep) - 18, image_width,
                    currentStep * (image_height / maxStep));
            g.drawImage(arrowImage, x, y + image_height - currentStep
                    * (image_height / maxStep) - 18, Graphics.BOTTOM
                    | Graphics.LEFT);
        }
        g.drawImage(frameImage, x, y, Graphics.TOP | Graphics.LEFT);

        if (style != 0) {
            g.setColor(0x000000);
            g.fillRect(x, y + image_height - 17, image_width, 17);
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
            maxMission[1] = itemLevels[buyIndex];
            saveMissionRecord();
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
            saveMissionRecord();
        }
        animating = true;
        wipeOffset = 0;
        frameCounter = -1;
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
            g.drawString("点击屏幕选择或取消", scrollX, (visibleRows + 2) * 20 + 4,
                    Graphics.TOP | Graphics.RIGHT);
            g.setColor(textColor);
            g.drawString("明细", 50, 7, Graphics.TOP | Graphics.LEFT);
            g.drawString("信息费", 117, 7, Graphics.TOP | Graphics.LEFT);
            g.drawString("选择", 187, 7, Graphics.TOP | Graphics.LEFT);
            g.drawString("备注：不含通信费", 45, (visibleRows + 1) * 20 + 4, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < itemNames.length; i++) {
                if (i >= firstVisibleRow && i <= firstVisibleRow + visibleRows - 1) {
                    int py = (i - firstVisibleRow + 1) * 20 + 2 + 23;
                    if (i == currentChoice) {
                        g.setColor(0x0000FF);
                    } else {
                        g.setColor(textColor);
                    }
                    g.drawString(itemNames[i], 45, py, 0);
                    String priceText = null;
                    if (itemLevels[i] <= maxMission[1]) {
                        if (i == 0) {
                            priceText = "免费";
                        } else {
                            priceText = "已开启";
                        }
                    } else if (itemLevels[i] > maxMission[1]) {
                        if (i == itemNames.length - 1) {
                            int lockedCount = 0;
                            for (int j = 0; j < itemNames.length - 1; j++) {
                                if (itemLevels[j] > maxMission[1]) {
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
                    if (itemLevels[i] > maxMission[1]) {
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
            if (anyChecked) {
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
            anyChecked = false;
            for (int i = 0; i < itemChecked.length; i++) {
                if (itemChecked[i] == 1) {
                    anyChecked = true;
                    break;
                }
            }
            scrollX -= 2;
            if (scrollX < 0) {
                scrollX = 240;
            }

            if (keyHeld) {
                if (keyCode == KEY_FIRE) {
                    keyHeld = false;
                    if (anyChecked) {
                        if (!sendNextPurchase()) {
                            return;
                        }
                        buying = true;
                        purchaseState = 1;
                    }
                } else if (keyCode == KEY_NUM5 || keyCode == KEY_SOFT_LEFT) {
                    keyHeld = false;
                    if (itemLevels[currentChoice] > maxMission[1]) {
                        if (currentChoice == itemChecked.length - 1) {
                            // the last entry selects or clears all locked items
                            itemChecked[currentChoice] ^= 1;
                            for (int j = 0; j < itemChecked.length - 1; j++) {
                                if (itemLevels[j] > maxMission[1]) {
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
                                        if (itemLevels[i] > maxMission[1]) {
                                            if (i <= currentChoice) {
                                                itemChecked[i] = 1;
                                            } else {
                                                itemChecked[i] = 0;
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i <= chainEnd; i++) {
                                        if (itemLevels[i] > maxMission[1] && i >= currentChoice) {
                                            itemChecked[i] = 0;
                                        }
                                    }
                                }
                            }
                            itemChecked[itemChecked.length - 1] = 1;

                            for (int j = 0; j < itemChecked.length - 1; j++) {
                                if (itemLevels[j] > maxMission[1] && itemChecked[j] == 0) {
                                    itemChecked[itemChecked.length - 1] = 0;
                                }
                            }
                        }
                    }
                } else if (keyCode == KEY_SOFT_RIGHT) {
                    keyHeld = false;
                    if (!firstVisit) {
                        if (sceneId == maxMission[1]) {
                            keyHeld = false;
                            purchaseState = 0;
                            quitToTitle();
                        } else {
                            startNextLevel();
                        }
                    } else {
                        firstVisit = false;
                        soundPlayer.playTrack(sceneId);
                        state = 10;
                    }
                    for (int i = 0; i < itemChecked.length; i++) {
                        itemChecked[i] = 0;
                    }
                } else if (keyCode == UP || keyCode == KEY_NUM2) {
                    keyHeld = false;
                    currentChoice--;
                    if (currentChoice < 0) {
                        currentChoice = 0;
                    }
                    if (currentChoice < firstVisibleRow) {
                        firstVisibleRow--;
                    }
                } else if (keyCode == DOWN || keyCode == KEY_NUM8) {
                    keyHeld = false;
                    currentChoice++;
                    if (currentChoice > itemLevels.length - 1) {
                        currentChoice = itemLevels.length - 1;
                    }
                    if (currentChoice > firstVisibleRow + visibleRows - 1) {
                        firstVisibleRow++;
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
            DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream("/tuijian"));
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
            is.skipBytes(pos);
            size = (is.read() & 0x0ff) << 24 | (is.read() & 0x0ff) << 16 | (is.read() & 0x0ff) << 8 | (is.read() & 0x0ff);

            byte[] readData = new byte[size];
            is.readFully(readData, 0, readData.length);

            is.close();
            img = Image.createImage(readData, 0, readData.length);
            readData = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return img;
    }
}
