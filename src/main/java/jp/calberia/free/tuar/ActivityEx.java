package jp.calberia.free.tuar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

import jp.calberia.free.nstu.TUJLib;

/**
 * The game's activity: keeps what the toolkit needs, then calls wm_create(). Its timer calls
 * wm_timer(af) with af the frames elapsed at 60 a second.
 */
public abstract class ActivityEx extends Activity {
	static ActivityEx s_ae;
	static boolean s_bBench = false;

	Handler m_h = new Handler();
	int m_iTimer = 0;
	long m_lFrame = 0;

	Runnable m_rTimer = new Runnable() {
		public void run() {
			long f = SystemClock.uptimeMillis() * 60 / 1000;
			int af = (int)(f - m_lFrame);
			m_lFrame = f;
			wm_timer(af);
			m_h.postDelayed(this, s_bBench ? 0 : m_iTimer);
		}
	};

	public abstract void wm_create();

	public abstract void wm_timer(int af);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_ae = this;
		TUJLib.s_fScratchPad = new File(getFilesDir(), "scratchpad");
		wm_create();
	}

	protected void onDestroy() {
		m_h.removeCallbacks(m_rTimer);
		super.onDestroy();
	}

	public void setTimer(int ms) {
		m_iTimer = ms;
		m_lFrame = SystemClock.uptimeMillis() * 60 / 1000;
		m_h.postDelayed(m_rTimer, ms);
	}

	/** While on, ticks follow one another without delay. */
	public static void setBenchMark(boolean on) {
		s_bBench = on;
	}

	public static void quit() {
		s_ae.finish();
	}

	/** Opens url in the browser. */
	public void launch(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
