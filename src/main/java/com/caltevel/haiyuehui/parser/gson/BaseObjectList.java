/*
 * Same envelope as BaseObject, but content is a List of T; GsonParser.parseToObj4List decodes into
 * it by building BaseObjectList<clz> at runtime.
 */
package com.caltevel.haiyuehui.parser.gson;

import java.io.Serializable;
import java.util.List;

public class BaseObjectList<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public int status;
	public String message;
	public List<T> content;

}
