/*
 * Drives the real MIDlet through MicroEmulator's headless host in the same JVM. A test launches
 * it, sends keys through the host's display and waits on the phone's event queue after each key,
 * so the key's effects are done before any frame runs. It reads results from static fields of
 * GameState and LevelScreen, from private fields by reflection and from the stored settings.
 * ProgressManager and af are singletons that outlive a launch, so launch resets the current level
 * and the paid-state test restores af.
 */
package color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.jarbull.efw.manager.EMidlet;
import com.jarbull.efw.manager.a;
import com.jarbull.efw.manager.af;
import com.jarbull.efw.manager.ag;

import unnamed.InputManager;
import unnamed.ProgressManager;
import unnamed.SettingEntry;

/**
 * The game played through the MIDlet as MicroEmulator starts it, headless and in-process. The
 * frame loop is stopped and the test ticks the canvas itself (c(), then a(Graphics)), so every run
 * is the same.
 */
public class GameTest {
    /**
     * Raw key codes given to the display; the stub canvas maps them with getGameAction, turning
     * UP, DOWN and FIRE into the framework codes 221, 222 and 225, while LEFT and RIGHT reach
     * b(int) unchanged.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    private MidletColorMen midlet;
    private LevelScreen canvas;
    private Graphics graphics;

    /** Starts the MIDlet as the host does; with a file record store, the settings outlive it. */
    private void launch(boolean fileStore) throws Exception {
        // ProgressManager is static and outlives a launch here, so a level left current by an
        // earlier test would otherwise carry over.
        ProgressManager.getInstance().setCurrentLevel(0); // a phone starts each MIDlet in a fresh VM
        // With "--rms file" the record store lives in files and outlasts the launch; the other
        // tests get a store that starts empty each time.
        Headless.main(fileStore
                ? new String[] {"--usesystemclassloader", "--rms", "file", "color.MidletColorMen"}
                : new String[] {"--usesystemclassloader", "color.MidletColorMen"});
        midlet = (MidletColorMen) EMidlet.getInstance();
        canvas = (LevelScreen) InputManager.getInstance().getCanvas();
        // setUserCanvas started the canvas's frame thread; clearing it makes run() return on its
        // next pass, so only tick() changes the game.
        canvas.stopMoving();
        // An off-screen image of the canvas's size takes the painting that tick() does.
        graphics = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
        settle();
        assertSame(canvas, current());
    }

    /**
     * The pause test restarts the frame thread through startApp; stopping it keeps that thread
     * from changing static game state during later tests.
     */
    @After
    public void stopLoop() {
        if (canvas != null) {
            canvas.stopMoving();
        }
    }

    private static void clearFileStore() {
        File home = new File(System.getProperty("user.home"), ".microemulator");
        deleteAll(home);
    }

