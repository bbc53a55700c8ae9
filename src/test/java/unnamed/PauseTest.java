package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.toMenu();
        Game.choose(0);
        Game.awaitState(30, 100);
        Game.frames(3);
    }

    @After
    public void continuePlay() throws Exception {
        Game.awaitState(80, 20);
        assertEquals(1, Game.num("pauseRow"));
        Game.press(Game.OK);
        Game.awaitState(30, 20);
        assertTrue(Game.music());
    }

    @Test
    public void pauseStopsTheMusicAndContinueDoesNotCountThePause() throws Exception {
        Game.press(Game.SOFT_RIGHT);
        assertEquals(80, Game.num("state"));
        assertFalse(Game.music());
        Game.press(Game.DOWN);
        Game.press(Game.UP);
        Game.frames(15);
        Game.press(Game.OK);
        assertEquals(30, Game.num("state"));
        assertTrue(((Long) Game.get("pauseOffset")).longValue() >= 1500);
        Game.press(Game.SOFT_RIGHT);
    }

    @Test
    public void helpFromThePauseMenuReturnsToIt() throws Exception {
        Game.press(Game.SOFT_RIGHT);
        Game.tap(120, 118);
        assertEquals(3, Game.num("pauseRow"));
        Game.press(Game.OK);
        assertEquals(60, Game.num("state"));
        assertEquals(3, Game.num("menuState"));
        Game.press(Game.RIGHT);
        Game.press(Game.SOFT_RIGHT);
    }

    @Test
    public void hiddenInPlayComesBackAsThePauseMenu() throws Exception {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        display.setCurrent(new Form("other"));
        Game.awaitState(111, 20);
        assertFalse(Game.music());
        display.setCurrent(Game.canvas);
    }
}
