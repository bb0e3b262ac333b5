package jp.calberia.free.nstu;

import java.io.IOException;
import java.io.InputStream;

/**
 * What the toolkit needs from the platform: the view that draws the windows (TUWnd.s_di).
 */
public interface TUDevice {
	/** Draws s with its top left at the cell (col, row) of the text grid. */
	void drawText(int col, int row, String s);

	InputStream openAsset(String name) throws IOException;
}
