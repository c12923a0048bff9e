/*
 * Holds one sound clip's name, MIME type, bytes, loop count and volume, and reacts to events from
 * its player. When the player reports end of media, playerUpdate counts the play and rewinds to
 * time zero until the loop count is reached. close resets that count and releases the player, and
 * stop halts the player only while it is started. Each method acts on whatever player and volume
 * control the fields currently hold.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundSample implements PlayerListener {
	String name;
	int loopCount = 1;
    int volume = 100;
    String mimeType;

    byte[] data;

    Player player = null;
    VolumeControl volumeControl = null;
	
    /**
     * Counts END_OF_MEDIA events since the last close and is compared with loopCount in
     * playerUpdate.
     */
    private int playCount = 0;
	public SoundSample(String name, String mimeType, byte[] data) {
        this(name, mimeType, data, 1, 100);
    }

    private SoundSample(String name, String mimeType, byte[] data, int loopCount, int volume) {
        this.mimeType = mimeType;
        this.data = data;
        this.name = name;
        this.volume = loopCount = 100;
        this.loopCount = 1;
        // A count below -1 becomes -1 and zero becomes 1, so playerUpdate never compares against a
        // loop count of zero.
        if (this.loopCount < -1) {
            this.loopCount = -1;
        } else if (this.loopCount == 0) {
            this.loopCount = 1;
        }
    }
    
    /**
     * Resets the play count so the next playback counts loops from zero. A closed player
     * is skipped.
     */
    public final synchronized void close() {
        this.playCount = 0;
        if (this.player != null && this.player.getState() != Player.CLOSED) {
            try {
                this.player.close();
            } catch (Exception e) {
                Log.error("Failed to close player of " + this.name, e);
            } finally {
                // Cleared in finally so that a failed close still drops the player and its volume
                // control.
                this.player = null;
                this.volumeControl = null;
            }
        }

    }

    public final synchronized void stop() {
        // Stopping is attempted only while playing.
        if (this.player != null && this.player.getState() == Player.STARTED) {
            try {
                this.player.stop();
            } catch (Exception e) {
                Log.error("Failed to stop player of " + this.name, e);
            }
        }

    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        Log.info("Sample " + this.name + " " + event);
        // With loopCount 3, the first two ends rewind to time zero and the third returns with
        // playCount at 3; a negative loopCount never rewinds.
        if (event == PlayerListener.END_OF_MEDIA) {
            ++this.playCount;
            if (this.loopCount < 0 || this.playCount == this.loopCount) {
                return;
            }

            try {
                player.setMediaTime(0L);
            } catch (MediaException e) {
                Log.error("Failed to set media time on player.", e);
            }
        }

    }

}
