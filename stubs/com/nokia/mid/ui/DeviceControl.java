package com.nokia.mid.ui;

/**
 * Stand-in for the phone's lights and vibrator: it has neither, and only keeps what it was told.
 */
public class DeviceControl {
	/** Level of each light, by its number. */
	public static final int[] lights = new int[2];
	/** Duration in ms of the last vibration asked for. */
	public static long vibraDuration;

	public static void setLights(int num, int level) {
		lights[num] = level;
	}

	public static void startVibra(int freq, long duration) {
		vibraDuration = duration;
	}
}
