/*
 * Holds the whole game in static fields and advances it one frame at a time. wm_timer drives
 * nextFrame, which updates speed, distance and score, and extends the road by rolling two
 * 7000-long segments forward. It also steers the player from the held button, moves up to eight
 * enemies kept in parallel slot arrays, and resolves their collisions. s_iState goes from 0 to 1
 * on the first timer tick, to 4 in start, to 5 in GameOver and to 2 in title. A nonzero m_lBench
 * marks a benchmark run, in which steering is off and each frame scores one point. loadGame and
 * saveGame keep the high score and benchmark results in scratch pad 0.
 */
package jp.calberia.free.hso;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.nstu.TULib;
import jp.calberia.free.nstu.TUText;
import jp.calberia.free.tuar.ActivityEx;

public class Core {
	// キー入力

	public static boolean s_push = false;

	// 時間と速度

	public static long m_lBench = 0;

	public static float s_fSpeed = 0;
	/**
	 * Progress through the current pair of road segments, wrapped back by 7000 in nextFrame.
	 */
	public static float s_fDistance = 0;
	public static float s_fScore = 0;
	public static float s_fX = 0;			// 車の位置

	/**
	 * Frames left until the next spawn attempt, counted down only while speed is above 100.
	 */
	public static int s_iAppear = 0;		// 次の生成タイマ
	/**
	 * 0 means upright and steerable; ±15 is a spin after a hit, counted back to 0.
	 */
	public static int s_iAngle = 0;		// 車の角度
	/**
	 * Remaining time in frames; start sets it to 99 * 60.
	 */
	public static int s_iTime = 0;
	/**
	 * -1 marks a free slot; 0, 1 and 2 give base speeds 80, 160 and 240 and select car model 1 to
	 * 3.
	 */
	public static int[] s_iET = new int[8];		// 種別

	public static float[] s_fEX = new float[8];	// マップ中央からの距離
	/**
	 * Forward position in the same frame as the player, who sits at -2500; enemies spawn at 3500
	 * and are erased below -3500.
	 */
	public static float[] s_fEY = new float[8];

	public static float[] s_fES = new float[8];	// 速度

	/**
	 * 0 boot, 1 load, 2 title, 4 play, 5 game over.
	 */
	public static int s_iState = 0;			// 状態

	public static boolean s_bPause = false;// 一時停止中

	public static int m_iHiScore = 0;				// ハイスコア
	public static int m_iBenchScore = 0;			// ベンチマークの結果

	public static int m_iBenchArea = 0;		// ベンチ時の画面幅

	public static boolean m_bPush = false;	// 直前のボタン状態

	/**
	 * Frames left before a key press may leave the game-over screen; wm_timer counts it down.
	 */
	public static int m_iWait = 0;

	// 道

	public static float s_fRXA = 0;		// 道の中心線(ゴール側)
	/**
	 * Centre x where segment B starts; segment A starts where B ends.
	 */
	public static float s_fRXB = 0;		// 道の中心線(スタート側)
	/**
	 * 0 curves left, 1 is straight, 2 curves right.
	 */
	public static int s_iRTA = 0;			// 道の種別
	public static int s_iRTB = 0;

	// 2D

	public static TUText[] s_tutScore;
	public static TUText[] s_tutSpeed;
	public static TUText[] s_tutBench;

	/**
	 * Takes the first free slot and returns false when all eight are in use. Faster kinds can
	 * appear only above speed 180 and then 260, each behind a further random roll. The spawn delay
	 * shrinks as the score grows: at score 1000 it is 10 + 10 + a random term.
	 */
	public static boolean appearEnemy() {
		int	e;
		for (e = 0; e < 8 && s_iET[e] >= 0; e++) {
		}
		if (e == 8) {
			return false;
		}
		s_iET[e] = 0;
		s_fES[e] = 80;
		if (s_fSpeed > 180 && TULib.RND_get(4) == 0) {
			s_iET[e]++;
			s_fES[e] = 160;
			if (s_fSpeed > 260 && TULib.RND_get(3) == 0) {
				s_iET[e]++;
				s_fES[e] = 240;
			}
		}
		s_fEX[e] = getCenter(3500) + (TULib.RND_get(3) - 1) * 330;
		s_fEY[e] = 3500;
		s_iAppear = (int)(10000f / s_fScore) + 10 + TULib.RND_get(100);
		return true;
	}

