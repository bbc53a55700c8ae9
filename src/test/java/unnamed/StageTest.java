package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
    @Test
    public void a_newGamePlaysStageOneToItsResult() throws Exception {
        Game.toMenu();
        Game.choose(0);
        Game.awaitState(110, 20);
        assertEquals(1, Game.num("sceneId"));
        Game.awaitState(30, 100);
        Game.play(6000);
        assertEquals(50, Game.num("state"));
        assertTrue(Game.num("killCount") > 0);
        assertTrue(Game.num("levelScore") > 0);
        assertTrue(((Long) Game.get("elapsedTime")).longValue() > 0);
    }

    @Test
    public void b_unpaidNextStageOpensTheUnlockScreenWhoseBackKeyGoesToTheTitle() throws Exception {
        Game.awaitState(888, 100);
        Game.press(Game.SOFT_RIGHT);
        assertEquals(60, Game.num("state"));
        assertEquals(0, Game.num("menuState"));
        assertEquals(1, Game.record(4)[1]);
    }
}
