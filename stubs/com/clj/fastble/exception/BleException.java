/*
 * Stand-in for FastBle's com.clj.fastble.exception.BleException (library not served): what went
 * wrong with a connection or a notification. Only the members this app calls.
 */
package com.clj.fastble.exception;

public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }
}