	// 衝突
	public static int collision(int e) {
		return collision(s_fX, -2500, s_fEX[e], s_fEY[e]);
	}
	/**
	 * Tests enemy a against enemy b, with a taken as the reference car.
	 */
	public static int collision(int a, int b) {
		return collision(s_fEX[a], s_fEY[a], s_fEX[b], s_fEY[b]);
	}
	/**
	 * Returns 0 unless the cars are within 180 sideways and 460 lengthwise. Otherwise the axis
	 * with the smaller gap decides the result: ±2 for a lengthwise hit, ±1 for a sideways one,
	 * negative when the second car is behind or left. Example: (0,0) against (100,300) gives mdx
	 * 100 < mdy 300, so the result is 2. On a tie, sideways wins.
	 */
	public static int collision(float mx, float my, float ex, float ey) {
		float	dx = ex - mx;
		float	mdx = Math.abs(dx);
		if (mdx > 180) {
			return 0;
		}
		float dy = ey - my;
		float	mdy = Math.abs(dy);
		if (mdy > 460) {
			return 0;
		}
		if (mdx < mdy) {
			return dy < 0 ? -2 : 2;
		} else {
			return dx < 0 ? -1 : 1;
		}
	}
	/**
	 * Every removal adds time, including an enemy dropping behind: 60 frames for kind 1 and 300
	 * for kind 2.
	 */
	public static void erase(int i) {
		if (s_iET[i] == 1) {
			s_iTime += 60;
		} else if (s_iET[i] == 2) {
			s_iTime += 300;
		}
		s_iET[i] = -1;
	}

	// マップ情報

	public static float getCenter(float y) {
		// fy from 0 to 7000 lies in segment B and beyond that in A. A curve moves the centre 280
		// across its segment. Example: distance 1000 and y -2500 give fy 2000, inside B; if B is
		// type 0, the centre is s_fRXB - 80.
		float fy = y + (s_fDistance + 3500);
		float cx;
		if (fy >= 7000) {
			fy = fy - 7000;
			cx = s_fRXA;
			if (s_iRTA == 0) {
				cx -= 280 * fy / 7000;
			}
			if (s_iRTA == 2) {
				cx += 280 * fy / 7000;
			}
		} else {
			cx = s_fRXB;
			if (s_iRTB == 0) {
				cx -= 280 * fy / 7000;
			}
			if (s_iRTB == 2) {
				cx += 280 * fy / 7000;
			}
		}
		return cx;
	}
	public static float getDD(float sa, float sb) {
		// Uses the sum of two speeds; for example, 100 and 100 give about 46.3 per frame.
		return (sa + sb) * 1000 / 72 / 60;	// 単位メートル/フレーム
	}
	public static int getRoadType(float y) {
		// Uses the same B/A split as getCenter.
		return y + s_fDistance < 3500 ? s_iRTB : s_iRTA;
	}

	// フレームごとの処理

