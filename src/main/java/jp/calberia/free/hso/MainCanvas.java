/*
 * Shows Core's state on a GL view. On each paint, checkState reacts once to a new Core.s_iState:
 * in state 1 it loads the text panels and 13 models and moves Core to the title, and in later
 * states it swaps the visible panels, background and soft labels. Drawing then reads Core's fields
 * to place the two road segments, the player and each live enemy, and finishes with the 2D panels.
 * A touch reaches Core.keyDown only when TUWnd does not take it.
 */
package jp.calberia.free.hso;

import android.content.Context;

import java.io.IOException;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUBtnListener;
import jp.calberia.free.nstu.TUText;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.ActivityEx;
import jp.calberia.free.tuar.GLSurfaceViewEx;
import jp.calberia.free.tuar.TextScreen;
import jp.calberia.free.tudj.TU3DLib;
import jp.calberia.free.tudj.TUModel;
import jp.calberia.free.tudj.Transform;

public class MainCanvas extends GLSurfaceViewEx implements TUBtnListener {
	public static TUText[] s_tutTitle;
	public static TUText[] s_tutGameOver;

	static Transform s_tra = new Transform();
	/**
	 * 0 to 3 are cars (the player uses 0, and enemy kind k uses k+1); 4 to 6 are straight pieces,
	 * 7 to 9 left-curve pieces and 10 to 12 right-curve pieces.
	 */
	static TUModel[] s_tma = new TUModel[13];

	/**
	 * Last Core state handled, so each transition runs once.
	 */
	int m_iState = 0;
	
	MainCanvas(Context context) {
		super(context);

		TUWnd.s_di = this;
		m_iOrtho = 1;
		m_iVPX = 3;
		m_iVPY = 4;

		// Loaded here so the saved bench score is ready when state 1 fills its panel.
		Core.loadGame();

		TU3DLib.s_ma = 100;
	}

	public void checkState() {
		if (m_iState == Core.s_iState) {
			return;
		}
		m_iState = Core.s_iState;
		if (Core.s_iState == 1) { // Load
			try {
				TextScreen.init(60, 80, m_iVWidth, m_iVHeight);
				TUWnd.s_wm_size(getHeight(), getWidth());
				
				TUWnd.add(Core.s_tutScore = TUText.create("score.tsv"));
				TUWnd.add(Core.s_tutBench = TUText.create("bench.tsv"));
				TUWnd.add(s_tutTitle = TUText.create("title.tsv"));
				TUWnd.add(Core.s_tutSpeed = TUText.create("speed.tsv"));
				TUWnd.add(s_tutGameOver = TUText.create("gameover.tsv"));

				Core.s_tutBench[1].setIntToStringZ(Core.m_iBenchScore, 3);
				Core.s_tutBench[0].setListener(this);

				int i = 0;
				s_tma[i++] = new TUModel("resource:///BNR32-R");
				s_tma[i++] = new TUModel("resource:///BNR32-Y");
				s_tma[i++] = new TUModel("resource:///BNR32-W");
				s_tma[i++] = new TUModel("resource:///BNR32-G");

				s_tma[i++] = new TUModel("resource:///RoadST");
				s_tma[i++] = new TUModel("resource:///RoadSD");
				s_tma[i++] = new TUModel("resource:///RoadSS");
				s_tma[i++] = new TUModel("resource:///RoadLT");
				s_tma[i++] = new TUModel("resource:///RoadLD");
				s_tma[i++] = new TUModel("resource:///RoadLS");
				s_tma[i++] = new TUModel("resource:///RoadRT");
				s_tma[i++] = new TUModel("resource:///RoadRD");
				s_tma[i++] = new TUModel("resource:///RoadRS");

			} catch(IOException e) {
				// Any missing resource quits the activity.
				ActivityEx.quit();
			}
			// Fills the score and high-score fields without changing the score.
			Core.addScore(0);
			TUWnd.s_setPut(Core.s_tutScore, true);
			Core.s_iState = 2;

		} else if (Core.s_iState == 2) { // Title
			setBackgroundOfRGB(0);
			setSoftLabel(0, "順位");
			setSoftLabel(1, "終了");
			TUWnd.s_setPut(s_tutTitle, true);
			TUWnd.s_setPut(Core.s_tutBench, true);
			TUWnd.s_setPut(Core.s_tutSpeed, false);
			TUWnd.s_setPut(s_tutGameOver, false);

		} else if (Core.s_iState == 4) { // MainLoop
			setBackgroundOfARGB1555(1, 13, 27, 8);
			setSoftLabel(0, "中断");
			TUWnd.s_setPut(s_tutTitle, false);
			TUWnd.s_setPut(Core.s_tutBench, false);
			TUWnd.s_setPut(Core.s_tutSpeed, true);

		} else if (Core.s_iState == 5) { // GameOver
			setSoftLabel(0, "順位");
			TUWnd.s_setPut(s_tutGameOver, true);
		}
	}

