/*
 * Single-method callback: finish takes no arguments, so an implementer learns only that it was
 * called.
 */
package com.talderex.naiping.callback;

public interface CallBackDialog {
	public void finish();
}
