package unnamed;

import ext.sdk.game.api.GameCallback;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// ═══════════════════════════════════════════════════════════════════════════════
// GameCanvas  ── 主游戏画布
// 负责：绘制、状态切换与游戏逻辑调度
// ═══════════════════════════════════════════════════════════════════════════════
public final class GameCanvas extends Canvas implements Runnable, GameCallback {

    private String errorText;               // 错误信息
    private GameSession overlay  = null;
    private SoundPlayer gameSaver  = new SoundPlayer();  // 音乐播放器
    private short state;               // 当前游戏状态
    private byte  menuState;           // 菜单状态
    private int  animFrame  = 0;       // 动画帧计数
    private Image bgImage = null;     // 标题背景图
    private Image backgroundImage = null;
    private byte  subState;            // 子状态
    private byte  sceneId    = 0;             // 场景 ID
    private int[]    highScores          = { 200, 100, 50, 40, 20 };
    private String[] highScoreNames      = { "WWW", "WWW", "WWW", "WWW", "WWW" };
    private char[]      playerNameChars    = { 'W', 'W', 'W' }; // 玩家名字符
    private RecordStore  recordStore;         // RMS 记录库
    private byte[]    gameSettings       = { 1, 1 }; // [0]: 音乐开关
    private int[][]  sprites;          // 精灵数组 [index][field]
    private int[][] effects;
    private int  cursor      = 0;             // 本局成绩（写入排行榜第 5 位）
    private byte  gameMode      = 2;             // 游戏模式
    private short health    = 50;
    private short scrollPos;
    private short    animFrame2        = 0;
    private short    textIndex;                 // 字幕行索引
    private boolean animating = false;     // 动画播放标志
    private int  boxH        = 0;
    private int blinkTimer2;
    private int  pageIndex;
    private byte queueCnt;
    private final byte    baseSpeed;
    private final byte    cursorX;
    private final byte    cursorY;
    private final byte    boxWidth;
    private final byte    boxHeight;
    private final byte    frameCount;
    private Image[] gameImages;       // 通用游戏图片
    private Image[] birdImages;       // 白龙图片
    private Image[] levelImages;      // 精灵图片
    private Image[] bonusImages;
    private byte  fadeDelay;                    // 转场前的延时
    private int totalScore;                     // 累计得分
    private int  frameCounter;                  // 通用计数器
    private boolean confirmMode;
    private byte  level;                        // 菜单光标索引
    private boolean allMonstersDead;
    private int centerX;
    private int centerY;
    Image confirmImage;
    Image backImage;
    private byte  pendingAction;                // 屏幕震动剩余帧
    private boolean actionPending;              // 屏幕震动中
    private byte  currentAnim;
    private short activeSprite;                 // 转场帧计数
    int        bonusTotal;
    private final byte gameMode2;

    // ── RMS 存档 ─────────────────────────────────────────────────────────────

