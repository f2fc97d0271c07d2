package com.zalsabex.okey.widget;

/**
 * Told the id of the button that was clicked.
 */
public interface ClickCallback {
	/**
	 * Runs during the stage's input handling, or from its act when delayed.
	 */
	void onButtonClick(String buttonId);
}
