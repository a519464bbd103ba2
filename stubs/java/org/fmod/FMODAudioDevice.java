package org.fmod;

/**
 * Stand-in for the Java side of the FMOD Ex sound engine, which is not part of this project: it
 * owns no audio track, so the engine's output (the stand-in libfmodex) is heard nowhere.
 */
public class FMODAudioDevice {

	private boolean running = false;

	/**
	 * Only sets a flag here, unlike FMOD's class, which starts audio playback.
	 */
	public synchronized void start() {
		running = true;
	}

	public synchronized void stop() {
		running = false;
	}
}
