package jp.calberia.free.nstu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A text window: one line of a tab-separated asset (column, row, text, in TextScreen cells).
 */
public class TUText extends TUWnd {
	String m_s = "";

	public static TUText[] create(String name) throws IOException {
		ArrayList<TUText> tuta = new ArrayList<TUText>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(s_di.openAsset(name), "UTF-8"))) {
			for (String s; (s = br.readLine()) != null; ) {
				String[] sa = s.split("\t");
				TUText tut = new TUText();
				tut.m_iX = Integer.parseInt(sa[0]);
				tut.m_iY = Integer.parseInt(sa[1]);
				tut.m_s = sa[2];
				tuta.add(tut);
			}
		}
		return tuta.toArray(new TUText[0]);
	}

	/** The text becomes v zero-padded to digits. */
	public void setIntToStringZ(int v, int digits) {
		m_s = String.format("%0" + digits + "d", v);
	}

	void put() {
		s_di.drawText(m_iX, m_iY, m_s);
	}

	/** A character is about 1.2 cells wide and 2 rows high: two cells a character is counted. */
	boolean contains(int col, int row) {
		return col >= m_iX && col < m_iX + 2 * m_s.length() && row >= m_iY && row < m_iY + 2;
	}
}
