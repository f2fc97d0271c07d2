package com.zalsabex.okey.widget;

/**
 * Told when a FloatingGroup has finished opening or closing, with its panel id.
 */
public interface PanelCallback {
	/**
	 * Both calls get the panel id, so one callback can serve many panels.
	 */
	void onPanelOpened(String panelId);

	void onPanelClosed(String panelId);
}
