package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.toMenu();
    }

    @After
    public void backAtTheMenu() throws Exception {
        assertEquals(60, Game.num("state"));
        assertEquals(0, Game.num("menuState"));
    }

    @Test
    public void settingsSwitchMusicAndAutoFireAndSaveThem() throws Exception {
        Game.choose(4);
        assertEquals(2, Game.num("menuState"));
        Game.press(Game.LEFT);
        Game.press(Game.DOWN);
        Game.press(Game.RIGHT);
        assertArrayEquals(new byte[] {0, 0}, (byte[]) Game.get("flagsRecord"));
        Game.tap(80, 100);
        assertArrayEquals(new byte[] {1, 0}, (byte[]) Game.get("flagsRecord"));
        Game.press(Game.SOFT_RIGHT);
        assertArrayEquals(new byte[] {1, 0}, Game.record(2));
    }

    @Test
    public void helpHasSixPagesThatWrapRound() throws Exception {
        Game.choose(5);
        assertEquals(3, Game.num("menuState"));
        assertEquals(0, Game.num("helpPage"));
        Game.press(Game.LEFT);
        assertEquals(5, Game.num("helpPage"));
        Game.press(Game.RIGHT);
        assertEquals(0, Game.num("helpPage"));
        Game.tap(150, 280);
        assertEquals(1, Game.num("helpPage"));
        Game.press(Game.SOFT_RIGHT);
    }

    @Test
    public void rankingsShowTheSavedTable() throws Exception {
        int row = Game.num("menuRow");
        Game.tap(170, 285);
        assertEquals((row + 1) % 9, Game.num("menuRow"));
        Game.choose(6);
        assertEquals(1, Game.num("menuState"));
        assertArrayEquals(new int[] {200, 100, 50, 40, 20}, (int[]) Game.get("highScores"));
        Game.press(Game.SOFT_RIGHT);
    }

    @Test
    public void aboutOpensAndCloses() throws Exception {
        Game.choose(7);
        assertEquals(5, Game.num("menuState"));
        Game.press(Game.SOFT_RIGHT);
    }

    @Test
    public void recommendShowsFivePicturesToBrowse() throws Exception {
        Game.choose(2);
        assertEquals(6, Game.num("menuState"));
        Game.frames(3);
        Image[] logos = (Image[]) Game.get("recommendImages");
        for (int i = 0; i < 5; i++) assertNotNull(logos[i]);
        Game.press(Game.RIGHT);
        assertEquals(1, Game.num("recommendIndex"));
        Game.tap(10, 100);
        Game.press(Game.LEFT);
        assertEquals(4, Game.num("recommendIndex"));
        Game.press(Game.SOFT_RIGHT);
        assertNull(Game.get("recommendImages"));
    }
}
