/*
 * Generic single-method callback: finish receives one value of whatever type T the implementer
 * chooses.
 */
package com.talderex.naiping.callback;

public interface CallBackForT<T> {
	public void finish(T bean);
}
