package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MusicTest {
    @Test
    public void starSwitchesTheMusicInPlayAndSavesIt() throws Exception {
        Game.toMenu();
        Game.choose(0);
        Game.awaitState(30, 100);
        Game.frames(3);
        assertTrue(Game.music());
        Game.press('*');
        assertEquals(0, ((byte[]) Game.get("flagsRecord"))[0]);
        assertEquals(0, Game.record(2)[0]);
        assertFalse(Game.music());
        Game.frames(3);
        Game.press('*');
        assertEquals(1, Game.record(2)[0]);
        assertTrue(Game.music());
        Object player = Game.player();
        ((SoundPlayer) Game.get("soundPlayer")).playTrack(Game.num("sceneId"));
        assertSame("the track playing is not loaded again", player, Game.player());
    }
}
