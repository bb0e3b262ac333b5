package jp.calberia.free.hso;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.time.Duration;

import jp.calberia.free.nstu.TUText;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tudj.TUModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The jobs, run through hso as a phone runs it: its timer, touches on MainCanvas, keys. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	hso m_a;
	MainCanvas m_mc;

	/** Starts hso as a new process would and lets its timer load and show the title. */
	void launch() {
		Core.s_iState = 0;
		Core.m_iHiScore = Core.m_iBenchScore = Core.m_iBenchArea = 0;
		Core.s_bPause = false;
		if (Core.s_tutScore != null) {
			for (TUText[] tuta : new TUText[][] {Core.s_tutScore, Core.s_tutBench, Core.s_tutSpeed,
					MainCanvas.s_tutTitle, MainCanvas.s_tutGameOver}) {
				TUWnd.s_setPut(tuta, false);
			}
		}
		m_a = Robolectric.buildActivity(hso.class).setup().get();
		m_mc = m_a.m_mc;
		tick(200);
	}

	void tick(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Bitmap screen() {
		Bitmap b = Bitmap.createBitmap(m_mc.getWidth(), m_mc.getHeight(), Bitmap.Config.ARGB_8888);
		m_mc.draw(new Canvas(b));
		return b;
	}

	/** Whether white text shows in the cells from (col, row), 4 wide and 2 high. */
	boolean textAt(Bitmap b, int col, int row) {
		int ox = (m_mc.getWidth() - m_mc.m_iVWidth) / 2, oy = (m_mc.getHeight() - m_mc.m_iVHeight) / 2;
		for (int y = row * m_mc.m_iVHeight / 80; y < (row + 2) * m_mc.m_iVHeight / 80; y++) {
			for (int x = col * m_mc.m_iVWidth / 60; x < (col + 4) * m_mc.m_iVWidth / 60; x++) {
				if (b.getPixel(ox + x, oy + y) == Color.WHITE) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startShowsTheTitle() throws Exception {
		launch();
		assertEquals(2, Core.s_iState);
		for (TUModel m : MainCanvas.s_tma) {
			assertNotNull(m);
		}
		Bitmap b = screen();
		try (FileOutputStream fos = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		assertTrue(textAt(b, 28, 24));	// title
		assertTrue(textAt(b, 1, 1));	// score line
		assertTrue(textAt(b, 19, 60));	// bench button
		assertEquals(Color.rgb(220, 30, 30), b.getPixel(m_mc.getWidth() / 2, m_mc.getHeight() / 2));
		assertEquals(Color.BLACK, b.getPixel(m_mc.getWidth() / 4, m_mc.getHeight() / 2));
	}
}
