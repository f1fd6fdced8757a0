package com.ixnolia.app.widget;

/**
 * Callback for clicks with a variable number of arguments.
 */
public interface IClickedListener {
	
	/**
	 * 响应点击事件
	 * 
	 * @param params
	 *            参数传递
	 */
	public void onClicked(Object... params);

}
