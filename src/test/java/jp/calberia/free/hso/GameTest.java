/*
 * Robolectric tests that run the hso activity end to end. Idling the main looper fires its timer,
 * touches go through MainCanvas.dispatchTouchEvent, and keys go to the activity. The screen is
 * checked by drawing MainCanvas into a bitmap and sampling pixels on a grid of 60 columns and 80
 * rows centred in the view. launch resets Core's static state before building each activity,
 * because statics outlive it. The ranking test routes HTTP through RankServer as a proxy.
 */
package jp.calberia.free.hso;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUText;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tudj.TUModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import rank.RankServer;

/**
 * Play, benchmark and ranking, run through hso as a phone runs it: its timer, touches on
 * MainCanvas, keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	hso m_a;
	MainCanvas m_mc;

	/** Starts hso as a new process would and lets its timer load and show the title. */
	void launch() {
		// Core's fields are static and carry over between tests, so scores and state are reset
		// before a fresh activity is built.
		Core.title();
		Core.s_iState = 0;
		Core.m_iHiScore = Core.m_iBenchScore = Core.m_iBenchArea = 0;
		Core.m_lBench = 0;
		Core.s_fScore = 0;
		// This is skipped while s_tutScore is null, as on a first launch. Otherwise each set of
		// windows is hidden so that title or game-over text from an earlier test isn't still
		// shown.
		if (Core.s_tutScore != null) {
			for (TUText[] tuta : new TUText[][] {Core.s_tutScore, Core.s_tutBench, Core.s_tutSpeed,
					MainCanvas.s_tutTitle, MainCanvas.s_tutGameOver}) {
				TUWnd.s_setPut(tuta, false);
			}
		}
		// setup takes the activity through create and resume, so ActivityEx.onCreate sets the
		// scratch pad and calls wm_create.
		m_a = Robolectric.buildActivity(hso.class).setup().get();
		m_mc = m_a.m_mc;
		// 200 ms lets the first timer ticks run; after them the game must be at the title, state
		// 2.
		tick(200);
	}

	void tick(int ms) {
		// Advances the paused main looper's clock by ms, running each timer tick and posted paint
		// that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(int action, float x, float y) {
		m_mc.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A tap away from the bench button. */
	void tap() {
		touch(MotionEvent.ACTION_DOWN, m_mc.getWidth() / 2, m_mc.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, m_mc.getWidth() / 2, m_mc.getHeight() / 2);
	}

	void key(int keyCode) {
		m_a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		m_a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	Bitmap screen() {
		Bitmap b = Bitmap.createBitmap(m_mc.getWidth(), m_mc.getHeight(), Bitmap.Config.ARGB_8888);
		// draw runs onDraw, which only copies the back buffer, so the bitmap holds the last
		// completed paint.
		m_mc.draw(new Canvas(b));
		return b;
	}

	/** The pixels of the cells from (col, row), 4 wide and 2 high. */
	int[] cells(Bitmap b, int col, int row) {
		// One cell is m_iVWidth/60 by m_iVHeight/80 pixels; for example, a 480x640 viewport gives
		// 8x8 cells and a 32x16 sample. The offsets centre the viewport in the view, as paint
		// does.
		int w = 4 * m_mc.m_iVWidth / 60, h = 2 * m_mc.m_iVHeight / 80;
		int[] pa = new int[w * h];
		b.getPixels(pa, 0, w, (m_mc.getWidth() - m_mc.m_iVWidth) / 2 + col * m_mc.m_iVWidth / 60,
				(m_mc.getHeight() - m_mc.m_iVHeight) / 2 + row * m_mc.m_iVHeight / 80, w, h);
		return pa;
	}

	boolean textAt(Bitmap b, int col, int row) {
		return white(cells(b, col, row));
	}

	boolean white(int[] pa) {
		// Text is filled white over a black edge, so any pixel with all three channels above 230
		// counts as text; the red, green and black backgrounds checked elsewhere fail this test.
		return Arrays.stream(pa).anyMatch(c -> Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230);
	}

	/** The pixels of the bottom left soft label. */
	int[] label(Bitmap b) {
		int[] pa = new int[40 * 16];
		// A 40x16 block in the bottom left corner, where paint draws soft label 0 from x 4.
		b.getPixels(pa, 0, 40, 0, b.getHeight() - 16, 40, 16);
		return pa;
	}

	@Test
	public void startShowsTheTitle() throws Exception {
		launch();
		assertEquals(2, Core.s_iState);
		for (TUModel m : MainCanvas.s_tma) {
			assertNotNull(m);
		}
		Bitmap b = screen();
		// Writes the frame to target/screen.png so it can be looked at; nothing reads it back.
		try (FileOutputStream fos = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		assertTrue(textAt(b, 28, 24));	// title
		assertTrue(textAt(b, 1, 1));	// score line
		assertTrue(textAt(b, 19, 60));	// bench button
		assertTrue(white(label(b)));
		assertEquals(Color.rgb(220, 30, 30), b.getPixel(m_mc.getWidth() / 2, m_mc.getHeight() / 2));
		assertEquals(Color.BLACK, b.getPixel(m_mc.getWidth() / 4, m_mc.getHeight() / 2));
	}

	@Test
	public void touchStartsAGameThatSteers() {
		launch();
		// A touch at the centre, away from the bench button, starts play in state 4.
		touch(MotionEvent.ACTION_DOWN, m_mc.getWidth() / 2, m_mc.getHeight() / 2);
		assertEquals(4, Core.s_iState);
		tick(500);	// ten ticks of three frames
		// 500 ms is 30 frames at 60 a second, counted down from 99 * 60.
		assertEquals(99 * 60 - 30, Core.s_iTime);
		assertEquals(240, Core.s_fX, 0);
		assertTrue(Core.s_fSpeed > 0 && Core.s_fScore > 0);
		touch(MotionEvent.ACTION_UP, 0, 0);
		tick(250);
		// While the touch is held s_fX reaches 240, and after the release it reaches 120.
		assertEquals(120, Core.s_fX, 0);
		Bitmap b = screen();
		assertEquals(Color.rgb(106, 222, 65), b.getPixel(1, m_mc.getHeight() / 2));
		assertTrue(textAt(b, 1, 5) && textAt(b, 51, 5));	// speed and time
	}

	@Test
	public void trafficAppearsPushesAndScores() {
		launch();
		tap();
		Core.s_fSpeed = 200;
		// At speed 200 a single 50 ms tick is enough for some slot to hold an enemy (a value of 0
		// or more).
		tick(50);
		assertTrue(Arrays.stream(Core.s_iET).anyMatch(t -> t >= 0));
		// Beside the player: pushed off the road, it scores 100.
		Arrays.fill(Core.s_iET, -1);
		Core.s_iET[0] = 0;
		Core.s_fES[0] = 200;
		Core.s_fX = 100;
		Core.s_fEX[0] = 250;
		Core.s_fEY[0] = -2500;
		float score = Core.s_fScore;
		tick(50);
		assertEquals(-1, Core.s_iET[0]);
		assertEquals(score + 100, Core.s_fScore, 2);
		assertEquals(15, Core.s_iAngle, 3);
		// Just ahead: the player is slowed to halfway between the two speeds.
		Core.s_iET[0] = 0;
		Core.s_fES[0] = 80;
		Core.s_fEX[0] = Core.s_fX;
		Core.s_fEY[0] = -2200;
		Core.s_fSpeed = 280;
		tick(50);
		// Halfway between 280 and 80 is 180.
		assertEquals(180, Core.s_fSpeed, 2);
	}

	@Test
	public void leavingTheRoadEndsTheGame() throws Exception {
		launch();
		tap();
		Core.s_fScore = 500;
		// With no touch held, one second is enough to leave the road and reach state 5.
		tick(1000);
		assertEquals(5, Core.s_iState);
		assertTrue(textAt(screen(), 25, 30));
		int hi = Core.m_iHiScore;
		Core.m_iHiScore = 0;
		// loadGame rereads the saved high score, so after zeroing it in memory it must come back
		// as the value the game over stored.
		Core.loadGame();
		assertTrue(hi >= 500 && hi == Core.m_iHiScore);
		tap();
		// A tap right after the game over is ignored; after 1.1 s more, a tap returns to the
		// title.
		assertEquals(5, Core.s_iState);
		tick(1100);
		tap();
		assertEquals(2, Core.s_iState);
		key(KeyEvent.KEYCODE_A);
		assertEquals(4, Core.s_iState);
		// Two frames are left, and the next 50 ms tick of three frames runs the time out.
		Core.s_iTime = 2;
		tick(50);
		assertEquals(5, Core.s_iState);
	}

	@Test
	public void menuPausesAndResumes() {
		launch();
		touch(MotionEvent.ACTION_DOWN, m_mc.getWidth() / 2, m_mc.getHeight() / 2);
		tick(100);
		// The label while running, to compare with the one shown while paused.
		int[] running = label(screen());
		key(KeyEvent.KEYCODE_MENU);
		float x = Core.s_fX, d = Core.s_fDistance;
		int t = Core.s_iTime;
		// Two seconds paused must leave position, distance and time unchanged.
		tick(2000);
		assertTrue(Core.s_bPause);
		assertEquals(x, Core.s_fX, 0);
		assertEquals(d, Core.s_fDistance, 0);
		assertEquals(t, Core.s_iTime);
		assertFalse(Arrays.equals(running, label(screen())));
		key(KeyEvent.KEYCODE_MENU);
		tick(50);
		// The first tick after resuming is three frames, so time drops by 3 and not by the frames
		// that passed during the pause.
		assertEquals(t - 3, Core.s_iTime);
	}

	@Test
	public void backGoesToTheTitleThenQuits() {
		launch();
		tap();
		// The first back returns to the title without finishing; the second finishes the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(2, Core.s_iState);
		assertFalse(m_a.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(m_a.isFinishing());
	}

	@Test
	public void benchButtonRunsTheBenchmark() {
		launch();
		int[] before = cells(screen(), 31, 60);
		// A sixth of the viewport left of centre is column 20, and a quarter of it below centre is
		// row 60, which lands on the bench button that starts at cell (19, 60).
		touch(MotionEvent.ACTION_DOWN, m_mc.getWidth() / 2 - m_mc.m_iVWidth / 6, (m_mc.getHeight() + m_mc.m_iVHeight / 2) / 2);
		assertTrue(Core.m_lBench != 0);
		tick(50);	// then ticks follow without delay, for five seconds
		assertEquals(5, Core.s_iState);
		int bench = Core.m_iBenchScore;
		assertTrue(bench > 0);
		Core.m_iBenchScore = Core.m_iBenchArea = 0;
		Core.loadGame();
		assertEquals(bench, Core.m_iBenchScore);
		// The saved bench area must equal the view width.
		assertEquals(m_mc.getWidth(), Core.m_iBenchArea);
		tick(1100);
		tap();
		tick(100);
		// Back at the title, the cells at (31, 60) must differ from before the run.
		assertFalse(Arrays.equals(before, cells(screen(), 31, 60)));
	}

	@Test
	public void pendingRepaintHoldsABenchmarkFrame() {
		launch();
		// The star key starts the benchmark, as the button does.
		key(KeyEvent.KEYCODE_STAR);
		assertTrue(Core.m_lBench != 0);
		TUBase.s_bRepaint = true;
		// While a repaint is pending, the tick leaves the time at 99 * 60; once the flag clears, a
		// tick with af 1 takes one frame.
		Core.wm_timer(1);
		assertEquals(99 * 60, Core.s_iTime);
		TUBase.s_bRepaint = false;
		Core.wm_timer(1);
		assertEquals(99 * 60 - 1, Core.s_iTime);
	}

	@Test
	public void menuSendsTheRanking() throws Exception {
		// Port 0 takes a free port. Setting it as the HTTP proxy sends the game's POST to
		// RankServer, whatever host the URL names.
		HttpServer hs = RankServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + hs.getAddress().getPort());
		launch();
		Core.m_iHiScore = 1234;
		key(KeyEvent.KEYCODE_MENU);
		// ra=1 and dt=1 are RankServer's answer for the first score it receives: rank 1, entry 1.
		// The saved high score is then cleared.
		assertEquals("http://rank.example/rank7_entry.php?ap=hso&ra=1&dt=1", shadowOf(m_a).getNextStartedActivity().getDataString());
		assertTrue(m_a.isFinishing());
		Core.loadGame();
		assertEquals(0, Core.m_iHiScore);

		launch();
		key(KeyEvent.KEYCODE_MENU);
		// With the high score now 0, the menu key opens a different ranking page instead of the
		// entry page.
		assertEquals("http://rank.example/rank7_put.php?ap=hso", shadowOf(m_a).getNextStartedActivity().getDataString());

		hs.stop(0);
		launch();
		Core.m_iHiScore = 77;
		key(KeyEvent.KEYCODE_MENU);
		// With the server stopped the POST fails, so no page opens and the high score is kept.
		assertNull(shadowOf(m_a).getNextStartedActivity());
		assertEquals(77, Core.m_iHiScore);
		System.clearProperty("http.proxyHost");
	}

	@Test
	public void scoresSurviveARestart() {
		launch();
		assertEquals(0, Core.m_iHiScore + Core.m_iBenchScore + Core.m_iBenchArea);
		Core.m_iHiScore = 900;
		Core.m_iBenchScore = 321;
		Core.m_iBenchArea = 320;
		Core.saveGame();
		// launch zeroes these fields first, so the values it brings back must come from what
		// saveGame stored.
		launch();
		assertEquals(900, Core.m_iHiScore);
		assertEquals(321, Core.m_iBenchScore);
		assertEquals(320, Core.m_iBenchArea);
	}
}
