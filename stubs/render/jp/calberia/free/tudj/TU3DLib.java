/*
 * Renderer stand-in (stubs/): the 3D renderer is not rebuilt here. It draws each model's flat
 * placeholder image on GLSurfaceViewEx.s_canvas, seen from above in parallel projection.
 */
package jp.calberia.free.tudj;

import android.graphics.Canvas;
import android.graphics.Rect;

import jp.calberia.free.tuar.GLSurfaceViewEx;

public class TU3DLib {
	/** Set by the game; the flat stand-in has no shading that would use it. */
	public static int s_ma = 0;

	static float s_fW = 1;
	static float s_fH = 1;

	/** The viewport shows w x h world units. */
	public static void setParallelView(float w, float h) {
		s_fW = w;
		s_fH = h;
	}

	/** Centres the view on the target with +y up; the eye and up vector are taken as above it. */
	public static void lookAt(float ex, float ey, float ez, float tx, float ty, float tz,
			float ux, float uy, float uz) {
		Canvas c = GLSurfaceViewEx.s_canvas;
		Rect r = c.getClipBounds();
		c.translate(r.width() / 2f, r.height() / 2f);
		c.scale(r.width() / s_fW, -r.height() / s_fH);
		c.translate(-tx, -ty);
	}

	/** At the origin; the game passes no transform. */
	public static void render(TUModel m, Transform t) {
		renderTranslate(m, 0, 0, 0);
	}

	public static void renderTranslate(TUModel m, float x, float y, float z) {
		renderTranslateRotate(m, x, y, z, 0, 0, 1, 0);
	}

	/** Turns the model a degrees about the z axis, the one axis the game turns about. */
	public static void renderTranslateRotate(TUModel m, float x, float y, float z,
			float ax, float ay, float az, float a) {
		Canvas c = GLSurfaceViewEx.s_canvas;
		c.save();
		c.translate(x, y);
		c.rotate(a);
		c.drawBitmap(m.m_bmp, null, m.m_rf, null);
		c.restore();
	}
}