    /**
     * Children are deleted first because File.delete does not remove a folder that is not empty;
     * listFiles gives null for a plain file or a missing path, which skips the loop.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    private MIDletAccess host() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    private Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the phone's event queue has run what was put in it, and what that put in. */
    private void settle() throws Exception {
        // callSerially runs its Runnable after the events already queued, so the first round
        // drains the queue and the second drains what those events queued; each round fails the
        // test after 5 seconds.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    /**
     * The stub canvas acts on the press alone; the release follows so the emulator holds no key
     * down.
     */
    private void press(int keyCode) throws Exception {
        DisplayAccess display = host().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        settle();
    }

    /**
     * One pass of the stub's frame loop, c() then a(Graphics), without clearing the screen or
     * flushing.
     */
    private void tick(int frames) {
        for (int i = 0; i < frames; i++) {
            canvas.c();
            canvas.a(graphics);
        }
    }

    /** Presses a key in play and lets the mage slide until it stops. */
    private void move(int keyCode) throws Exception {
        press(keyCode);
        tick(40);
    }

    /** Picks the level from the list (down, then fire) and waits out the start. */
    private void openLevel(int level) throws Exception {
        // The list wraps within unlocked levels, so the row must be unlocked before it can be
        // reached.
        midlet.lastLevel = Math.max(midlet.lastLevel, level);
        // The list opens on row 1, so level − 1 presses of DOWN reach the wanted row.
        for (int i = 1; i < level; i++) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(level, ProgressManager.getInstance().getCurrentLevel());
        tick(12);
    }

    private ag settings() {
        return EMidlet.getInstance().getSettings();
    }

    /**
     * getDeclaredField finds only fields declared by the owner's own class, not by its
     * superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Player player() throws Exception {
        return (Player) field(canvas, "player");
    }

    private boolean levelCompleted() throws Exception {
        return ((Boolean) field(canvas, "levelCompleted")).booleanValue();
    }

    private void back() {
        // The stub's commandAction shows the game canvas whatever command arrives.
        host().getDisplayAccess().commandAction(new Command("Back", Command.BACK, 1), current());
    }

    @Test
    public void startReadsLastLevelAndShowsTheList() throws Exception {
        clearFileStore();
        launch(true);
        assertEquals(1, midlet.lastLevel);
        assertEquals(0, ProgressManager.getInstance().getCurrentLevel());
        settings().a(new SettingEntry("lastlevel", "5"));
        launch(true);
        assertEquals(5, midlet.lastLevel);
        // A stored value that is not a number reads as level 1, as it does with an empty store.
        settings().a(new SettingEntry("lastlevel", "five"));
        launch(true);
        assertEquals(1, midlet.lastLevel);
    }

    @Test
    public void pauseStopsTheGameAndResumeCarriesOn() throws Exception {
        launch(false);
        openLevel(1);
        host().startApp(); // the loop runs from here
        Thread.sleep(300);
        host().pauseApp();
        int paused = GameState.timeLeft;
        assertTrue(paused < 988);
        Thread.sleep(300);
        assertEquals(paused, GameState.timeLeft);
        host().startApp();
        Thread.sleep(300);
        assertTrue(GameState.timeLeft < paused);
    }

    @Test
    public void levelListWrapsWithinUnlockedLevelsAndOpensTheChosenRow() throws Exception {
        launch(false);
        midlet.lastLevel = 3;
        // With 3 levels unlocked: DOWN goes to row 2, key 8 to row 3, DOWN wraps to row 1, UP
        // wraps back to row 3, and FIRE opens level 3.
        press(DOWN);
        press(Canvas.KEY_NUM8);
        press(DOWN); // past the last unlocked row: back to the first
        press(UP); // above the first: to the last unlocked row
        press(FIRE);
        assertEquals(3, ProgressManager.getInstance().getCurrentLevel());
        assertSame(LevelData.getMap(3), LevelScreen.levelMap);
        tick(12);
        assertTrue(player().isVisible());
        assertEquals(LevelData.getStartX(3), player().getX());
        assertEquals(LevelData.getStartY(3), player().getY());
    }

    @Test
    public void levelListScrollsToKeepTheSelectionInView() throws Exception {
        launch(false);
        midlet.lastLevel = 24;
        press(UP);
        tick(40);
        // UP from row 1 wraps to row 24, index 23 of 17-pixel rows; the row's top and bottom must
        // both fall within the screen.
        int rowTop = ((Integer) field(canvas, "scrollOffset")).intValue() + 23 * 17;
        assertTrue(rowTop >= 0 && rowTop + 17 <= canvas.getHeight());
    }

    @Test
    public void unpaidFifthRowOpensActivationAndFourthRowOpensTheLevel() throws Exception {
        launch(false);
        midlet.lastLevel = 24;
        // Four presses reach row 5; with af unpaid, FIRE there shows the activation menu and
        // leaves no level current.
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals("activationscreen", current().getTitle());
        assertEquals(0, ProgressManager.getInstance().getCurrentLevel());
        back();
        settle();
        assertSame(canvas, current());
        press(UP);
        press(FIRE);
        assertEquals(4, ProgressManager.getInstance().getCurrentLevel());
    }

    @Test
    public void mageSlidesToWallsTurnsOnArrowsStopsAtDoorsAndCountsMoves() throws Exception {
        launch(false);
        openLevel(1);
        // Column 1 is open down to the bottom wall at row 14, so the mage stops in row 13: 13 × 30
        // = 390.
        move(DOWN);
        assertEquals(30, player().getX());
        assertEquals(390, player().getY());
        move(UP); // up column 1, the arrow at row 3 turns it right, the door at column 5 stops it
        assertEquals(150, player().getX());
        assertEquals(90, player().getY());
        assertEquals(2, GameState.moveCount);
        assertTrue(GameState.timeLeft < 1000);
    }

    @Test
    public void switchColourTakesOnlyItsPickupsAndTheExitEndsTheLevelWhenNoneIsLeft() throws Exception {
        launch(false);
        openLevel(2);
        move(LEFT); // green switch, red pickup, green pickup, red switch
        // Column 3 held the green pickup, taken while green was selected; column 4's red pickup
        // stays because the red switch at column 2 comes after it.
        assertTrue(LevelScreen.tileLayer.getCell(3, 1) < 0);
        assertTrue(LevelScreen.tileLayer.getCell(4, 1) > 0);
        assertTrue(((Boolean) field(canvas, "redSelected")).booleanValue());
        move(RIGHT); // red pickup, then past the exit
        assertTrue(LevelScreen.tileLayer.getCell(4, 1) < 0);
        assertTrue(levelCompleted());
        // Adding half a cell before dividing rounds x to the nearest column; column 9 covers x
        // from 255 to 284.
        assertEquals(9, (player().getX() + 15) / 30); // stopped on the exit
    }

    @Test
    public void lifeTileAddsOneLifeOnce() throws Exception {
        launch(false);
        openLevel(3);
        move(RIGHT);
        // The count stays 1 when the mage crosses the same cell again on the way back.
        assertEquals(1, GameState.lifeCount);
        move(LEFT);
        assertEquals(1, GameState.lifeCount);
    }

    @Test
    public void completedLevelScoresUnlocksTheNextAndKeepsTheBestScore() throws Exception {
        launch(false);
        openLevel(1);
        move(RIGHT);
        assertTrue(levelCompleted());
        int score = GameState.levelScore;
        // For example, with 950 time left, 1 move and 0 lives the score must be 300 + 950 − 5 + 0
        // + 1000 = 2245.
        assertEquals(300 + GameState.timeLeft - 5 * GameState.moveCount + 20 * GameState.lifeCount + 1000, score);
        move(FIRE);
        assertEquals("2", settings().a("lastlevel"));
        assertEquals(String.valueOf(score), settings().a("scorelevel1"));
        assertEquals(2, ProgressManager.getInstance().getCurrentLevel());
        assertSame(LevelData.getMap(2), LevelScreen.levelMap);

        new a(canvas, "SETCURRENTLEVEL", "1").a(); // again, slower
        // A hundred frames run before the move, so less time is left and the replay scores lower.
        tick(100);
        move(RIGHT);
        assertTrue(GameState.levelScore < score);
        move(FIRE);
        // The lower replay score leaves the first, higher score stored.
        assertEquals(String.valueOf(score), settings().a("scorelevel1"));
        assertEquals("2", settings().a("lastlevel")); // a replay unlocks nothing
    }

    @Test
    public void hazardFailsTheLevelCommitsTheStoredTotalAndOpensGameOver() throws Exception {
        launch(false);
        settings().a(new SettingEntry("scorelevel1", "100"));
        settings().a(new SettingEntry("scorelevel2", "250"));
        settings().a(new SettingEntry("scorelevel24", "7"));
        openLevel(3);
        move(RIGHT);
        move(DOWN); // onto the hazard; the countdown runs out within these frames
        settle();
        // The stored level scores add up to 100 + 250 + 7 = 357, committed under the score entry
        // key of level 3.
        assertEquals("357", settings().a("highscore3"));
        assertEquals("gameoverscreen", current().getTitle());
        assertEquals(0, ProgressManager.getInstance().getCurrentLevel());
        back();
        settle();
        assertSame(canvas, current());
    }

    @Test
    public void completingTheLastLevelSavesItsScoreAndOpensTheWinScreen() throws Exception {
        launch(false);
        // Level 24 lies past the rows that open without activation; af is a static singleton, so
        // the finally block restores the unpaid state for later tests.
        Field paid = af.class.getDeclaredField("purchaseState");
        paid.setAccessible(true);
        paid.setInt(af.a(), 1);
        try {
            midlet.lastLevel = 24;
            press(UP);
            press(FIRE);
            assertEquals(24, ProgressManager.getInstance().getCurrentLevel());
            tick(12);
            // Row 7 of level 24 holds, leftwards from the spawn, the water switch, the water
            // pickup and the exit, so one slide left completes it.
            move(LEFT);
            settle();
            assertEquals(String.valueOf(GameState.levelScore), settings().a("scorelevel24"));
            assertEquals("youwinscreen", current().getTitle());
        } finally {
            paid.setInt(af.a(), 0);
        }
    }

    @Test
    public void fireTogglesTheCrosshairThatMovesFifteenPixelsWithTheView() throws Exception {
        launch(false);
        openLevel(1);
        press(FIRE);
        tick(6);
        Sprite cursor = (Sprite) field(canvas, "cursorSprite");
        assertTrue(cursor.isVisible());
        int y = cursor.getY();
        press(DOWN);
        tick(1);
        assertEquals(y + 15, cursor.getY());
        LayerManager view = (LayerManager) field(canvas, "layerManager");
        // The view window's top sits 15 pixels below the cursor's top less half the screen height,
        // and the crosshair's moves count no mage moves.
        assertEquals(cursor.getY() + 15 - canvas.getHeight() / 2, ((Integer) field(view, "viewY")).intValue());
        assertEquals(0, GameState.moveCount);
        press(FIRE);
        tick(1);
        assertFalse(cursor.isVisible());
    }

    @Test
    public void progressIsKeptAfterARestart() throws Exception {
        clearFileStore();
        launch(true);
        openLevel(1);
        move(RIGHT);
        move(FIRE);
        String score = settings().a("scorelevel1");
        assertNotEquals(null, score);
        launch(true);
        // After the relaunch, the file store still holds level 2 as unlocked and the same level 1
        // score.
        assertEquals(2, midlet.lastLevel);
        assertEquals(score, settings().a("scorelevel1"));
    }
}
