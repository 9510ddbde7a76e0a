package engine;

import android.media.AudioManager;
import android.media.ToneGenerator;
import com.team.njonline.GameCanvas;

/** Sound feedback: there are no sound assets, so a short tone stands for every sound (when sound is on). */
public class SoundPlayer {
	private static SoundPlayer instance;
	private static ToneGenerator tone;
	private static int toneVolume = -1;

	public static SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	/** Sound id at volume 0-100: id 1 (the tap click) is a short beep, the others a double beep. */
	public static void play(int id, float volume) {
		beep(id == 1 ? ToneGenerator.TONE_PROP_BEEP : ToneGenerator.TONE_PROP_BEEP2, (int) volume, 40);
	}

	/** The "done" sound (a trade completed). */
	public static void play() {
		beep(ToneGenerator.TONE_PROP_ACK, 50, 150);
	}

	public void stop() {
		if (tone != null) {
			tone.stopTone();
		}
	}

	private static void beep(int toneType, int volume, int durationMs) {
		if (!GameCanvas.soundEnabled) {
			return;
		}
		if (tone == null || volume != toneVolume) {
			if (tone != null) {
				tone.release();
			}
			// The tone generator takes its volume when it is made; no audio output means no sound.
			try {
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC, volume);
			} catch (RuntimeException e) {
				tone = null;
				return;
			}
			toneVolume = volume;
		}
		tone.startTone(toneType, durationMs);
	}
}
