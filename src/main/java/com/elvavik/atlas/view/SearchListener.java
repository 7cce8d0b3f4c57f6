/*
 * Single-method callback; implementers decide what `search()` does.
 */
package com.elvavik.atlas.view;

public interface SearchListener {
	/**完成搜索
	 * */
	void search();

}
