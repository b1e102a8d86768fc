/*
 * Stand-in for Nokia's com.nokia.mid.ui (the device maker's UI API, served by no registry).
 * Only what the game calls: a DirectGraphics over a MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics(g);
	}
}
