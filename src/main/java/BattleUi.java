import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's music (BattleScreen.musicPlayer): one tune at a time, looped. The callers play a tune only while the
 * music is on (BattleScreen.musicOn, the title's first question and the Музыка menu) and stop it when it is
 * turned off. Tune N is /music/N.mid: 0 in the scenes, 1 on the title, 2 in battle.
 */
public class BattleUi {
	Player player = null;
	int current = -1;

	/** Plays tune n, or for -1 the last tune again (the music turned back on). */
	void playTune(int n) {
		// For -1 the last tune plays again; if none has played yet, current stays -1 and nothing
		// starts.
		if (n == -1) {
			n = current;
		}
		// The old player is closed first, so two tunes never play at once.
		stopTune();
		current = n;
		if (n == -1) {
			return;
		}
		try {
			InputStream in = getClass().getResourceAsStream("/music/" + n + ".mid");
			player = Manager.createPlayer(in, "audio/midi");
			// A loop count of -1 repeats the tune without end.
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			System.out.println("BattleUi: " + e.toString());
			// On failure the half-made player is closed and left null; current keeps n, so playing
			// -1 tries this tune again.
			stopTune();
		}
	}

	/** Stops the tune; playing -1 starts it again. */
	void stopTune() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
