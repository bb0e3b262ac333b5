package jp.calberia.free.nstu;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A window on the text grid: shown or hidden, drawn by s_di, selected by a touch or the centre
 * key when it has a listener.
 */
public abstract class TUWnd extends TUBase {
	/** The view that draws the windows. */
	public static TUDevice s_di;

	static ArrayList<TUWnd> s_list = new ArrayList<TUWnd>();

	// The view, and the grid of cells over the viewport centred in it (set by TextScreen.init).
	static int s_iWidth = 0;
	static int s_iHeight = 0;
	public static int s_iCols = 1;
	public static int s_iRows = 1;
	public static int s_iVWidth = 0;
	public static int s_iVHeight = 0;

	int m_iX = 0;
	int m_iY = 0;
	boolean m_bPut = false;
	TUBtnListener m_tbl = null;

	abstract void put();

	abstract boolean contains(int col, int row);

	public void setListener(TUBtnListener tbl) {
		m_tbl = tbl;
	}

	public static void add(TUWnd[] tuwa) {
		Collections.addAll(s_list, tuwa);
	}

	public static void s_setPut(TUWnd[] tuwa, boolean put) {
		for (TUWnd tuw : tuwa) {
			tuw.m_bPut = put;
		}
	}

	/** Draws the shown windows. */
	public static void putAll() {
		for (TUWnd tuw : s_list) {
			if (tuw.m_bPut) {
				tuw.put();
			}
		}
	}

	public static void s_wm_size(int h, int w) {
		s_iHeight = h;
		s_iWidth = w;
	}

	/** Selects the shown window with a listener under the touch point; returns whether one took it. */
	public static boolean onTouchDown() {
		int col = (int)Math.floor((s_fMouseX - (s_iWidth - s_iVWidth) / 2) * s_iCols / s_iVWidth);
		int row = (int)Math.floor((s_fMouseY - (s_iHeight - s_iVHeight) / 2) * s_iRows / s_iVHeight);
		return select(col, row);
	}

	/** The centre key or enter selects the shown window that has a listener. */
	public static boolean onKeyDown(int keyCode) {
		return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && select(-1, -1);
	}

	/** col -1 takes any shown window with a listener. */
	static boolean select(int col, int row) {
		for (TUWnd tuw : s_list) {
			if (tuw.m_bPut && tuw.m_tbl != null && (col < 0 || tuw.contains(col, row))) {
				return tuw.m_tbl.selectExpired(tuw);
			}
		}
		return false;
	}
}
