/*
 * A generic response envelope holding an int status, a text message and a typed result. toString
 * prints all three for logging.
 */
package com.mirito.android.fh.domain;

/**
 * 所有接口的返回外壳 {"status":100,"message":"...","result":T}。status 100 成功，999 需重新登录，其它为失败。
 */
public class BaseJson<T> {

    private int status;
    private String message;
    private T result;

    @Override
    public String toString() {
        // The result is printed through its own toString, so a bean without an override prints
        // only its class name and hash.
        return "BaseJson{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
