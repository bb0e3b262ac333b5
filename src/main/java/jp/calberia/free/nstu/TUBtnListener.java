package jp.calberia.free.nstu;

public interface TUBtnListener {
	/** Called when its window is selected; returns whether it took the selection. */
	boolean selectExpired(TUWnd tuw);
}
