/*
 * Supplies a public int id, zero by default, to subclasses such as GoodParam.
 */
package com.caltevel.haiyuehui.model;

public class Model {
	public int id;
}
