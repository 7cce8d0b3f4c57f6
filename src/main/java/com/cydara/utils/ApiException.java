/*
 * A RuntimeException, so it can be thrown without any throws clause.
 */
package com.cydara.utils;

/**
 * 服务器返回的错误码，getMessage() 为十进制错误码
 */
public class ApiException extends RuntimeException {

    public ApiException(int code) {
        super(String.valueOf(code));
    }
}
