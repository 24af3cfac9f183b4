/*
 * Layout and drawing code read both fields statically, so they are zero until they are set.
 */
package sk.minotra.farmattack;

/**
 * Screen size in pixels. MainCanvas sets both from the canvas, in initCanvas and again on its
 * first normal paint.
 */
public class Defines {

	public static int WIDTH;

	public static int HEIGHT;
}
