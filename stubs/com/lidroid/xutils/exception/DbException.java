// Stand-in for xUtils' DbException: the checked error DbUtils throws when a database call fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
