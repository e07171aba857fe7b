/*
 * Generic response envelope with a status code, a message and one content value of type T.
 */
package com.caltevel.haiyuehui.parser.gson;

import java.io.Serializable;

public class BaseObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public int status;
	public String message;
	public T content;

}
