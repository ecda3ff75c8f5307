import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The MIDlet's screen and game loop. The game's own art, levels and menus are not part of this
 * source; the screen is cleared each frame and says when the game is paused.
 */
public class GameScreen extends Canvas {
	/**
	 * SoundManager writes its error messages here; tests clear it and read it back.
	 */
	public static String g_strLog = "";
	public static int gameTime = 0;
	public Display display;
	public SoundManager m_SoundManager = null;
	private int m_nState = 0;
	private boolean m_bPaused = false;
	private boolean m_bQuit = false;

	public void load() throws IOException {
		m_SoundManager = new SoundManager();
	}

	/** Enters the state and plays its tune; state 1 plays the theme, looping. */
	public void setState(int pnState) {
		m_nState = pnState;
		if (m_nState == 1)
			m_SoundManager.playSound(8, true);
	}

	/** Runs until cleanup(); the clock stands while the game is paused. */
	public void runGame() {
		// Each pass sleeps 50 ms, so the clock advances about 20 ticks per second while unpaused.
		while (!m_bQuit) {
			if (!m_bPaused) {
				gameTime++;
				repaint();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
		}
	}

	/** Stops the tune, leaving its player open; a key press carries on. */
	public void pause() {
		m_SoundManager.StopGameSound(-1);
		m_bPaused = true;
		repaint();
	}

	protected void keyPressed(int pnKeyCode) {
		if (m_bPaused) {
			m_bPaused = false;
			// Re-entering the current state replays its tune, so in state 1 the theme starts
			// looping again.
			setState(m_nState);
			repaint();
		}
	}

	public void cleanup() {
		SoundManager.release();
		// The loop sees this flag after at most one 50 ms sleep and then returns.
		m_bQuit = true;
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (m_bPaused) {
			g.setColor(0xFFFFFF);
			g.drawString("Paused", getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	public InputStream getResourceStream(String pstrName) {
		return getClass().getResourceAsStream(pstrName);
	}
}
