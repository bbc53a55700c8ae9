package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.toMenu();
        Game.choose(0);
        Game.awaitState(30, 100);
    }

    /** Plays a while to score, then flies into the enemies until the game asks to continue. */
    private static void dieUntilContinue() throws Exception {
        Game.play(300);
        Game.play(5000, true);
        Game.awaitState(40, 100);
    }

    @Test
    public void a_continueRestartsTheStageWithItsEnemies() throws Exception {
        dieUntilContinue();
        assertEquals(0, Game.num("lives"));
        while (Game.num("confirmMode") == 0) Game.press(Game.LEFT);
        Game.press(Game.OK);
        assertEquals(30, Game.num("state"));
        assertEquals(2, Game.num("lives"));
        assertEquals(100, Game.table("playerData")[0][3]);
        assertTrue(((TileMap) Game.get("tileMap")).scrollDistance < 20);
        byte[][] list = (byte[][]) Game.get("monsterList");
        for (int i = 0; i < list.length; i++) assertEquals(list[i][4], list[i][3]);
        assertEquals(1, Game.num("totalScore") % 10);
    }

    @Test
    public void b_noEndsTheGameAndTheNameEntrySavesTheScore() throws Exception {
        dieUntilContinue();
        while (Game.num("confirmMode") == 1) Game.press(Game.LEFT);
        Game.press(Game.OK);
        assertEquals(100, Game.num("state"));
        int score = Game.num("cursor");
        Game.press(Game.UP);
        Game.press(Game.RIGHT);
        Game.press(Game.DOWN);
        Game.press(Game.OK);
        assertEquals(60, Game.num("state"));
        assertEquals(1, Game.num("menuState"));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Game.record(1)));
        int rank = -1;
        for (int i = 0; i < 5; i++) if (in.readInt() == score) rank = i;
        assertTrue(rank >= 0);
        assertEquals("VXW", in.readUTF().substring(rank * 3, rank * 3 + 3));
    }
}
