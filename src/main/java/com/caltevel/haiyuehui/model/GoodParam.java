/*
 * Holds one name and value parameter pair, plus the id it inherits from Model.
 */
package com.caltevel.haiyuehui.model;

public class GoodParam extends Model {
	public String name;
	public String value;
}
