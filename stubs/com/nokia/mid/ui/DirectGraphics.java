package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the phone's Nokia UI API: only the members the game calls.
 */
public interface DirectGraphics {
	/** Draws the image mirrored left to right. */
	int FLIP_HORIZONTAL = 8192;

	/**
	 * Draws img at (x, y) with a MIDP anchor; manipulation is 0 or FLIP_HORIZONTAL.
	 */
	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
