/*
 * Activity entry: creates MainCanvas, seeds the random type, and on each timer tick advances Core
 * and then repaints. Menu pauses or resumes play, or elsewhere submits scores and quits. Star on
 * the title starts a benchmark. Back returns to the title from play or game over, and otherwise
 * quits. Other keys act as the game button.
 */
package jp.calberia.free.hso;

import android.view.KeyEvent;

import jp.calberia.free.nstu.TULib;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.ActivityEx;
import jp.calberia.free.tuar.GLSurfaceViewEx;
import jp.calberia.free.tudj.DJLibNet;

public class hso extends ActivityEx {

	MainCanvas m_mc;
	
	public void wm_create() {
		m_mc = new MainCanvas(this);
		setContentView(m_mc);

		// Masking to 15 bits plus one keeps the seed from 1 to 32768 and never 0, the value start
		// uses for benchmarks.
		TULib.RND_type = (int)((System.currentTimeMillis() & 0x7fff) + 1);
		setTimer(50);
	}

	public void wm_timer(int af) {
		Core.wm_timer(af);
		m_mc.call_wm_paint();
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// TUWnd sees every key before any of the handling below.
    	TUWnd.onKeyDown(keyCode);

    	if (keyCode == KeyEvent.KEYCODE_MENU) {
    		if (Core.s_iState == 4) {
    			if (Core.s_bPause) {
    				Core.s_bPause = false;
    				GLSurfaceViewEx.setSoftLabel(0, "中断");
    			} else {
    				Core.s_bPause = true;
    				GLSurfaceViewEx.setSoftLabel(0, "再開");
    			}
    			
    		} else {
    			rank();
    			quit();
    		}
    		return false;
    	}
    	if (keyCode == KeyEvent.KEYCODE_STAR && Core.s_iState == 2) {
			Core.start(m_mc.getWidth());
			return true;
		}
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (Core.s_iState > 2) {
    			Core.title();
    			return false;
    		}
			quit();
    	}
		Core.keyDown();
		return super.onKeyDown(keyCode, event);
    }
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	Core.keyUp();
    	return super.onKeyUp(keyCode, event);
    }

    /**
     * With no high score, it only opens the ranking page. Otherwise it posts the high score, bench
     * score and bench width. Any reply clears and saves the high score, and a reply containing a
     * tab opens the entry page with the text before and after the tab as ra and dt.
     */
    public void rank() {
    	if (Core.m_iHiScore == 0) {
			launch("http://rank.example/rank7_put.php?ap=hso");
			return;
		}
		String prm = "ap=";
		prm += "hso&sc=" + Core.m_iHiScore + "&bs=" + Core.m_iBenchScore + "&ba=" + Core.m_iBenchArea;
		prm += "&mc=sp";
		byte[] sba = DJLibNet.httpPost("http://rank.example/rank7_send.php", prm);
		if (sba != null) {
			Core.m_iHiScore = 0;
			Core.saveGame();
			String s = new String(sba);
			int i = s.indexOf("\t", 0);
			if (i >= 0) {
				String url = "http://rank.example/rank7_entry.php";
				url += "?ap=hso";
				url += "&ra=" + s.substring(0, i);
				url += "&dt=" + s.substring(i + 1);
				launch(url);
			}
		}
    }
}
