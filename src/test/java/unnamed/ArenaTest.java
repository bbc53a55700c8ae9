package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArenaTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.toMenu();
    }

    @Test
    public void a_arenaBossesToTheResultWithTheBestTimeSaved() throws Exception {
        Game.choose(3);
        Game.awaitState(110, 20);
        assertEquals(9, Game.num("sceneId"));
        Game.awaitState(30, 100);
        Game.play(20000);
        assertEquals(90, Game.num("state"));
        Game.frames(2);
        long time = ((Long) Game.get("elapsedTime")).longValue();
        assertEquals(time, ((Long) Game.get("bestTime")).longValue());
        assertEquals(time, new DataInputStream(new ByteArrayInputStream(Game.record(3))).readLong());
        Game.press(Game.OK);
        assertEquals(60, Game.num("state"));
    }

    @Test
    public void b_dyingInTheArenaReturnsToTheTitle() throws Exception {
        Game.choose(3);
        Game.awaitState(30, 100);
        Game.await("the dragon to fall", 5000, new Game.Check() {
            public boolean ok() throws Exception { return Game.num("state") != 30; }
        });
        assertEquals(60, Game.num("state"));
        assertEquals(0, Game.num("menuState"));
    }
}
