/*
 * Drives the started MIDlet through the host's start, pause, resume and destroy calls inside the
 * headless emulator. The test names sort in lifecycle order, and each test relies on the state the
 * one before it left, so one run alone can fail. gameThreads and clockRuns inspect the running
 * game without touching it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The MIDlet's life in the headless phone, in the order the host drives it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HostGameTest {
	@BeforeClass
	public static void startPhone() {
		// Boots the emulator once for the class; the tests then read HostGame, GameScreen and
		// SoundManager statics directly.
		Headless.main(new String[] {"--usesystemclassloader", "HostGame"});
	}

	/**
	 * Counts stack frames named runGame across all live threads, so one game loop gives 1 and a
	 * finished loop gives 0.
	 */
	static int gameThreads() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (int i = 0; i < stack.length; i++)
				if (stack[i].getMethodName().equals("runGame"))
					n++;
		return n;
	}

	/**
	 * The unpaused loop adds one to gameTime about every 50 ms, so 300 ms gives several ticks;
	 * paused, it gives none.
	 */
	static boolean clockRuns() throws InterruptedException {
		int nTime = GameScreen.gameTime;
		Thread.sleep(300);
		return GameScreen.gameTime > nTime;
	}

	@Test
	public void test1Start() throws Exception {
		// The game registers nine sounds, and slot 8 is the theme that state 1 plays on a loop.
		assertEquals(9, SoundManager.g_nSoundCount);
		assertEquals("/Theme.mid", SoundManager.g_resourceArray[8].fileName);
		assertTrue(clockRuns());
		assertSame(HostGame.m_GameScreen, Display.getDisplay(HostGame.m_HostGame).getCurrent());
		assertEquals(1, gameThreads());
		assertEquals(8, SoundManager.g_nCurrentGameSound);
		assertTrue(SoundManager.g_bSoundLooping);
		assertEquals(Player.STARTED, SoundManager.pCurrentPlayer.getState());
	}

	@Test
	public void test2Pause() throws Exception {
		// Pausing must stop the tune but keep its player open (PREFETCHED, not CLOSED) and stop
		// the clock.
		MIDletBridge.getMIDletAccess(HostGame.m_HostGame).pauseApp();
		assertTrue(HostGame.m_bPaused);
		assertEquals(Player.PREFETCHED, SoundManager.pCurrentPlayer.getState());
		assertFalse(clockRuns());
	}

	@Test
	public void test3Resume() throws Exception {
		// Returning from pause must not start a second loop or restart the music; only a key press
		// does.
		MIDletBridge.getMIDletAccess(HostGame.m_HostGame).startApp();
		assertSame(HostGame.m_GameScreen, Display.getDisplay(HostGame.m_HostGame).getCurrent());
		assertEquals(1, gameThreads());
		assertFalse(clockRuns());
		assertNotEquals(Player.STARTED, SoundManager.pCurrentPlayer.getState());
		// Any key resumes, and setState replays the theme.
		HostGame.m_GameScreen.keyPressed(Canvas.KEY_NUM5);
		assertTrue(clockRuns());
		assertEquals(8, SoundManager.g_nCurrentGameSound);
		assertEquals(Player.STARTED, SoundManager.pCurrentPlayer.getState());
	}

	@Test
	public void test4Exit() throws Exception {
		// Keep the player, since destroying the app clears the static reference.
		Player pPlayer = SoundManager.pCurrentPlayer;
		MIDletBridge.getMIDletAccess(HostGame.m_HostGame).destroyApp(true);
		assertNull(SoundManager.pCurrentPlayer);
		assertEquals(Player.CLOSED, pPlayer.getState());
		// Gives the loop time to finish its 50 ms sleep and see the quit flag.
		Thread.sleep(200);
		assertEquals(0, gameThreads());
	}
}