    /** 将当前成绩并入排行榜，再打开 RMS 记录库处理存档 */
    private void initSaveData() {
        highScoreNames[4] = new String( playerNameChars );
        highScores[4]     = cursor;
        sortScores();
        try {
            recordStore = RecordStore.openRecordStore( "long", true );
            initRecords( false );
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
        checkOkButton( centerX, centerY, offset+(-1) + 90, g );
    }

    /** 绘制"返回"按钮（左下角） */
    private void drawBackButton( Graphics g, int offset) {
        if ( backImage == null )  backImage  = loadImage( "/fanhui.png" );
        g.drawImage( backImage, 1, offset-1 + 112, 4 | 0x20 );
        checkLeftButton( centerX, centerY, offset+(-1) + 90, g );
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
        drawHighlight( g, ( 208 - dh ) / 2 + 7 + ( ( level - 1 ) * 24 ) );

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
        if ( null != overlay ) overlay.draw( g );
        if ( animFrame < 300 ) {
            overlay.setScrollDirection( -1 );
            for ( byte i = 0; i < 25; i++ ) {
                if ( sprites[i][4] != -1 ) {
                    if ( sprites[i][15] < 3 ) {
                        g.drawImage( levelImages[sprites[i][2] + sprites[i][5]], sprites[i][0], sprites[i][1], 20);
                    } else if(sprites[i][2]==0) {
                        g.drawImage( bonusImages[sprites[i][2]], sprites[i][0]+20, sprites[i][1], 20 );
                        g.drawImage( bonusImages[sprites[i][2] + 1], sprites[i][0], sprites[i][1], 20 );
                        g.drawImage( bonusImages[sprites[i][2] + 2], sprites[i][0]+20, sprites[i][1]+18, 20 );

                    }else if(sprites[i][2]==4) {
                        g.drawImage( bonusImages[sprites[i][2]], sprites[i][0], sprites[i][1]+16, 20 );
                        g.drawImage( bonusImages[sprites[i][2] + 1], sprites[i][0]+14, sprites[i][1]+27, 20 );
                        g.drawImage( bonusImages[sprites[i][2] + 2], sprites[i][0], sprites[i][1], 20 );

                    }else if(sprites[i][2]==7) {
                        g.drawImage( bonusImages[sprites[i][2]], sprites[i][0], sprites[i][1],  20 );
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
            overlay.setScrollDirection( -1 );
            frameCounter++;
            g.fillRect( 0, 0, 240, 26 + frameCounter * 2 );
            g.fillRect( 0, 166 - frameCounter  * 2, 240, 208);
        } else if ( animFrame < 370 ) {
            g.setColor( 0 );
            overlay.setScrollDirection( 1 );
            frameCounter--;
            g.fillRect( 0, 0, 240, 26 + frameCounter * 2 );
            g.fillRect( 0, 166 - frameCounter  * 2, 240, 208 );
            if ( animFrame == 335) {
                levelImages    = null;
                bonusImages    = null;
                System.gc();
                loadMeImages();
                loadMustImages();
            } else if ( animFrame == 369 ) { frameCounter = -15; textIndex = 0; }

        } else if ( animFrame < 450 ) {
            overlay.setScrollDirection( 1 );
            frameCounter++;
            if ( frameCounter > 30 ) frameCounter = 30;
            drawAnimatedBird( g, frameCounter, 90);
            drawLetterbox( g, 26, 166);
            drawDialogLine( g, 4, 6, 20);

            if ( animFrame == 449) { frameCounter = 120 * 2; textIndex = 0; }

        } else if ( animFrame < 750 ) {
            frameCounter--;
            if ( frameCounter < 120 ) frameCounter = 120;
            drawAnimatedBird( g, 30, 90);
            drawOrbitingOrbs( g, frameCounter, 90, animFrame);
            drawLetterbox( g, 26, 166);

            if ( animFrame > 480 ) drawDialogLine( g, 7, 32, 10);
            if ( animFrame == 749 ) frameCounter = 0;

        } else if ( animFrame < 1000 ) {
            drawAnimatedBird( g, 30, 90);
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
    private void drawAnimatedBird( Graphics g, int x, int y ) {
        if      ( animFrame % 6 <= 1) g.drawImage( birdImages[0], x, y+randomInt(2), 20 );
        else if ( animFrame % 6 <= 3) g.drawImage( birdImages[1], x, y+randomInt(2), 20 );
        else if ( animFrame % 6 <= 5) g.drawImage( birdImages[2], x, y+randomInt(2), 20 );
    }

    // ── 通用初始化方法 ────────────────────────────────────────────────────────

    /** 加载图片、初始化 GameSession 与精灵，并按设置播放或停止音乐 */
    private void initLevel() {
        loadMonImages();

        // 释放 levelImages[4..11]
        for ( int i = 4; i <= 11; i++ ) levelImages[i] = null;
        loadBossImages();

        overlay = new GameSession();
        overlay.reset();
        overlay.setup( 240, 208, 64, 13, 16, 16, 2, 800, 0);
        overlay.configureTiles( 22, 16, 16);
        overlay.start();

        textIndex = 0;
        spawnSprite(0,90);
        spawnSprite(2,91);
        spawnSprite(2,95);
        spawnSprite(2,96);
        spawnSprite(0,92);
        spawnSprite(4,93);
        spawnSprite(7,94);

        if ( gameSettings[0] == 1) gameSaver.playTrack( -1 );
        else                         gameSaver.stop();
    }

    // ── 屏幕震动 ──────────────────────────────────────────────────────────────

    /** 开始屏幕震动，持续 frames 帧 */
    private void startShake( int frames ) {
        actionPending = true;
        pendingAction = (byte) frames;
    }

    /** 按 frameCounter 奇偶上下偏移画面，计时结束后复位平移 */
    private void applyShake( Graphics g ) {
        pendingAction--;
        g.translate( 0, frameCounter % 2 * 2 - 1 );
        if ( pendingAction < 0 ) {
            g.translate( -g.getTranslateX(), -g.getTranslateY() );
            actionPending = false;
        }
    }

    // ── 游戏动作方法 ──────────────────────────────────────────────────────────

    /** 释放图片并回到标题状态，停止音乐 */
    private void returnToTitle() {
        releaseImages();
        loadTitleResources();
        totalScore = 0;
        state      = 60;
        subState   = 0;
        gameSaver.stop();
    }

    /**
     * 释放所有游戏图片数组引用（供 System.gc() 回收）
     * 在场景切换前调用，避免图片占用过多内存
     */
    private void releaseImages() {
        gameImages = null;
        birdImages = null;
        levelImages    = null;
        bonusImages = null;
        overlay  = null;
        System.gc();
    }
    private void startScene( byte scene ) {
        animating = true; animFrame2 = 0; sceneId = scene;
        releaseImages();
        state = 110;
    }

    private void showTitleScreen2() {
        gameMode = 1;
        allMonstersDead     = false;
        totalScore = 0;
        releaseImages();
        sceneId = 1;
        resetGame3();
        bgImage = loadImage("/fengmian.png" );
        state = 60;
        menuState       = 0;
        subState       = 0;
    }

    // ── 转场效果 ──────────────────────────────────────────────────────────────

    /** 方格逐渐扩大的黑屏转场，完成时填黑并返回 true */
    private boolean transitionOut( Graphics g ) {
        activeSprite++;
        g.setColor( 0 );
        if ( activeSprite > 26) { fillBlack( g ); activeSprite = 0; return true; }
        for ( byte row = 0; row <= 26; row++ )
            for ( byte col = 0; col <= 30; col++ )
                g.fillRect( 30 * col, 26 * row, activeSprite, activeSprite * 208 / 240);
        return false;
    }

    /** 方格逐渐缩小的揭开转场，完成时返回 true */
    private boolean transitionIn( Graphics g ) {
        activeSprite++;
        g.setColor( 0 );
        if ( activeSprite > 26) { activeSprite = 0; return true; }
        for ( byte row = 0; row <= 26; row++ )
            for ( byte col = 0; col <= 30; col++ )
                g.fillRect( 30 * col, 26 * row, 26 - activeSprite, 26 - activeSprite * 208 / 240);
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
        g.fillRect( 0, 0, 240, Math.min( activeSprite * speed, topY ) );
        g.fillRect( 0, Math.max( 208 - activeSprite * speed, botY ), 240, 208);
        activeSprite++;
        if ( activeSprite * speed >= topY && 208 - activeSprite * speed <= botY) { activeSprite = 0; return true; }
        return false;
    }

    /**
     * 上下黑边由 topY/botY 向屏幕外收回
     */
    private boolean wipeCenter( Graphics g, int speed, int topY, int botY) {
        g.setColor( 0 );
        g.fillRect( 0, 0, 240, Math.max( topY - activeSprite * speed, 0 ) );
        g.fillRect( 0, Math.min( botY + activeSprite * speed, 208 ), 240, 208);
        activeSprite++;
        if ( topY - activeSprite * speed <= 0 && botY + activeSprite * speed >= 208) { activeSprite = 0; return true; }
        return false;
    }

    /** 延时结束且转场完成后跳转：场景 9 返回标题，其余进入状态 40 */
    private void handleFadeEnd( Graphics g ) {
        if ( fadeDelay <= 0 && transitionOut( g ) ) {
            if ( sceneId != 9) { state = 40; confirmMode = true; }
            else                  { showTitleScreen2();  }
        }
    }
}
