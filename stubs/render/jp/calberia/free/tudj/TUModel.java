/*
 * Renderer stand-in (stubs/): a model is its flat placeholder image, 1 pixel = 10 world units.
 */
package jp.calberia.free.tudj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.calberia.free.nstu.TUWnd;

public class TUModel {
	Bitmap m_bmp;
	float m_fW;
	float m_fH;

	/** resource:///NAME loads the asset NAME.png; a missing one throws IOException. */
	public TUModel(String url) throws IOException {
		try (InputStream is = TUWnd.s_di.openAsset(url.substring("resource:///".length()) + ".png")) {
			m_bmp = BitmapFactory.decodeStream(is);
		}
		m_fW = m_bmp.getWidth() * 10;
		m_fH = m_bmp.getHeight() * 10;
	}
}
