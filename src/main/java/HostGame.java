/*
 * Runs the application lifecycle around one GameScreen, kept in static fields so other classes can
 * reach it through HostGame.m_GameScreen. The constructor creates, shows and loads the screen. The
 * first startApp starts a thread whose run hands control to the screen's runGame loop, and
 * pauseApp and destroyApp forward to the screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class HostGame extends MIDlet implements Runnable {
	private static Thread gameThread;
	public static boolean m_bPaused = true;
	public static boolean m_bStarted = false;
	public static GameScreen m_GameScreen = null;
	public static HostGame m_HostGame;
	public static boolean m_bGameRunning = false;

	public HostGame() throws IOException {
		gcAndFreeMemory();
		m_GameScreen = new GameScreen();
		m_GameScreen.display = Display.getDisplay(this);
		m_GameScreen.display.setCurrent(m_GameScreen);
		m_HostGame = this;
		m_GameScreen.load();
		gcAndFreeMemory();
	}

	public static long gcAndFreeMemory() {
		// try to free up as much memory as we can
		Runtime.getRuntime().gc();
		return Runtime.getRuntime().freeMemory();
	}

	protected void startApp() {
		m_bPaused = false;
		gcAndFreeMemory();
		try {
			// m_bStarted makes the thread start only once, so a resume after pauseApp takes the
			// else branch instead of starting a second game loop.
			if (!m_bStarted) {
				m_bStarted = true;
				m_GameScreen.display = Display.getDisplay(this);
				m_GameScreen.setState(1);
				gameThread = new Thread(this);
				gameThread.start();
			} else {
				m_GameScreen.pause();
			}
			m_GameScreen.display.setCurrent(m_GameScreen);
			m_bGameRunning = true;
			m_bPaused = false;
		} catch (Exception ex) {
		}
	}

	protected void pauseApp() {
		if (m_GameScreen != null) {
			if (m_GameScreen.display != null) {
				m_GameScreen.display.setCurrent(null);
			}
		}
		m_GameScreen.pause();
		m_bPaused = true;
	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
		m_GameScreen.cleanup();
	}

	public void run() {
		m_GameScreen.runGame();
	}
}
