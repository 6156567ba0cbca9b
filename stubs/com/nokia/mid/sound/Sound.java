package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia sound API: it has no speaker, so it keeps the tone data and
 * its state and tells its listener when it starts and stops.
 */
public class Sound {
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private byte[] data;
	private int state = SOUND_STOPPED;
	private int gain;
	private SoundListener listener;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	public void play(int loop) {
		setState(SOUND_PLAYING);
	}

	public void stop() {
		setState(SOUND_STOPPED);
	}

	public void resume() {
		setState(SOUND_PLAYING);
	}

	private void setState(int state) {
		this.state = state;
		if (listener != null)
			listener.soundStateChanged(this, state);
	}
}
