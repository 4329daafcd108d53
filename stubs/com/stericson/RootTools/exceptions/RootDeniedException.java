// Stand-in for RootTools' RootDeniedException: a root shell was asked for but su gave no root.
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception {
    public RootDeniedException(String message) {
        super(message);
    }
}
