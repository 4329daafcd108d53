// Stand-in for xUtils' HttpException: the error HttpUtils passes to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    /** code is the HTTP status, or 0 when no answer arrived. */
    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
