package jp.calberia.free.tuar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import jp.calberia.free.nstu.TUWnd;

/**
 * The text grid: cols x rows cells over the viewport, where the windows' texts are drawn white
 * edged with black, readable on black and on green.
 */
public class TextScreen {
	static Paint s_p = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static void init(int cols, int rows, int w, int h) {
		TUWnd.s_iCols = cols;
		TUWnd.s_iRows = rows;
		TUWnd.s_iVWidth = w;
		TUWnd.s_iVHeight = h;
		s_p.setTypeface(Typeface.MONOSPACE);
		s_p.setTextSize(2f * h / rows);
		s_p.setStrokeWidth(h / rows / 2f);
	}

	/** Draws s with its baseline at pixel (x, y). */
	static void draw(Canvas c, float x, float y, String s) {
		s_p.setStyle(Paint.Style.STROKE);
		s_p.setColor(Color.BLACK);
		c.drawText(s, x, y, s_p);
		s_p.setStyle(Paint.Style.FILL);
		s_p.setColor(Color.WHITE);
		c.drawText(s, x, y, s_p);
	}
}
