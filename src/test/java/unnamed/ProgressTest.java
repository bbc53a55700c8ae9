package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sms.payment.sdk.api.SmsSender;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {
    /** Stage 2 is bought on the unlock screen at first start, with the test's own paid answer. */
    @BeforeClass
    public static void buyStageTwo() throws Exception {
        Game.start();
        Game.awaitState(888, 300);
        SmsSender.answerPaid(true);
        Game.tap(120, 70);
        Game.press(Game.OK);
        Game.await("the purchase", 50, new Game.Check() {
            public boolean ok() throws Exception { return Game.num("buying") == 0; }
        });
        SmsSender.answerPaid(false);
        Game.press(Game.SOFT_RIGHT);
        Game.awaitState(70, 100);
        Game.press(Game.OK);
        Game.awaitState(60, 50);
    }

    @Test
    public void a_clearedStageGoesOnToThePaidNextStage() throws Exception {
        Game.choose(0);
        Game.awaitState(30, 100);
        Game.play(6000);
        assertEquals(50, Game.num("state"));
        Game.await("stage 2", 100, new Game.Check() {
            public boolean ok() throws Exception { return Game.num("sceneId") == 2 && Game.num("state") == 30; }
        });
        assertArrayEquals(new byte[] {2, 2}, Game.record(4));
    }

    @Test
    public void b_continueGameStartsAtTheFurthestStage() throws Exception {
        Game.press(Game.SOFT_RIGHT);
        Game.press(Game.DOWN);
        Game.press(Game.OK);
        assertEquals(60, Game.num("state"));
        Game.choose(1);
        Game.awaitState(30, 100);
        assertEquals(2, Game.num("sceneId"));
    }
}