	public static boolean nextFrame() {
		// The display divides by 60 to show whole seconds. GameOver does not end this frame early.
		s_tutSpeed[3].setIntToStringZ(--s_iTime / 60, 2);
		if (s_iTime <= 0) {
			GameOver();
		}
		float	sp = s_fSpeed;
		if (s_iAngle == 0) {
			// An upright car gains 0.375 against a drag of sp/1024, which balance at speed 384; a
			// spinning car loses 1/512 of its speed.
			setSpeed(sp + .375f - sp / 1024);
		} else {
			setSpeed(sp - sp / 512);
		}
		// Moves by the average of the old and new speed.
		s_fDistance += getDD(sp, s_fSpeed);
		if (m_lBench == 0) {
			addScore((s_fSpeed + sp) / 1024);
		} else {
			addScore(1);
		}

		// 道の伸張
		if (s_fDistance >= 7000) {
			s_fDistance -= 7000;
			s_fRXB = s_fRXA;
			s_iRTB = s_iRTA;
			if (s_iRTB == 0) {
				s_fRXA = s_fRXB - 280;
			}
			if (s_iRTB == 2) {
				s_fRXA = s_fRXB + 280;
			}
			s_iRTA = TULib.RND_get(3);
			if (s_iRTA == 0 && s_fRXA < -840) {
				s_iRTA = 1;
			}
			if (s_iRTA == 2 && s_fRXA > 840) {
				s_iRTA = 1;
			}
		}

		// ボタンの処理
		boolean	pushed = s_push;

		// 自車の移動
		if (m_lBench == 0) {
			// Upright, a held button drifts right and a released one drifts left, 8 per frame.
			// During a spin the car slides 4 per frame, and the angle counts toward 0 only while
			// the button is held for a negative spin or released for a positive one; the wrong
			// state restarts it at ±15.
			if (s_iAngle == 0) {
				if (pushed) {
					s_fX += 8;
				} else {
					s_fX -= 8;
				}
			} else if (s_iAngle < 0) {
				if (pushed) {
					s_iAngle++;
				} else {
					s_iAngle = -15;
				}
				s_fX += 4;
			} else {
				if (pushed) {
					s_iAngle = 15;
				} else {
					s_iAngle--;
				}
				s_fX -= 4;
			}
		} else {
			s_iAngle = 0;
		}
		m_bPush = pushed;

		// 自車の道からのはみ出し処理
		if (Math.abs(s_fX - getCenter(-2500)) > 410) {
			GameOver();
		}

		for (int i = 0; i < 8; i++) {
			if (s_iET[i] < 0) {
				continue;
			}
			// 敵の移動
			int	t = getRoadType(s_fEY[i]);
			// Motion is relative to the player, so a slower enemy gets a positive d and falls
			// back. On a curve it drifts 280 sideways per 7000 of its own travel, following the
			// road type read before the move.
			float d = getDD(s_fSpeed - s_fES[i], sp - s_fES[i]);
			s_fEY[i] -= d;
			if (s_fEY[i] < -3500) {
				erase(i);
			}
			if (t == 0) {
				s_fEX[i] -= getDD(s_fES[i], s_fES[i]) * 280 / 7000;
			}
			if (t == 2) {
				s_fEX[i] += getDD(s_fES[i], s_fES[i]) * 280 / 7000;
			}

			// 敵同士の衝突判定
			for (int j = i + 1; j < 8; j++) {
				if (s_iET[j] < 0) {
					continue;
				}
				// Overlapping enemies are pushed 50 apart along the contact axis, and both take
				// the slower of their two speeds.
				switch (collision(i, j)) {
				case 0:
					continue;
				case -1:
					s_fEX[i] += 50;
					s_fEX[j] -= 50;
					break;
				case 1:
					s_fEX[i] -= 50;
					s_fEX[j] += 50;
					break;
				case -2:
					s_fEY[i] += 50;
					s_fEY[j] -= 50;
					break;
				case 2:
					s_fEY[i] -= 50;
					s_fEY[j] += 50;
					break;
				}
				s_fES[i] = s_fES[i] < s_fES[j] ? s_fES[i] : s_fES[j];
				s_fES[j] = s_fES[i];
			}

			// 自車と敵の衝突判定
			switch (collision(i)) {
			case 0:
				continue;
			case -1:
				s_fEX[i] -= 100;
				break;
			case 1:
				s_fEX[i] += 100;
				break;
			case -2:
				s_fEY[i] -= 100;
				break;
			case 2:
				s_fEY[i] += 100;
				// Rear-ending an enemy splits the speed gap: 200 against 80 gives ds 60, leaving
				// both at 140.
				float ds = (s_fSpeed - s_fES[i]) / 2;
				s_fSpeed -= ds;
				s_fES[i] += ds;
				break;
			}
			// Every contact spins the player away from the enemy and shoves the enemy another 100
			// toward its side.
			if (s_fX < s_fEX[i]) {
				s_iAngle = 15;
				s_fEX[i] += 100;
			} else {
				s_iAngle = -15;
				s_fEX[i] -= 100;
			}

			// 道から押し出した敵の得点
			if (m_lBench == 0 && Math.abs(s_fEX[i] - getCenter(s_fEY[i])) > 410) {
				addScore((s_iET[i] + 1) * (s_iET[i] + 1) * 100);
				erase(i);
			}
		}

		// 敵の生成
		if (sp > 100) {
			if (s_iAppear-- < 0) {
				appearEnemy();
			}
		}
		// false once the state leaves 4, which stops wm_timer's frame loop.
		return s_iState == 4;
	}

	public static void setSpeed(float v) {
		s_fSpeed = v;
		s_tutSpeed[0].setIntToStringZ((int)v, 3);
	}

