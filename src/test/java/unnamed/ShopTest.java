package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sms.payment.sdk.api.SmsSender;

public class ShopTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        Game.awaitState(888, 300);
    }

    @After
    public void unpaidAgain() {
        SmsSender.answerPaid(false);
    }

    private static void awaitAnswer() throws Exception {
        Game.await("the purchase to end", 50, new Game.Check() {
            public boolean ok() throws Exception { return Game.num("buying") == 0; }
        });
    }

    @Test
    public void unpaidPurchaseFailsAndUnlocksNothing() throws Exception {
        int limit = ((byte[]) Game.get("maxMission"))[1];
        Game.tap(120, 50 + 20 * limit);
        assertEquals(1, ((byte[]) Game.get("itemChecked"))[limit]);
        Game.canvas.keyPressed(Game.OK);
        Game.await("the purchase to start", 10, new Game.Check() {
            public boolean ok() throws Exception { return Game.num("buying") == 1; }
        });
        awaitAnswer();
        assertEquals(2, Game.num("purchaseState"));
        Game.canvas.keyReleased(Game.OK);
        assertEquals(limit, ((byte[]) Game.get("maxMission"))[1]);
        assertEquals(limit, Game.record(4)[1]);
        assertEquals(0, ((byte[]) Game.get("itemChecked"))[limit]);
    }

    @Test
    public void paidPurchasesRaiseAndSaveTheLimit() throws Exception {
        SmsSender.answerPaid(true);
        int limit = ((byte[]) Game.get("maxMission"))[1];
        while (Game.num("currentChoice") < limit + 1) Game.press(Game.DOWN);
        Game.press(Game.SOFT_LEFT);
        byte[] ticked = (byte[]) Game.get("itemChecked");
        assertEquals(1, ticked[limit]);
        assertEquals(1, ticked[limit + 1]);
        Game.press(Game.OK);
        awaitAnswer();
        assertEquals(3, Game.num("purchaseState"));
        assertEquals(limit + 2, ((byte[]) Game.get("maxMission"))[1]);
        assertEquals(limit + 2, Game.record(4)[1]);
    }
}
