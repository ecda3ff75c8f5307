/*
 * Plays game music from a table of nine MIDI resources and tracks one current Player in static
 * state shared by all instances. The constructor fills g_resourceArray. playSound first calls
 * StopGameSound, which either rewinds and restarts the current player when the same sound is
 * requested or drops it, and only when no restart happened does playEntry build a new Player
 * through startPlayer. Volume is a level from 1 to 5, scaled to VolumeControl's 0–100 range.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundManager {
	public static int g_nSoundCount = 0;
	public static boolean g_bSoundPlayRequested = false;
	private static int g_nVolume = 5;
	private static boolean g_bEnabled = true;
	public static SoundEntry[] g_resourceArray = null;
	public static Player pCurrentPlayer = null;
	public static int g_nCurrentGameSound = -1;
	public static int g_nSoundRequest = -1;
	public static boolean g_bSoundLooping = false;
	public static boolean g_bSoundIsMuted = false;
	public static boolean g_bSoundIsOn = false;
	public static boolean g_bPaused = false;

	/**
	 * Indices 0 to 8 are the ids callers pass to playSound, and the constructor sizes the array to
	 * 9, so adding an entry needs a larger array.
	 */
	public void loadSounds() {
		try {
			createSound(0, TYPE_MIDI, "/HurryUp.mid");
			createSound(1, TYPE_MIDI, "/Level1.mid");
			createSound(2, TYPE_MIDI, "/Level2.mid");
			createSound(3, TYPE_MIDI, "/LevelFailed.mid");
			createSound(4, TYPE_MIDI, "/Mannequin.mid");
			createSound(5, TYPE_MIDI, "/MenuMove.mid");
			createSound(6, TYPE_MIDI, "/Story.mid");
			createSound(7, TYPE_MIDI, "/Success.mid");
			createSound(8, TYPE_MIDI, "/Theme.mid");
		} catch (Exception ex) {
			System.out.println("Exception loading sounds");
			System.out.println(ex.toString());
		}
	}

	

	public SoundManager() {
		g_resourceArray = new SoundEntry[9];
		loadSounds();

	}

	// Returns whether the player supports sounds at all.
	public static boolean isSoundSupported() {
		return true;
	}

	// Returns whether the sound supports anything other than sound tones
	public static boolean isPlayerSupported() {
		return true;
	}

	public static int getVolume() {
		return g_nVolume;
	}

	/** Sets the volume for the passed player between 0 (muted) and 5. */
	public static void setPlayerVolume(Player player, int pnVolume) {
		// For example, level 3 gives 100 * 3 / 5 = 60, and level 5 gives 100.
		try {
			if (player != null) {
				VolumeControl vc;
				vc = (VolumeControl) (player.getControl("VolumeControl"));
				if (vc != null)
					vc.setLevel(100 * pnVolume
							/ SoundManager.VOLUME_DIVISOR);
			}
		} catch (Exception ex) {
			System.out.println("Exception setting volume for sound ");
			System.out.println(ex.toString());
		}
	}

	/** Sets the global volume between 1 and 5. */
	public static void setVolume(int pnVolume) {
		// Out-of-range values such as 0 or 6 are ignored and the previous level is kept.
		if (pnVolume > 0 && pnVolume <= SoundManager.VOLUME_DIVISOR) {
			g_nVolume = pnVolume;
			GameScreen.g_strLog += "Vol set to " + g_nVolume;
		}
	}

	/** Returns whether the sound is enabled (not muted) */
	public static boolean isEnabled() {
		return g_bEnabled;
	}

	public static void setEnabled(boolean pbValue) {
		g_bEnabled = pbValue;
	}

	public static void release() {

		closeCurrentPlayer();

	}

	private static void closeCurrentPlayer() {
		GameScreen.g_strLog += "<CLEANING UP: pCurrentPlayer = "
				+ pCurrentPlayer + ">";
		// Nothing is done when there is no player. After closing, gc is requested and the thread
		// sleeps 50 ms, and an interrupted sleep is only logged.
		if (pCurrentPlayer != null) {
			pCurrentPlayer.close();
			pCurrentPlayer = null;
			try {
				Runtime.getRuntime().gc();
				Thread.sleep(50);

			} catch (Exception ex) {
				GameScreen.g_strLog += "<E>sleep: " + ex.toString() + ", ";
			}
		}
	}

	/**
	 * Opens the resource through the game screen and creates a player with the entry's MIME type.
	 * It then realizes, prefetches, sets looping and volume, and starts the player, storing it in
	 * pCurrentPlayer. A missing stream logs the problem and returns null.
	 */
	private static Player startPlayer(int pSound, boolean pLooping) {
		String sFileName;

		sFileName = g_resourceArray[pSound].fileName;
		try {
			InputStream is = HostGame.m_GameScreen.getResourceStream(sFileName);
			if (is == null) {
				System.out.println("Error Playing sound");
				System.out.println("Could not find file " + sFileName);
				GameScreen.g_strLog = "Could not find file " + sFileName;
				return null;
			} else {
				try {
					pCurrentPlayer = javax.microedition.media.Manager
							.createPlayer(is,
									g_resourceArray[pSound].getMimeType());
				} catch (Exception ex) {
					GameScreen.g_strLog += "<E>createPlayer(is, "
							+ g_resourceArray[pSound].getMimeType()
							+ "); nResource = " + pSound;
					is.close();
				}
				try {
					pCurrentPlayer.realize();
				} catch (Exception ex) {
				}
				try {
					pCurrentPlayer.prefetch();
				} catch (Exception ex) {
				}
				if (pLooping) {
					pCurrentPlayer.setLoopCount(-1);
				}
				setPlayerVolume(pCurrentPlayer, g_nVolume);

				try {
					pCurrentPlayer.start();
				} catch (Exception ex) {
				}
				return pCurrentPlayer;

			}
		} catch (Exception ex) {
			return null;
		}
	}

	/** Plays a tone with the given note and duration. */
	private static void playTone(int pnNote, int pnDuration) {
		try {
			javax.microedition.media.Manager.playTone(pnNote, pnDuration,
					g_nVolume * 100 / VOLUME_DIVISOR);
		} catch (Exception ex) {
			System.out.println("Can't play tone");
		}
	}
	
	/** Stops the current player. When the same resource is requested again it
	 is rewound and restarted and true is returned; otherwise the player is
	 released (unless pnResource is -1) and false is returned.
	*/
	public boolean StopGameSound(int pnResource){
	
 		System.out.println("StopGameSound(" + pnResource +
				"); nGameTime = " + GameScreen.gameTime);
		if (pCurrentPlayer != null) {  
		
			try {
				
				boolean bRestartRequired = false;

				try {
										
					pCurrentPlayer.stop();
					
				} catch (Exception ex) {
					System.out.println("pCurrentPlayer.stop():" + ex.toString());
					GameScreen.g_strLog = "pCurrentPlayer.stop(): " + ex.toString();
				}
				// Stopping with -1 leaves the stopped player open, while a different resource
				// closes and releases it so a new one can be made. Either way, false tells
				// playSound to start playback fresh.
				if (pnResource == -1 || g_nCurrentGameSound != pnResource) {
					g_nCurrentGameSound = -1;
					if (pnResource != -1) {
						pCurrentPlayer.deallocate();
						pCurrentPlayer.close();
						pCurrentPlayer = null;
					}
					return false;
				} else {
					// When the same sound is requested, it is rewound to 0 and restarted in place.
					// If the media time cannot be reset, because it stays nonzero or a
					// MediaException is thrown, the player is closed and false is returned so a
					// new one is created.
					long lMediaTime = pCurrentPlayer.getMediaTime();
					if (lMediaTime > 0) {
						try {
							pCurrentPlayer.setMediaTime(0);
							if (pCurrentPlayer.getMediaTime() != 0)
								bRestartRequired = true;
						} catch (MediaException ex) {
							bRestartRequired = true;
						} catch (Exception ex) {
							System.out
									.println("setMediaTime(0); caused an exception");
							GameScreen.g_strLog = "StopGameSound(): setMediaTime(0); "
									+ ex.toString();
						}
						if (bRestartRequired) {
							closeCurrentPlayer();
							return false;
						}
					}
					setPlayerVolume(pCurrentPlayer, g_nVolume);
					pCurrentPlayer.start();
					return true;
				}
			} catch (Exception ex) {
				System.out.println("Error stopping sound");
				System.out.println(ex.toString());
			}
		}
		// Reached when there is no player or an unexpected exception occurred. The looping flag
		// and current id are reset so the next playSound is not skipped.
		g_bSoundLooping = false;
		g_nCurrentGameSound = -1;
		return false;
	}

	public void playSound (int sound){
		
		playSound(sound, false);
	}
	
	public void playSound(int pResource, boolean pbLooping) {
		boolean bRC=false;
		if (!isEnabled() || g_nVolume == 0)
			return;
		// A looping sound that is already playing is left alone instead of restarting.
		if (pResource == g_nCurrentGameSound && g_bSoundLooping) {
			return;
		}
		g_nSoundRequest = -1;
		try {
			bRC = StopGameSound(pResource);

		} catch (Exception ex) {
			System.out.println("Exception in stopping sound");
		}
		// For example, requesting 8 as looping while 8 loops returns early. Requesting 5 while 8
		// plays makes StopGameSound close 8 and return false, so 5 is started and recorded.
		if (!bRC && pResource != -1) {
			g_bSoundLooping = pbLooping;
			g_bSoundPlayRequested = false;
			playEntry(pResource, g_bSoundLooping);
			g_nCurrentGameSound = pResource;
		}

	}

	public Player playEntry(int pSound, boolean pLooping) {
		try {
			// An unfilled slot returns null, and an index outside 0 to 8 throws, which the catch
			// logs.
			if (g_resourceArray[pSound] == null) {
				return null;
			}
			switch (g_resourceArray[pSound].type) {
			case TYPE_TONE:
				playTone(g_resourceArray[pSound].note,
						g_resourceArray[pSound].duration);
				return null;
			case TYPE_MIDI:
			case TYPE_WAV:
			case TYPE_AMR:
				
				return startPlayer(pSound, pLooping);
			default:
				return null;
			}
		} catch (Exception ex) {
			GameScreen.g_strLog = "playing sound e2 - " + ex.toString();
		}
		return null;
	}

	public void createSound(int pSound, int pnType, String pstrName) {
		// An id of -1 means no sound and is skipped without counting. The count still grows even
		// if the entry could not be created.
		if (pSound == -1)
			return;
		try {
			g_resourceArray[pSound] = new SoundEntry(pnType, pstrName);
		} catch (Exception ex) {
			System.out.println("Exception CreateSound " + pSound + " " + pnType
					+ " " + pstrName);
			System.out.println(ex.toString());
		}
		g_nSoundCount++;
	}

	public final static int TYPE_TONE = 0;
	public final static int TYPE_MIDI = 1;
	public final static int TYPE_WAV = 2;

	public final static int TYPE_AMR = 3;
	/**
	 * Top of the volume scale: a level divided by it gives the fraction of 100 sent to
	 * VolumeControl and playTone.
	 */
	public final static int VOLUME_DIVISOR = 5;
}
