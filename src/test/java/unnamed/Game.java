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

    /** Whether the music player is playing. */
    static boolean music() throws Exception {
        Field f = SoundPlayer.class.getDeclaredField("player");
        f.setAccessible(true);
        Player p = (Player) f.get(get("gameSaver"));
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

    /** A key pressed for a few frames, then released. */
    static void press(int key) throws Exception {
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

    /**
     * Plays as a user would until the state leaves play (30): lines the dragon up with the
     * nearest enemy ahead and steps aside from shots and bodies about to reach its neck.
     */
    static void play(int maxFrames) throws Exception {
        for (int f = 0; f < maxFrames * 2 && num("state") == 30; f++) {
            Thread.sleep(40);
            if (num("paused2") == 1) { hold(0); continue; }
            int[] me = table("cursor2")[0];
            byte[] r = ((byte[][]) get("frameRects"))[num("frame")];
            int nx = me[0] + r[0], ny = me[1] + r[1], nw = r[2], nh = r[3], h = num("height");
            int danger = 0;
            for (int[] b : table("enemyBullets")) {
                if (b[2] == -1) continue;
                for (int t = 0; t < 14; t++) {
                    int bx = (b[0] + b[4] * t) / 10, by = (b[1] + b[5] * t) / 10;
                    if (bx + 5 >= nx - 6 && bx <= nx + nw + 6 && by + 5 >= ny - 8 && by <= ny + nh + 8) {
                        danger = by + 2 < ny + nh / 2 ? 1 : -1;
                        break;
                    }
                }
                if (danger != 0) break;
            }
            int[][] sp = table("sprites");
            int target = -1;
            for (int i = 0; i < sp.length; i++) {
                if (sp[i][4] == -1) continue;
                int x = sp[i][0] / 10, y = sp[i][1] / 10;
                if (danger == 0 && x + sp[i][8] >= nx - 4 && x <= nx + nw + 30 && y + sp[i][9] >= ny - 8 && y <= ny + nh + 8) {
                    danger = y + sp[i][9] / 2 < ny + nh / 2 ? 1 : -1;
                }
                if (x > me[0] && (target == -1 || sp[i][15] == 3 || x < sp[target][0] / 10 && sp[target][15] != 3)) target = i;
            }
            if (danger != 0) {
                if (me[1] <= 2 && danger < 0 || me[1] >= 206 - h && danger > 0) danger = -danger;
                hold(danger > 0 ? DOWN : UP);
                continue;
            }
            int aim = 104;
            if (target != -1) {
                int[] e = sp[target];
                aim = e[1] / 10 + (e[15] == 3 ? bossAim(e[2]) : e[9] / 2);
            }
            int mid = me[1] + h / 2;
            if (me[0] > 24) hold(LEFT);
            else if (mid < aim - 3) hold(DOWN);
            else if (mid > aim + 3) hold(UP);
            else hold(0);
        }
        hold(0);
    }

    private static int bossAim(int type) {
        return type == 4 ? 41 : type == 0 ? 35 : type == 7 ? 14 : 17;
    }
}
