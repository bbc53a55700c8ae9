package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheLoopAndDestroysTheMidlet() throws Exception {
        Game.toMenu();
        Game.press(Game.LEFT);
        Game.press(Game.OK);
        Game.await("the canvas to stop", 50, new Game.Check() {
            public boolean ok() throws Exception { return Game.get("soundPlayer") == null; }
        });
        assertNull(Game.get("thread"));
        Game.frames(5);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
