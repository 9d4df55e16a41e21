package com.mimetia.nfc.view2d.selectcar;

/**
 * 指定页面滑动监听器<br>
 * 当ViewGroup滑动到指定页面时会回调该接口<br>
 */
public interface OnPageSelectListener {
	/**
	 * 选中第IDX页<br>
	 * 
	 * @param pageIdx
	 *            页面索引
	 */
	void onPageSelected(int pageIdx);
}
