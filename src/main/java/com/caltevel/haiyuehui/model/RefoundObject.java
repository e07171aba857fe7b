/*
 * Serializable type with no fields or methods.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

public class RefoundObject implements Serializable {
}
