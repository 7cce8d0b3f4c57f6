/*
 * Callback interface declaring one no-argument void method, `select()`.
 */
package com.elvavik.atlas.view;

public interface SelectAllListener {

	void select();//全选后标志
}
