package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The rules under the jobs, run on a second canvas of the started game that has no loop of its own. */
public class RulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        Game.awaitState(888, 300);
        Game.canvas = new GameCanvas((GameMIDlet) MIDletBridge.getCurrentMIDlet());
        call("initData");
        call("loadCommonImages");
        call("loadPlayerImages");
        call("loadMonsterImages");
    }

    @Before
    public void freshPlay() throws Exception {
        set("sceneId", (byte) 1);
        call("resetStage");
        call("initPlayer");
    }

    private static Object call(String name, Object... args) throws Exception {
        for (Method m : GameCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(Game.canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void set(String name, Object value) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(Game.canvas, value);
    }

    private static int spawn(int type, int pattern) throws Exception {
        call("spawnSprite", type, pattern);
        int[][] sp = Game.table("sprites");
        for (int i = 0; i < sp.length; i++) if (sp[i][4] != -1) return i;
        throw new AssertionError("nothing spawned");
    }

    private static void shot(int[] row, int x, int y, int power) {
        row[0] = x * 10;
        row[1] = y * 10;
        row[2] = 1;
        row[6] = power;
        if (row.length > 9) {
            row[8] = 5;
            row[9] = 5;
        }
    }

    @Test
    public void shotsDamageEnemiesAndTheKillScores() throws Exception {
        int i = spawn(2, 0);
        int[] e = Game.table("sprites")[i];
        e[0] = 1000;
        e[1] = 1000;
        int hp = e[3], score = Game.num("totalScore");
        int[] s = Game.table("playerBullets")[0];
        shot(s, 104, 104, 5);
        call("checkCollisions");
        assertEquals(-1, s[2]);
        assertEquals(hp - 5, e[3]);
        assertEquals(4, Game.num("morphGauge"));
        shot(s, 130, 130, 5);
        call("checkCollisions");
        assertEquals(1, s[2]);
        e[3] = 5;
        shot(s, 104, 104, 5);
        call("checkCollisions");
        assertEquals(-1, e[4]);
        assertEquals(1, Game.num("killCount"));
        assertEquals(score + e[19], Game.num("totalScore"));
        assertEquals(e[19], Game.num("levelScore"));
    }

    @Test
    public void onlyTheNeckTakesHitsThenTheDragonBlinksAndBelowZeroItDies() throws Exception {
        int[] me = Game.table("playerData")[0];
        me[0] = 50;
        me[1] = 50;
        set("blinkTimer", (byte) 0);
        byte[] neck = ((byte[][]) Game.get("neckRects"))[Game.num("formIndex")];
        int[] b = Game.table("enemyBullets")[0];
        shot(b, 50 + Game.num("playerWidth") - 5, 50 + Game.num("playerHeight") - 5, 30);
        call("checkCollisions");
        assertEquals(100, me[3]);
        shot(b, 50 + neck[0], 50 + neck[1], 30);
        call("checkCollisions");
        assertEquals(70, me[3]);
        assertEquals(1, Game.num("flashing"));
        shot(b, 50 + neck[0], 50 + neck[1], 30);
        call("checkCollisions");
        assertEquals(70, me[3]);
        set("blinkTimer", (byte) 0);
        me[3] = 10;
        call("checkCollisions");
        assertEquals(-20, me[3]);
        assertEquals(1, Game.num("respawning"));
    }

    @Test
    public void theEnemyTableSpawnsAsTheMapReachesEachRowsColumn() throws Exception {
        set("monsterList", new byte[][] {{4, 0, -126, 2, 2}});
        set("monsterCount", (byte) 1);
        TileMap map = new TileMap();
        set("tileMap", map);
        set("frameCounter", 1);
        map.scrollDistance = 31;
        call("updatePickups");
        assertEquals(2, ((byte[][]) Game.get("monsterList"))[0][3]);
        map.scrollDistance = 32;
        call("updatePickups");
        assertEquals(1, ((byte[][]) Game.get("monsterList"))[0][3]);
        int i = spawn(4, 0);
        assertEquals(4, Game.table("sprites")[i][2]);
        assertEquals(20, Game.table("sprites")[i][3]);
        set("frameCounter", 2);
        call("updatePickups");
        assertEquals(1, ((byte[][]) Game.get("monsterList"))[0][3]);
    }

    @Test
    public void everyStageBuildsItsMapAndItsEnemiesCanAllSpawn() throws Exception {
        int[] counts = {0, 23, 24, 34, 37, 34, 33, 56, 56};
        for (byte s = 1; s <= 8; s++) {
            set("sceneId", s);
            call("startLevel");
            TileMap map = (TileMap) Game.get("tileMap");
            for (Image tile : map.tiles) assertNotNull(tile);
            assertEquals(counts[s], Game.num("monsterCount"));
            for (byte[] row : (byte[][]) Game.get("monsterList")) {
                call("resetTables");
                int[] e = Game.table("sprites")[spawn(row[0], row[1])];
                assertTrue(e[8] > 0 && e[3] > 0 && e[19] % 10 == 0);
            }
        }
    }

    @Test
    public void savedRecordsAreReadBackAtStart() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("long", true);
        rs.setRecord(2, new byte[] {0, 1}, 0, 2);
        ByteArrayOutputStream time = new ByteArrayOutputStream();
        new DataOutputStream(time).writeLong(123456L);
        rs.setRecord(3, time.toByteArray(), 0, 8);
        rs.setRecord(4, new byte[] {5, 6}, 0, 2);
        rs.closeRecordStore();
        call("loadRecords");
        assertArrayEquals(new byte[] {0, 1}, (byte[]) Game.get("flagsRecord"));
        assertEquals(123456L, ((Long) Game.get("bestTime")).longValue());
        assertArrayEquals(new byte[] {5, 6}, (byte[]) Game.get("maxMission"));
    }
}
