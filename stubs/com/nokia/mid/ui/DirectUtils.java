package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the phone's Nokia UI API: draws through MIDP 2's Graphics.
 */
public class DirectUtils {
	/**
	 * @return a DirectGraphics that draws through g
	 */
	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				if (manipulation == FLIP_HORIZONTAL)
					g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
				else
					g.drawImage(img, x, y, anchor);
			}
		};
	}
}
