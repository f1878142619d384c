/*
 * Stand-in for iFlytek's com.iflytek.cloud.ErrorCode (SDK not served): the codes this app reads.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
