package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenUnlockScreenThenStoryThenMainMenu() throws Exception {
        Game.start();
        Game.awaitState(888, 300);
        Game.press(Game.SOFT_RIGHT);
        Game.awaitState(70, 100);
        Game.press(Game.OK);
        Game.awaitState(60, 50);
        assertEquals(0, Game.num("menuState"));
        assertEquals(0, Game.num("menuRow"));
    }
}
