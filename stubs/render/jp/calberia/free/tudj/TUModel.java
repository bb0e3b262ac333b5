/*
 * Renderer stand-in (stubs/): a model is its flat placeholder image, 1 pixel = 10 world units.
 */
package jp.calberia.free.tudj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

import jp.calberia.free.nstu.TUWnd;

public class TUModel {
	Bitmap m_bmp;
	RectF m_rf;		// where it is drawn, centred on its position, in world units

	/** resource:///NAME loads the asset NAME.png; a missing one throws IOException. */
	public TUModel(String url) throws IOException {
		try (InputStream is = TUWnd.s_di.openAsset(url.substring("resource:///".length()) + ".png")) {
			m_bmp = BitmapFactory.decodeStream(is);
		}
		m_rf = new RectF(-m_bmp.getWidth() * 5, -m_bmp.getHeight() * 5, m_bmp.getWidth() * 5, m_bmp.getHeight() * 5);
	}
}
