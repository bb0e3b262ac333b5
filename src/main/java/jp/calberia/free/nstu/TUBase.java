package jp.calberia.free.nstu;

/**
 * State shared by the toolkit: the pending repaint and the last touch point.
 */
public class TUBase {
	/** True from call_wm_paint until that paint has been drawn. */
	public static boolean s_bRepaint = false;

	static float s_fMouseX = 0;
	static float s_fMouseY = 0;

	/** Keeps the touch point for TUWnd.onTouchDown. */
	public static void setMouseXY(float x, float y) {
		s_fMouseX = x;
		s_fMouseY = y;
	}
}
