/*
 * Tests SoundManager through the instance held by the running MIDlet's GameScreen. Its state is
 * static and shared by every test in the one emulator, so reset puts it back before each test.
 * printed captures what an action writes to standard output, for messages the manager prints
 * rather than logs.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/** The game's SoundManager, as the started MIDlet holds it. */
public class SoundManagerTest {
	SoundManager m_Sound;

	@BeforeClass
	public static void startPhone() {
		Headless.main(new String[] {"--usesystemclassloader", "HostGame"});
	}

	@Before
	public void reset() {
		// Uses the game's own instance, so no second manager is built.
		m_Sound = HostGame.m_GameScreen.m_SoundManager;
		SoundManager.release();
		// Clears the current tune, so the first request in a test counts as new and not as a
		// repeat.
		SoundManager.g_nCurrentGameSound = -1;
		SoundManager.setEnabled(true);
		SoundManager.setVolume(5);
		// Reloads the sound table, undoing slots that earlier tests replaced with createSound.
		m_Sound.loadSounds();
		GameScreen.g_strLog = "";
	}

	@Test
	public void playsEachTuneAndLoopsWhenAsked() throws Exception {
		for (int i = 0; i < 9; i++) {
			m_Sound.playSound(i);
			assertEquals(Player.STARTED, SoundManager.pCurrentPlayer.getState());
		}
		assertEquals("", GameScreen.g_strLog);
		m_Sound.playSound(7, true);
		Player pPlayer = SoundManager.pCurrentPlayer;
		// A placeholder tune lasts 2 s; played once, its player closes at the end.
		Thread.sleep(2500);
		// Looping, the same player is still playing after the tune's 2 s end.
		assertSame(pPlayer, SoundManager.pCurrentPlayer);
		assertEquals(Player.STARTED, pPlayer.getState());
	}

	@Test
	public void repeatedRequests() throws Exception {
		m_Sound.playSound(8, true);
		Player pPlayer = SoundManager.pCurrentPlayer;
		Thread.sleep(500);
		// Asking again for the looping tune already playing keeps its player and position: media
		// time is in microseconds, so at least 0.25 s has passed.
		m_Sound.playSound(8, true);
		assertSame(pPlayer, SoundManager.pCurrentPlayer);
		assertTrue(pPlayer.getMediaTime() >= 250000);

		m_Sound.playSound(0);
		// Switching to another tune closes the old player.
		assertEquals(Player.CLOSED, pPlayer.getState());
		pPlayer = SoundManager.pCurrentPlayer;
		Thread.sleep(500);
		// Asking again for a tune played once restarts it on the same player, so the time falls
		// back under 0.25 s.
		m_Sound.playSound(0);
		assertSame(pPlayer, SoundManager.pCurrentPlayer);
		assertEquals(Player.STARTED, pPlayer.getState());
		assertTrue(pPlayer.getMediaTime() < 250000);
	}

	@Test
	public void stopLeavesPlayerOpenUntilRelease() {
		m_Sound.playSound(1);
		Player pPlayer = SoundManager.pCurrentPlayer;
		m_Sound.StopGameSound(-1);
		assertSame(pPlayer, SoundManager.pCurrentPlayer);
		assertEquals(Player.PREFETCHED, pPlayer.getState());
		SoundManager.release();
		assertNull(SoundManager.pCurrentPlayer);
		assertEquals(Player.CLOSED, pPlayer.getState());
	}

	@Test
	public void volumeAndMute() {
		// MicroEmulator's players keep no level: this one's VolumeControl does.
		final int[] level = {-1};
		// The proxy is both Player and VolumeControl: getControl returns the proxy itself,
		// setLevel records its argument, and every other call returns zero or null to match its
		// return type.
		SoundManager.pCurrentPlayer = (Player) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {Player.class, VolumeControl.class}, (proxy, method, args) -> {
					if (method.getName().equals("getControl"))
						return proxy;
					if (method.getName().equals("setLevel"))
						level[0] = (Integer) args[0];
					return method.getReturnType() == long.class ? (Object) 0L
							: method.getReturnType() == int.class ? (Object) 0 : null;
				});
		SoundManager.g_nCurrentGameSound = 3;
		SoundManager.setVolume(2);
		SoundManager.setVolume(0);
		// Only the level applied last is checked, after the final setting of 6.
		SoundManager.setVolume(6);
		m_Sound.playSound(3);
		assertEquals(40, level[0]);

		SoundManager.release();
		// With sound off, a request creates no player.
		SoundManager.setEnabled(false);
		m_Sound.playSound(3);
		assertNull(SoundManager.pCurrentPlayer);
	}

	@Test
	public void tonePlaysWithoutPlayer() {
		// A tone slot needs no file; it plays note 69 for 100 without a player and without any log
		// entry.
		m_Sound.createSound(4, SoundManager.TYPE_TONE, "");
		SoundManager.g_resourceArray[4].note = 69;
		SoundManager.g_resourceArray[4].duration = 100;
		assertFalse(printed(() -> m_Sound.playSound(4)).contains("Can't play tone"));
		assertNull(SoundManager.pCurrentPlayer);
		assertEquals("", GameScreen.g_strLog);
	}

	@Test
	public void errorsAreLogged() {
		m_Sound.createSound(5, SoundManager.TYPE_MIDI, "/Missing.mid");
		m_Sound.playSound(5);
		assertNull(SoundManager.pCurrentPlayer);
		// A missing file is logged, and no player is left behind.
		assertEquals("Could not find file /Missing.mid", GameScreen.g_strLog);

		// Slot 9, one past the nine the game registers, is reported on standard output instead of
		// being thrown.
		assertTrue(printed(() -> m_Sound.createSound(9, SoundManager.TYPE_MIDI, "/Extra.mid"))
				.startsWith("Exception CreateSound 9 1 /Extra.mid"));

		GameScreen.g_strLog = "";
		// An unknown format code gives no MIME type and a log entry.
		assertNull(new SoundEntry(7, "/Theme.mid").getMimeType());
		assertEquals("Unknown file format 7 for file.", GameScreen.g_strLog);
	}

	static String printed(Runnable pAction) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			pAction.run();
		} finally {
			// Restored in finally, so a failing action cannot leave standard output redirected for
			// later tests.
			System.setOut(out);
		}
		return buf.toString();
	}
}
