// Stand-in for the EZVIZ SDK's BaseException: the checked error its cloud calls throw.
package com.videogo.exception;

public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
