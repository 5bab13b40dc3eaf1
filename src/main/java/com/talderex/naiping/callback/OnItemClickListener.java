package com.talderex.naiping.callback;

/**
 * 自定义项目点击监听.
 * 
 */
public interface OnItemClickListener {
	/**
	 * 项目点击.
	 * 
	 * @param position
	 *            位置
	 */
	public abstract void onItemClick(int position);
}
