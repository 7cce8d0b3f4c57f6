package com.cydara.entity;

/**
 * Value-added service answer; data is the payload.
 */
public class VasBaseResult<T> extends HttpResult {
    /**
     * Erased at run time; a parser needs the full generic type to fill it.
     */
    private T data;

    public T getData() {
        return data;
    }
}
