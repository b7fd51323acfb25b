/*
 * Boots the game MIDlet once in MicroEmulator's headless phone and drives it by calling the shared
 * canvas's key handlers directly, then reads the game's static fields to check the result. All
 * tests share that one running MIDlet, so name order is fixed and each test starts from the title
 * that onTitle forces. The helpers layer on each other: press sends one key, choose steps a menu
 * with it, and enterBoard and leaveBoard chain menu choices with state waits. Reflection reads
 * PuzzleBoard's private fields and fires a form's commands. The exit test's name sorts it last,
 * since nothing can run after the MIDlet ends.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import com.nokia.mid.sound.Sound;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import k.GameMIDlet;

/** The game started once in MicroEmulator's headless phone; each test drives it with key codes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    /**
     * Negative codes go straight to keyPressed; the two soft keys match the -6 and -7 that a
     * full-screen canvas reports.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * Bounds a whole test, including loops such as choose that press keys without their own
     * deadline.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @BeforeClass
    public static void startPhone() throws Exception {
        // In-memory record stores leave no save behind between runs; the system class loader lets
        // the test read the same static GameCanvas fields the MIDlet writes.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "k.GameMIDlet"});
        // The logos run first, so the title (state 1) marks a started game.
        waitFor(() -> GameCanvas.state == 1);
    }

    /** A test that failed half way leaves no other screen behind. */
    @Before
    public void onTitle() throws Exception {
        // Forces the title state and screen even if the last test stopped on a board, menu or
        // form.
        GameCanvas.setState(1);
        GameMIDlet.display.setCurrent(GameCanvas.instance);
        waitFor(() -> GameMIDlet.display.getCurrent() == GameCanvas.instance);
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 10 seconds pass without the condition
     * holding.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // One frame more, so a state change has cleared the keys before the next press.
        Thread.sleep(100);
    }

    /** Held for two frames, as a finger would; the game reads a press once. */
    static void press(int keyCode) throws InterruptedException {
        // Calls the handlers on the test thread rather than through the emulator's event queue.
        GameCanvas.instance.keyPressed(keyCode);
        Thread.sleep(160);
        GameCanvas.instance.keyReleased(keyCode);
        Thread.sleep(40);
    }

    /** Steps down to an item of the title or of a menu and fires on it. */
    static void choose(int item) throws InterruptedException {
        // The title keeps its own index while other menus use selectedIndex; job02 shows DOWN
        // wraps from 5 to 0, so stepping only down reaches any item.
        while ((GameCanvas.state == 1 ? GameCanvas.titleMenuIndex : GameCanvas.selectedIndex) != item)
            press(DOWN);
        press(FIRE);
    }

    /**
     * From the title, a new game (0) or the saved one (1); from the between-stages screen, the
     * next stage (0). Then its map and its board.
     */
    static PuzzleBoard enterBoard(int item) throws InterruptedException {
        choose(item);
        // The map screen (2) shows first and passes on to the board (3) by itself.
        waitFor(() -> GameCanvas.state == 2);
        waitFor(() -> GameCanvas.state == 3);
        return GameCanvas.board;
    }

    static void awaitKeys(PuzzleBoard board) throws InterruptedException {
        // Waits until the board's private tick counter reaches 30 before the tests press keys on
        // it.
        waitFor(() -> (Integer) field(board, "tickCount") >= 30);
    }

    static Object field(PuzzleBoard board, String name) {
        try {
            Field field = PuzzleBoard.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(board);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static byte[][] copy(byte[][] grid) {
        // Clones each row, so later writes to the live grid leave the copy as it was.
        return Arrays.stream(grid).map(byte[]::clone).toArray(byte[][]::new);
    }

    static int savedStage() throws Exception {
        // job04 writes the bytes {0, 0, 0, 3, 0, 0} to this record and expects stage 3, so the
        // leading int is the stage.
        return GameCanvas.openStream(GameCanvas.readRecord("savegame", 1)).readInt();
    }

    /** Picks up the first piece that fits somewhere on the board, places it there, gives its slot. */
    static int placeMatchingPiece(PuzzleBoard board) throws InterruptedException {
        byte[] pieces = (byte[]) field(board, "pieces");
        // Searches slot first, then row, then column, so the lowest fitting slot wins, placed at
        // its top-left-most fit.
        for (int slot = 0; slot < pieces.length; slot++)
            for (int row = 0; row < PuzzleBoard.map.length; row++)
                for (int col = 0; col < PuzzleBoard.map[0].length; col++)
                    if (fits(PuzzleBoard.shapes[pieces[slot] % 10], row, col)) {
                        place(board, slot, col, row);
                        return slot;
                    }
        throw new AssertionError("no piece fits");
    }

    /**
     * Only nonzero shape cells count: each must lie inside the map and equal the map's byte there,
     * so a shape's empty parts may hang past the edge.
     */
    static boolean fits(byte[][] shape, int row, int col) {
        byte[][] map = PuzzleBoard.map;
        for (int k = 0; k < shape.length; k++)
            for (int j = 0; j < shape[k].length; j++)
                if (shape[k][j] != 0
                        && (row + k >= map.length || col + j >= map[0].length || map[row + k][col + j] != shape[k][j]))
                    return false;
        return true;
    }

    /**
     * Expects cursorX to name the slot before pickup and the map column after it; the column is
     * only ever raised, so col must not lie left of where the cursor starts.
     */
    static void place(PuzzleBoard board, int slot, int col, int row) throws InterruptedException {
        while ((Byte) field(board, "cursorX") != slot)
            press(DOWN);
        press(FIRE);
        while ((Byte) field(board, "cursorX") < col)
            press(RIGHT);
        while ((Byte) field(board, "cursorY") < row)
            press(DOWN);
        while ((Byte) field(board, "cursorY") > row)
            press(UP);
        press(FIRE);
    }

    /** Sends the shown form's command with this label, as the phone's soft key does. */
    static void command(String label) throws Exception {
        // getCommands is private to Displayable, so reflection reads the commands added to the
        // current form.
        Displayable form = GameMIDlet.display.getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(form))
            if (((Command) command).getLabel().equals(label))
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, form);
        waitFor(() -> GameMIDlet.display.getCurrent() == GameCanvas.instance);
    }

    static String shownForm() throws InterruptedException {
        // Returns the title of whatever form replaced the canvas.
        waitFor(() -> GameMIDlet.display.getCurrent() != GameCanvas.instance);
        return GameMIDlet.display.getCurrent().getTitle();
    }

    static int cells(byte[][] grid) {
        int count = 0;
        for (byte[] row : grid)
            for (byte cell : row)
                if (cell != 0)
                    count++;
        return count;
    }

    /**
     * Zeroing the live map in place is what the game takes for a cleared board; nextState is 5
     * between stages and 6 after the last stage.
     */
    static void clearBoard(int nextState) throws InterruptedException {
        for (byte[] row : PuzzleBoard.map)
            Arrays.fill(row, (byte) 0);
        waitFor(() -> GameCanvas.state == nextState);
    }

    static void leaveBoard() throws InterruptedException {
        // The left soft key opens the in-game menu, where item 2 leaves to the title.
        press(LEFT_SOFT);
        choose(2);
        waitFor(() -> GameCanvas.state == 1);
    }

    @Test
    public void job01StartShowsTheTitleAfterTheLogos() {
        assertEquals(1, GameCanvas.state);
        assertNotNull(GameCanvas.menuLogoImage);
        assertNotNull(GameCanvas.music);
    }

    @Test
    public void job02TitleMenuStepsBothWaysAndWraps() throws Exception {
        // Six title items, 0 to 5: UP from 0 wraps to 5, LEFT and RIGHT step like UP and DOWN.
        while (GameCanvas.titleMenuIndex != 0)
            press(DOWN);
        press(UP);
        assertEquals(5, GameCanvas.titleMenuIndex);
        press(LEFT);
        assertEquals(4, GameCanvas.titleMenuIndex);
        press(RIGHT);
        assertEquals(5, GameCanvas.titleMenuIndex);
        press(DOWN);
        assertEquals(0, GameCanvas.titleMenuIndex);
    }

    @Test
    public void job03NewGameSavesStageZeroAndEachBoardStartsWhole() throws Exception {
        // Copied before play, since playing writes the map; the last check shows the stored layout
        // itself stays untouched.
        byte[][] layout = copy(GameCanvas.stageLayouts[0]);
        PuzzleBoard board = enterBoard(0);
        assertEquals(0, savedStage());
        assertArrayEquals(layout, PuzzleBoard.map);

        awaitKeys(board);
        placeMatchingPiece(board);
        assertFalse(Arrays.deepEquals(layout, PuzzleBoard.map));
        leaveBoard();

        enterBoard(0);
        assertArrayEquals(layout, PuzzleBoard.map);
        assertArrayEquals(layout, GameCanvas.stageLayouts[0]);
        leaveBoard();
    }

    @Test
    public void job04ContinueShowsTheSavedStageOrWithNoSaveKeepsTheTitle() throws Exception {
        try {
            // A missing store is already the wanted state.
            RecordStore.deleteRecordStore("savegame");
        } catch (RecordStoreNotFoundException e) {
        }
        choose(1);
        // Gives a wrong state change time to show before asserting the title stayed.
        Thread.sleep(400);
        assertEquals(1, GameCanvas.state);

        GameCanvas.writeRecord("savegame", new byte[] {0, 0, 0, 3, 0, 0});
        enterBoard(1);
        assertEquals(3, GameCanvas.stage);
        assertArrayEquals(GameCanvas.stageLayouts[3], PuzzleBoard.map);
        leaveBoard();
    }

    @Test
    public void job05SettingsStoreTheBoxOnOkOnlyAndPlayTheTuneWhenOn() throws Exception {
        // An array, so the anonymous Sound can count calls from inside.
        int[] plays = {0};
        GameCanvas.music = new Sound(new byte[0], 1) {
            public void play(int loop) {
                plays[0]++;
            }
        };
        choose(2);
        assertEquals("功能选项", shownForm());
        command("确定");
        // Confirming the form as first shown plays the tune once.
        assertEquals(1, plays[0]);

        choose(2);
        shownForm();
        GameCanvas.soundChoice.setSelectedIndex(0, false);
        command("确定");
        // With the box off, confirming stores the single byte 0 and plays nothing more.
        assertArrayEquals(new byte[] {0}, GameCanvas.readRecord("settings", 1));
        assertEquals(1, plays[0]);

        choose(2);
        shownForm();
        GameCanvas.soundChoice.setSelectedIndex(0, true);
        // Going back after ticking the box stores nothing and leaves the in-memory setting off.
        command("返回");
        assertArrayEquals(new byte[] {0}, GameCanvas.readRecord("settings", 1));
        assertFalse(GameCanvas.soundSettings[0]);
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void job06HelpAndAboutShowAFormEachAndReturnToTheTitle() throws Exception {
        choose(3);
        assertEquals("帮助", shownForm());
        command("返回");
        choose(4);
        assertEquals("关于", shownForm());
        command("返回");
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void job08BoardScoresAMatchRefusesAMismatchAndChargesADiscard() throws Exception {
        PuzzleBoard board = enterBoard(0);
        awaitKeys(board);
        // Discarding at score 0 leaves it at 0.
        press(RIGHT_SOFT);
        assertEquals(0, field(board, "score"));

        // Every refill from here on draws a piece that no slot holds yet.
        byte[] pieces = (byte[]) field(board, "pieces");
        byte[] before = pieces.clone();
        // Takes the first value from 0 to 39 held in none of the four slots, e.g. 4 when they hold
        // 0, 1, 2, 3.
        int fresh = IntStream.range(0, 40).filter(v -> IntStream.range(0, 4).noneMatch(i -> before[i] == v)).findFirst().getAsInt();
        Field random = PuzzleBoard.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(board, new Random() {
            public int nextInt() {
                return fresh;
            }
        });
        int cellsBefore = cells(PuzzleBoard.map);
        int slot = placeMatchingPiece(board);
        // The map loses exactly the shape's nonzero cells, and the score rises to 40.
        assertEquals(cellsBefore - cells(PuzzleBoard.shapes[before[slot] % 10]), cells(PuzzleBoard.map));
        assertEquals(40, field(board, "score"));
        assertEquals(fresh, pieces[slot]);

        press(RIGHT_SOFT);
        // A discard costs 20: 40 becomes 20.
        assertEquals(20, field(board, "score"));

        // Right stops at the last of the four slots; a piece whose first column is empty, held
        // over the map's last column, reaches past the map and does not fit.
        byte[][] map = copy(PuzzleBoard.map);
        pieces[3] = 3;
        for (int i = 0; i < 5; i++)
            press(RIGHT);
        assertEquals((byte) 3, field(board, "cursorX"));
        press(FIRE);
        while ((Byte) field(board, "cursorX") < map[0].length - 1)
            press(RIGHT);
        press(FIRE);
        // A refused placement reports -1 and leaves the map as copied.
        assertEquals(-1, field(board, "result"));
        assertArrayEquals(map, PuzzleBoard.map);

        byte[] held = pieces.clone();
        // The test expects slot 0's piece not to fit at the map's top-left corner, so the pieces
        // and score stay as they were.
        place(board, 0, 0, 0);
        assertArrayEquals(map, PuzzleBoard.map);
        assertArrayEquals(held, pieces);
        assertEquals(20, field(board, "score"));
        leaveBoard();
    }

    @Test
    public void job09ClearedBoardSavesTheNextStageAndGoesOnToTheEnd() throws Exception {
        enterBoard(0);
        // Clearing a board saves the next stage before the between-stages screen.
        clearBoard(5);
        assertEquals(1, savedStage());
        press(RIGHT_SOFT);
        waitFor(() -> GameCanvas.state == 1);

        enterBoard(1);
        clearBoard(5);
        assertEquals(2, savedStage());
        // On the between-stages screen, item 1 goes back to the title.
        choose(1);
        waitFor(() -> GameCanvas.state == 1);

        // A save at stage 18 puts the next cleared board one short of the last layout, 19.
        GameCanvas.writeRecord("savegame", new byte[] {0, 0, 0, 18, 0, 0});
        enterBoard(1);
        clearBoard(5);
        enterBoard(0);
        assertEquals(19, GameCanvas.stage);
        assertArrayEquals(GameCanvas.stageLayouts[19], PuzzleBoard.map);
        // Clearing stage 19 shows the end screen (6), which returns to the title by itself and
        // keeps 19 saved.
        clearBoard(6);
        waitFor(() -> GameCanvas.state == 1);
        assertEquals(19, savedStage());
    }

    @Test
    public void job10InGameMenuReturnsToTheSameBoardShowsHelpOrLeaves() throws Exception {
        PuzzleBoard board = enterBoard(0);
        // The left soft key opens the in-game menu (4) and the right soft key resumes; item 0
        // resumes as well and keeps the same board object.
        press(LEFT_SOFT);
        assertEquals(4, GameCanvas.state);
        press(RIGHT_SOFT);
        assertEquals(3, GameCanvas.state);
        press(LEFT_SOFT);
        choose(0);
        assertEquals(3, GameCanvas.state);
        assertSame(board, GameCanvas.board);

        press(LEFT_SOFT);
        choose(1);
        assertEquals("帮助", shownForm());
        command("返回");
        assertEquals(4, GameCanvas.state);
        // Leaving from the in-game menu drops the board.
        choose(2);
        assertEquals(1, GameCanvas.state);
        assertNull(GameCanvas.board);
    }

    @Test
    public void job11PauseOnABoardBringsUpTheMenuAndResumeBuildsNoSecondCanvas() throws Exception {
        enterBoard(0);
        GameCanvas canvas = GameCanvas.instance;
        // Pausing on a board switches to the in-game menu, and starting again reuses the canvas
        // without changing state.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(4, GameCanvas.state);
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(canvas, GameCanvas.instance);
        assertEquals(4, GameCanvas.state);
        choose(2);
        assertEquals(1, GameCanvas.state);
    }

    /** Job 7, run last: the MIDlet does not start again in this run. */
    @Test
    public void lastJob07ExitEndsTheMidlet() throws Exception {
        // Item 5 exits; the wait ends once the emulator's current MIDlet is no longer the game.
        choose(5);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance);
    }
}
