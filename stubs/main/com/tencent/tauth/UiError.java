package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's UiError (the error of a QQ call). The stand-in Tencent never fails.
 */
public class UiError {
}
