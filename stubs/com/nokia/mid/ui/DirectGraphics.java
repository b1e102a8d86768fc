/*
 * Stand-in for Nokia's com.nokia.mid.ui (the device maker's UI API, served by no registry).
 * Only what the game calls: drawImage with a flip/turn manipulation, drawn through
 * MIDP 2.0 Graphics.drawRegion with the matching Sprite transform.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
	// manipulation values: a flip bit or'ed with a counter-clockwise turn in degrees
	public static final int FLIP_HORIZONTAL = 8192;
	public static final int FLIP_VERTICAL = 16384;
	public static final int ROTATE_90 = 90;
	public static final int ROTATE_180 = 180;
	public static final int ROTATE_270 = 270;

	private Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	// draws the whole image, turned counter-clockwise and then flipped, at x,y by anchor
	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		int turn = manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL);
		boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
		boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
		// a vertical flip is a horizontal flip after a half turn
		if (flipV) {
			turn += ROTATE_180;
			flipH = !flipH;
		}
		turn = turn % 360;
		int transform;
		// Sprite turns clockwise and mirrors first: a counter-clockwise turn t then a
		// horizontal flip is a mirror then a clockwise turn t
		if (flipH) {
			if (turn == ROTATE_90) {
				transform = Sprite.TRANS_MIRROR_ROT90;
			} else if (turn == ROTATE_180) {
				transform = Sprite.TRANS_MIRROR_ROT180;
			} else if (turn == ROTATE_270) {
				transform = Sprite.TRANS_MIRROR_ROT270;
			} else {
				transform = Sprite.TRANS_MIRROR;
			}
		} else {
			if (turn == ROTATE_90) {
				transform = Sprite.TRANS_ROT270;
			} else if (turn == ROTATE_180) {
				transform = Sprite.TRANS_ROT180;
			} else if (turn == ROTATE_270) {
				transform = Sprite.TRANS_ROT90;
			} else {
				transform = Sprite.TRANS_NONE;
			}
		}
		if (anchor == 0) {
			anchor = Graphics.TOP | Graphics.LEFT;
		}
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}
}
