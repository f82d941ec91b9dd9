/*
 * Receives the page index from each snapToScreen call, including a repeat of the same page.
 */
package com.jaldarix.scroll;

/**
 * Told by MyScrollLayout which page a move reached.
 */
public interface OnViewChangeListener {
	void OnViewChange(int view);
}