	public static void addScore(float v) {
		s_fScore += v;
		// The high score tracks only normal play; addScore(0) just refreshes both displays.
		if (m_lBench == 0) {
			m_iHiScore = m_iHiScore > (int)s_fScore ? m_iHiScore : (int)s_fScore;
		}
		s_tutScore[1].setIntToStringZ((int)s_fScore, 8);
		s_tutScore[3].setIntToStringZ(m_iHiScore, 8);
	}

	// ゲームオーバー
	public static void GameOver() {
		// During a benchmark, game over waits until wm_timer clears m_lBench.
		if (m_lBench != 0) {
			return;
		}
		s_iState = 5;
		// While m_iWait is 0 or more, keyDown cannot leave the game-over screen.
		m_iWait = 60;
		ActivityEx.setBenchMark(false);
		saveGame();
	}

	// キー入力

	public static void keyDown() {
		s_push = true;

		// A press starts play from the title, or returns to the title once the game-over wait has
		// run out.
		if (s_iState == 2) {
			start(0);
		}
		if (s_iState == 5 && m_iWait < 0) {
			title();
		}
	}
	public static void keyUp() {
		s_push = false;
	}

	public static boolean loadGame() {
		// Returns false when the flag byte is 0 or reading fails; fields read before a failure
		// keep their new values.
		try (DataInputStream dis = TUJLib.openDataInputStreamScratchPad(0)) {
			if (dis.readByte() == 0) {
				dis.close();
				return false;
			}
			m_iHiScore = dis.readInt();
			m_iBenchArea = dis.readInt();
			m_iBenchScore = dis.readInt();
			dis.close();

		} catch(IOException e) {
			return false;
		}
		return true;
	}
	public static void saveGame() {
		// Writes the layout loadGame reads: flag 1 and then three ints. Failures are ignored.
		try {
			DataOutputStream dos = TUJLib.openDataOutputStreamScratchPad(0);
			dos.writeByte(1);
			dos.writeInt(m_iHiScore);
			dos.writeInt(m_iBenchArea);
			dos.writeInt(m_iBenchScore);
			dos.close();
		} catch(IOException e) {
		}
	}

	public static void start(int ba) {
		// A nonzero ba, the view width, starts a benchmark: it records the width, zeroes TULib's
		// RND_type and RND_count, and stamps the start time.
		if (ba != 0) {
			m_iBenchArea = ba;
			TULib.RND_type = 0;
			TULib.RND_count = 0;
			m_lBench = System.currentTimeMillis();
			ActivityEx.setBenchMark(true);
		} else {
			m_lBench = 0;
		}
		// Both segments start straight at x 0.
		s_iRTA = 1;
		s_iRTB = 1;
		s_fRXA = 0;
		s_fRXB = 0;
		s_fX = 0;
		s_fSpeed = 0;
		s_fDistance = 0;
		s_fScore = 0;
		s_iAppear = 0;
		s_iAngle = 0;
		s_iTime = 99 * 60;
		s_iState = 4;
		for (int i = 7; i >= 0; i--) {
			s_iET[i] = -1;
		}
	}
	public static void title() {
		s_push = false;
		s_bPause = false;
		s_iState = 2;
		ActivityEx.setBenchMark(false);
	}

	/**
	 * af is the number of frames elapsed. Normal play runs af frames, stopping at game over. A
	 * benchmark runs at most one frame per call, skipped while a repaint is pending, and ends after
	 * 5000 ms, keeping the best score.
	 */
	public static void wm_timer(int af) {
		// The first tick moves to state 1, which checkState takes as the signal to load resources.
		if (s_iState == 0) {
			s_iState = 1;
		}
		m_iWait -= af;
		if (s_iState == 2) {
			// On the title screen, only RND_count advances, once per tick.
			TULib.RND_count++;
		} else if (!s_bPause) {
			if (m_lBench == 0) {
				if (s_iState == 4) {
					while (af-- > 0) {
						if (!nextFrame()) {
							break;
						}
					}
				}
			} else {
				if (!TUBase.s_bRepaint) {
					nextFrame();
				}
				if (System.currentTimeMillis() - m_lBench >= 5000) {
					m_iBenchScore = m_iBenchScore > (int)s_fScore ? m_iBenchScore : (int)s_fScore;
					s_tutBench[1].setIntToStringZ(m_iBenchScore, 3);
					m_lBench = 0;
					GameOver();
				}
			}
		}
	}
}
