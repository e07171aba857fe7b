/*
 * Checked exception that carries only a message; checkResponseState throws it with the response's
 * message field.
 */
package com.caltevel.haiyuehui.parser.gson;

public class GsonParseException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public GsonParseException(String msg) {
		super(msg);
	}
	

}
