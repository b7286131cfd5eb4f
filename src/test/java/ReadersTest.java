/*
 * Starts the MIDlet once and runs each reader on the game's shipped files. The option loader fills
 * the skill, monster template, script and quest tables. An animation resolves its image and frame
 * sizes. A map reads its size, layers and objects. Texts are read through the canvas. All tests
 * share the one running program.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

// Each reader on the files the game ships.
public class ReadersTest {
    static Display canvas;

    /**
     * Runs once before every test, so all of them read through the same canvas and emulator.
     */
    @BeforeClass
    public static void startTheProgram() throws Exception {
        canvas = GameRunner.start().canvas;
    }

    @Test
    public void optionAllFillsTheGameTables() {
        // prepare is called before the restore methods, in this order.
        new OptionLoader(canvas).prepare();
        OptionLoader.restoreSkills(canvas);
        OptionLoader.restoreMonsters(canvas);
        OptionLoader.restoreEvents(canvas);
        OptionLoader.restoreQuests(canvas);
        assertTrue(SkillDataReader.skills.length > 0 && SkillDataReader.skills[0].title.length() > 0);
        assertEquals("\u91ce\u72fc", Character.templates[5].name); // 野狼
        // Scripts are keyed by Integer id; element 0 holds the id as text.
        Vector chief = (Vector) OptionLoader.scripts.get(new Integer(101));
        assertEquals("101", chief.elementAt(0));
        assertTrue(((Vector) chief.elementAt(4)).size() > 0);
        assertTrue(Quest.titles[1].length() > 0 && Quest.rewards[1] > 0);
    }

    @Test
    public void animationsReadTheirFramesThroughResourceLoader() {
        Animation flash = new Animation("/attack/daguang.ani");
        assertEquals("/attack/daguang.png", flash.path);
        assertTrue(Animation.getFrameCount(flash, 0) > 0);
        int[] size = Animation.getFrameSize(flash, 0, 0);
        assertTrue(size[0] > 0 && size[1] > 0);
    }

    @Test
    public void mapsReadTheirTilesLayersAndObjects() {
        TileMap map = new TileMap();
        map.load("/maps/0.map");
        assertEquals(30, map.columns);
        assertEquals(22, map.rows);
        assertTrue(map.layers.length >= 2 && map.entities.length > 0);
    }

    @Test
    public void textsAreReadAsUtf8() {
        assertTrue(canvas.readText("/tt").indexOf("@about=") >= 0);
        String help = canvas.readText("help");
        // The leading BOM stays in the text read, so the bytes are decoded as UTF-8 without
        // stripping it.
        assertEquals('\ufeff', help.charAt(0));
        assertTrue(help.length() > 10);
        assertNotNull(canvas.readText("/task/1"));
    }
}
