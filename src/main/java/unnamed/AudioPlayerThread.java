/*
 * Plays queued sound requests one at a time on a background thread. For each dequeued sample, run
 * calls stop on every sample held in players. It then creates the sample's Player once from its
 * bytes and MIME type, sets loop count and volume, starts it and records it by name. The lock
 * guards the queue: enqueue adds and notifies, and run takes items and waits when idle. Clearing
 * running pauses processing and makes enqueue reject requests, while stopped ends the loop.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayerThread extends Thread {
	public final Object lock = new Object();

	public boolean running = true;

	public boolean stopped = false;

	public final Vector queue = new Vector();

	public final Hashtable players = new Hashtable();

	private boolean initialized = false;

	public final void run() {
		try {
			// The loop ends only when stopped is set, either from outside or by the Throwable
			// handler below.
			for (; !stopped;) {
				// While running is false, queued items stay untouched and the loop only waits.
				if (running) {
					SoundSample sound = null;
					// do we have an event?
					synchronized (lock) {
						// The oldest request is taken first and removed under the lock, so enqueue
						// cannot change the queue mid-step.
						if (queue.size() > 0) {
							sound = (SoundSample) queue.elementAt(0);
							queue.removeElementAt(0);
						}
					}
					if (sound != null) {
						Log.info("Playback request for: "
								+ sound.name);
						// stop all sounds
						stopAllPlayers();
						// Every sample in players, the new one included if present, has had stop
						// called before this point.
						try {
							// set up the player if needed
							if (sound.player == null) {
								// The Player is created only on a sample's first request and
								// reused afterwards.
								sound.player = Manager.createPlayer(
										new ByteArrayInputStream(sound.data),
										sound.mimeType);
								sound.player.addPlayerListener(sound);
								sound.player.setLoopCount(sound.loopCount);
							}
							// Prefetch, volume setup and start are skipped if the player still
							// reports STARTED.
							if (sound.player.getState() != Player.STARTED) {
								sound.player.prefetch();
								// The volume level is applied only when the control is first
								// fetched, so later changes to sound.volume are not picked up
								// here.
								if (sound.volumeControl == null) {
									sound.volumeControl = (VolumeControl) sound.player
											.getControl("VolumeControl");
									sound.volumeControl.setLevel(sound.volume);
								}
								// start playback
								sound.player.start();
							}
							// The sample is keyed by name, so a later request with the same name
							// replaces the entry.
							players.put(sound.name, sound);
						} catch (Exception e) {
							Log.error("AudioDeamon MediaException", e);
							// A failed sample is closed and is not added to players.
							sound.close();
						}
					}
				}

				// wait & release CPU
				synchronized (lock) {
					try {
						// Waits only while nothing is queued (a request queued during playback
						// is taken at once), till enqueue's notify or for two seconds.
						if (!running || queue.isEmpty()) {
							lock.wait(2000);
						}
					} catch (InterruptedException e) {
						Log.warn("AudioDeamon interrupted while idle.", e);
					}
				}
			}

		} catch (Throwable e) {
			// Marking stopped also makes enqueue reject all further requests.
			stopped = true;
			Log.error("AudioDeamon destroyed by Exception.", e);
		}
	}

	/**
	 * Samples stay in the table after stop, so each later request stops them again.
	 */
	private void stopAllPlayers() {
		Enumeration enumeration = players.keys();
		while (enumeration.hasMoreElements()) {
			SoundSample sound = (SoundSample) players.get(enumeration
					.nextElement());
			sound.stop();
		}
	}

	public final void enqueue(final SoundSample event) {
		// Requests are dropped without notice when paused, stopped or null.
		if (running && !stopped && event != null) {
			synchronized (lock) {
				queue.addElement(event);
				// Wakes run from its two-second wait so the request is handled at once.
				lock.notify();
			}
		}
	}
}
