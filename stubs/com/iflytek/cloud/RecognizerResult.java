/*
 * Stand-in for iFlytek's com.iflytek.cloud.RecognizerResult (SDK not served): the app names the
 * type in its dictation listener and never starts dictation, so no result is ever made.
 */
package com.iflytek.cloud;

public class RecognizerResult {
}
