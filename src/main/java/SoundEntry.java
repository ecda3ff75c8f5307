/**
 * Holds one sound's kind, resource path, and tone note and duration, which the constructor sets to
 * 0. getMimeType maps MIDI, WAV and AMR to their MIME types and returns null, writing to the game
 * log, for tones or any other kind.
 */
class SoundEntry {
	public SoundEntry(int pnType, String pstrName) {
		fileName = pstrName;
		type = pnType;
		duration = 0;
		note = 0;
	}

	public final static int TYPE_TONE = 0;
	public final static int TYPE_MIDI = 1;
	public final static int TYPE_WAV = 2;
	public final static int TYPE_AMR = 3;
	public int type;    
	public int note;  
	public int duration; 
	public String fileName;

	public String getMimeType() {
	    
		String strMimeType = null;
		switch (type) {
		case TYPE_AMR:
			strMimeType = "audio/amr";
			break;
		case TYPE_MIDI:
			strMimeType = "audio/midi";
			break;
	
		case TYPE_WAV:
			strMimeType = "audio/x-wav";
			break;
		default:
			GameScreen.g_strLog += "Unknown file format " + type + " for "
					+ "file.";
		}
		return strMimeType;
	}
}
