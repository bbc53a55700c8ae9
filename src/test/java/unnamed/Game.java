package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real GameMIDlet in MicroEmulator's headless host and drives it as a user would. */
final class Game {
    static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, OK = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static GameCanvas canvas;

    static GameCanvas start() throws Exception {
        Thread host = new Thread() {
            public void run() {
                Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.GameMIDlet"});
            }
        };
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 30000;
        while (canvas == null && System.currentTimeMillis() < end) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m instanceof GameMIDlet && Display.getDisplay(m).getCurrent() instanceof GameCanvas) {
                canvas = (GameCanvas) Display.getDisplay(m).getCurrent();
            }
            Thread.sleep(50);
        }
        if (canvas == null) throw new AssertionError("the game did not start");
        return canvas;
    }

    /** Starts the game and goes from the unlock screen through the story to the main menu. */
    static GameCanvas toMenu() throws Exception {
        start();
        awaitState(888, 300);
        press(SOFT_RIGHT);
        awaitState(70, 100);
        press(OK);
        awaitState(60, 50);
        return canvas;
    }

    /** Moves the main menu to the item and chooses it. */
    static void choose(int row) throws Exception {
        while (num("menuRow") != row) press(RIGHT);
        press(OK);
    }

    static void tap(int x, int y) throws Exception {
        canvas.pointerPressed(x, y);
        frames(3);
        canvas.pointerReleased(x, y);
        frames(3);
    }

    static byte[] record(int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("long", false);
        try {
            return rs.getRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }

    static Player player() throws Exception {
        Field f = SoundPlayer.class.getDeclaredField("player");
        f.setAccessible(true);
        return (Player) f.get(get("soundPlayer"));
    }

    /** Whether the music player is playing. */
    static boolean music() throws Exception {
        Player p = player();
        return p != null && p.getState() == Player.STARTED;
    }

    static Object get(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    static int num(String name) throws Exception {
        Object v = get(name);
        return v instanceof Boolean ? (((Boolean) v).booleanValue() ? 1 : 0) : ((Number) v).intValue();
    }

    static void frames(int n) throws InterruptedException {
        Thread.sleep(80L * n);
    }

    /** A key pressed for a few frames, once the game takes keys again, then released. */
    static void press(int key) throws Exception {
        await("the game to take keys", 10, new Check() {
            public boolean ok() throws Exception { return num("inputCooldown") == 0; }
        });
        canvas.keyPressed(key);
        frames(3);
        canvas.keyReleased(key);
        frames(3);
    }

    interface Check { boolean ok() throws Exception; }

    static void await(String what, int maxFrames, Check c) throws Exception {
        for (int i = 0; i < maxFrames; i++) {
            if (c.ok()) return;
            frames(1);
        }
        throw new AssertionError("timed out waiting for " + what + " (state " + num("state") + ")");
    }

    static void awaitState(final int state, int maxFrames) throws Exception {
        await("state " + state, maxFrames, new Check() { public boolean ok() throws Exception { return num("state") == state; } });
    }

    static int[][] table(String name) throws Exception {
        return (int[][]) get(name);
    }

    private static int held = 0;

    private static void hold(int key) {
        if (held == key) return;
        if (held != 0) canvas.keyReleased(held);
        held = key;
        if (key != 0) canvas.keyPressed(key);
    }

    static void play(int maxFrames) throws Exception {
        play(maxFrames, false);
    }

    /**
     * Plays as a user would until the state leaves play (30) or the frames run out: each frame
     * it tries the five moves against the shots and bodies coming at the dragon's neck, takes
     * the one hit last (or never), lines its weapon up with the nearest enemy and drops a bomb
     * when cornered. A player that seeks hits takes the move hit first and flies at the enemy.
     */
    static void play(int maxFrames, boolean seek) throws Exception {
        int[][] moves = {{0, 0, 0}, {UP, 0, -1}, {DOWN, 0, 1}, {LEFT, -1, 0}, {RIGHT, 1, 0}};
        for (int f = 0; f < maxFrames * 2 && num("state") == 30; f++) {
            Thread.sleep(40);
            if (num("inCutScene") == 1) {
                hold(0);
                continue;
            }
            int[] me = table("playerData")[0];
            byte[] r = ((byte[][]) get("neckRects"))[num("formIndex")];
            int w = num("playerWidth"), h = num("playerHeight"), step = num("moveStep");
            int[][] sp = table("sprites"), shots = table("enemyBullets");
            int target = -1;
            for (int i = 0; i < sp.length; i++) {
                if (sp[i][4] != -1 && sp[i][0] / 10 > me[0] && (target == -1 || sp[i][15] == 3
                        || sp[target][15] != 3 && sp[i][0] < sp[target][0])) target = i;
            }
            int lane = me[1] + (num("weaponType") == 8 ? num("beamHeight") / 2 : h / 2);
            int aim = target == -1 ? lane : sp[target][1] / 10 + (sp[target][15] == 3 ? bossAim(sp[target][2]) : sp[target][9] / 2);
            int xAim = seek && target != -1 ? sp[target][0] / 10 : 16;
            int best = 0, bestHit = -1, bestCost = 0;
            for (int m = 0; m < moves.length; m++) {
                int hit = 17;
                for (int t = 1; t <= 16 && hit == 17; t++) {
                    int nx = Math.max(0, Math.min(240 - w, me[0] + moves[m][1] * step * t)) + r[0] - 2;
                    int ny = Math.max(0, Math.min(208 - h, me[1] + moves[m][2] * step * t)) + r[1] - 2;
                    int nw = r[2] + 4, nh = r[3] + 4;
                    for (int[] b : shots) {
                        if (b[2] != -1 && overlap(nx, ny, nw, nh, (b[0] + b[4] * t) / 10, (b[1] + b[5] * t) / 10, 5, 5)) hit = t;
                    }
                    for (int[] e : sp) {
                        if (e[4] != -1 && (e[21] > 0 || e[15] == 3)
                                && overlap(nx, ny, nw, nh, (e[0] + e[10] * t) / 10, (e[1] + e[11] * t) / 10, e[8], e[9])) hit = t;
                    }
                }
                int cost = Math.abs(lane + moves[m][2] * step * 3 - aim) + Math.abs(me[0] + moves[m][1] * step * 3 - xAim);
                if (seek) hit = 17 - hit;
                if (hit > bestHit || hit == bestHit && cost < bestCost) {
                    best = m;
                    bestHit = hit;
                    bestCost = cost;
                }
            }
            if (seek) {
                hold(moves[best][0]);
            } else if (bestHit <= 3 && num("bombCount") > 0 && num("frozen") == 0) {
                canvas.keyPressed('1');
                held = '1';
            } else if (target != -1 && me[4] >= 100 && num("firing") == 0) {
                canvas.keyPressed('7');
                held = '7';
            } else {
                hold(moves[best][0]);
            }
        }
        hold(0);
    }

    private static boolean overlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
    }

    private static int bossAim(int type) throws Exception {
        return type == 4 ? 41 : type == 0 && num("bossParts") > 1 ? 35 : type == 7 ? 14 : 17;
    }
}
