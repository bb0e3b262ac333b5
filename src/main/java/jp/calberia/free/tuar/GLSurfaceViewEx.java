package jp.calberia.free.tuar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUDevice;
import jp.calberia.free.nstu.TUWnd;

/**
 * The game's view. GL can't run here, so it draws with a Canvas: call_wm_paint() posts a paint of
 * the background, wm_paint() and the soft labels into a back buffer, which onDraw shows.
 */
public abstract class GLSurfaceViewEx extends View implements TUDevice {
	/** The canvas of the paint under way, in viewport pixels; TU3DLib draws on it. */
	public static Canvas s_canvas;
	static String[] s_sLabel = {"", ""};

	public int m_iOrtho = 0;		// 1: parallel projection, the only one drawn here
	public int m_iVPX = 1;			// viewport aspect
	public int m_iVPY = 1;
	public int m_iVWidth = 0;		// the largest such area, centred in the view
	public int m_iVHeight = 0;

	int m_iBack = Color.BLACK;
	Bitmap m_bmp;
	int m_iSave = 0;

	public GLSurfaceViewEx(Context context) {
		super(context);
	}

	public abstract void wm_paint();

	public abstract boolean onTouchDown(float x, float y);

	public abstract boolean onTouchUp(float x, float y);

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		m_iVWidth = Math.min(w, h * m_iVPX / m_iVPY);
		m_iVHeight = m_iVWidth * m_iVPY / m_iVPX;
		m_bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		s_canvas = new Canvas(m_bmp);
	}

	public void call_wm_paint() {
		TUBase.s_bRepaint = true;
		post(new Runnable() {
			public void run() {
				paint();
				TUBase.s_bRepaint = false;
			}
		});
	}

	void paint() {
		if (m_bmp == null) {
			return;
		}
		Canvas c = s_canvas;
		c.drawColor(m_iBack);
		int n = c.save();
		c.translate((getWidth() - m_iVWidth) / 2, (getHeight() - m_iVHeight) / 2);
		c.clipRect(0, 0, m_iVWidth, m_iVHeight);
		m_iSave = c.save();
		wm_paint();
		c.restoreToCount(n);
		float y = getHeight() - TextScreen.s_p.getTextSize() / 2;
		TextScreen.draw(c, 4, y, s_sLabel[0]);
		TextScreen.draw(c, getWidth() - 4 - TextScreen.s_p.measureText(s_sLabel[1]), y, s_sLabel[1]);
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		if (m_bmp != null) {
			canvas.drawBitmap(m_bmp, 0, 0, null);
		}
	}

	/** Ends 3D drawing: texts draw in viewport pixels. */
	public void to2D() {
		s_canvas.restoreToCount(m_iSave);
	}

	public void drawText(int col, int row, String s) {
		TextScreen.draw(s_canvas, (float)col * m_iVWidth / TUWnd.s_iCols,
				(row + 1.6f) * m_iVHeight / TUWnd.s_iRows, s);
	}

	public InputStream openAsset(String name) throws IOException {
		return getContext().getAssets().open(name);
	}

	/** 0 is the bottom left label, 1 the bottom right. */
	public static void setSoftLabel(int i, String text) {
		s_sLabel[i] = text;
	}

	public void setBackgroundOfRGB(int rgb) {
		m_iBack = 0xff000000 | rgb;
	}

	/** a is 1 bit, r, g and b 5 bits each. */
	public void setBackgroundOfARGB1555(int a, int r, int g, int b) {
		m_iBack = Color.argb(a * 255, r * 255 / 31, g * 255 / 31, b * 255 / 31);
	}

	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return onTouchDown(e.getX(), e.getY());
		case MotionEvent.ACTION_UP:
			return onTouchUp(e.getX(), e.getY());
		}
		return true;
	}
}