	// 道の向き(大きい順に進行方向側)
	// 0 : Left  1 : Straight  2 : Right
	void drawStraight(float x, float y) {
		// Lays seven pieces 165 apart, centred on x, with the edge piece at ±495 and alternating
		// inner pieces.
		TU3DLib.renderTranslate(s_tma[6], x - 495, y, 0);
		TU3DLib.renderTranslate(s_tma[4], x - 330, y, 0);
		TU3DLib.renderTranslate(s_tma[5], x - 165, y, 0);
		TU3DLib.renderTranslate(s_tma[4], x, y, 0);
		TU3DLib.renderTranslate(s_tma[5], x + 165, y, 0);
		TU3DLib.renderTranslate(s_tma[4], x + 330, y, 0);
		TU3DLib.renderTranslate(s_tma[6], x + 495, y, 0);
	}
	void drawCurveL(float x, float y) {
		// Same layout as drawStraight, using the left-curve pieces.
		TU3DLib.renderTranslate(s_tma[9], x - 495, y, 0);
		TU3DLib.renderTranslate(s_tma[7], x - 330, y, 0);
		TU3DLib.renderTranslate(s_tma[8], x - 165, y, 0);
		TU3DLib.renderTranslate(s_tma[7], x, y, 0);
		TU3DLib.renderTranslate(s_tma[8], x + 165, y, 0);
		TU3DLib.renderTranslate(s_tma[7], x + 330, y, 0);
		TU3DLib.renderTranslate(s_tma[9], x + 495, y, 0);
	}
	void drawCurveR(float x, float y) {
		// Same layout as drawStraight, using the right-curve pieces.
		TU3DLib.renderTranslate(s_tma[12], x - 495, y, 0);
		TU3DLib.renderTranslate(s_tma[10], x - 330, y, 0);
		TU3DLib.renderTranslate(s_tma[11], x - 165, y, 0);
		TU3DLib.renderTranslate(s_tma[10], x, y, 0);
		TU3DLib.renderTranslate(s_tma[11], x + 165, y, 0);
		TU3DLib.renderTranslate(s_tma[10], x + 330, y, 0);
		TU3DLib.renderTranslate(s_tma[12], x + 495, y, 0);
	}

	void drawMain() {
		// Segment B is drawn at -distance and A 7000 further on, matching getCenter's split; both
		// scroll back until nextFrame wraps distance.
		switch (Core.s_iRTB) {
		case 0:
			drawCurveL(Core.s_fRXB, - Core.s_fDistance);
			break;
		case 1:
			drawStraight(Core.s_fRXB, - Core.s_fDistance);
			break;
		case 2:
			drawCurveR(Core.s_fRXB, - Core.s_fDistance);
			break;
		}
		switch (Core.s_iRTA) {
		case 0:
			drawCurveL(Core.s_fRXA, - Core.s_fDistance + 7000);
			break;
		case 1:
			drawStraight(Core.s_fRXA, - Core.s_fDistance + 7000);
			break;
		case 2:
			drawCurveR(Core.s_fRXA, - Core.s_fDistance + 7000);
			break;
		}

		// A spin of any size tilts the car by a fixed 10 about z, in the direction of the spin.
		float a = 0;
		if (Core.s_iAngle > 0) a = 10;
		if (Core.s_iAngle < 0) a = -10;
		TU3DLib.renderTranslateRotate(s_tma[0], Core.s_fX, -2500, 0, 0, 0, 1, a);
		for (int i = 0; i < 8; i++) {
			int j = Core.s_iET[i];
			if (j >= 0) {
				TU3DLib.renderTranslate(s_tma[j + 1], Core.s_fEX[i], Core.s_fEY[i], 0);
			}
		}
	}

	public void wm_paint() {
		checkState();

		// Models and panels do not exist before state 2.
		if (Core.s_iState < 2) {
			return;
		}
		TU3DLib.setParallelView(4800, 6400);
		TU3DLib.lookAt(0, -10, 10000, 0, 0, 0, 0, 0, 1);

		// The title shows only the player car at the origin.
		if (Core.s_iState == 2) {
			TU3DLib.render(s_tma[0], null);

		} else {
			drawMain();
		}

		to2D();
		TUWnd.putAll();
	}

	public boolean selectExpired(TUWnd tuw) {
		// Only the title screen responds, starting a benchmark at the view width.
		if (Core.s_iState == 2) {
			Core.start(getWidth());
			return true;
		}
		return false;
	}

	public boolean onTouchDown(float x, float y) {
		TUBase.setMouseXY(x, y);
		if (!TUWnd.onTouchDown()) {
			Core.keyDown();
		}
		return true;
	}

	public boolean onTouchUp(float x, float y) {
		// Releases the button even when TUWnd took the press.
		Core.keyUp();
		return true;
	}
}
