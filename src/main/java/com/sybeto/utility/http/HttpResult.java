/*
 * Carries a numeric result code, a message and an optional payload as a serializable response
 * object. Static factories cover the common outcomes: 0 with "Success" for success, -1 for general
 * errors, -9999 when not logged in and -9998 when lacking permission.
 */
package com.sybeto.utility.http;

import java.io.Serializable;

public class HttpResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private int _Result;
    private String _Msg;
    private Object _Data;

    public HttpResult(int result, String msg, Object data) {
        this._Result = result;
        this._Msg = msg;
        this._Data = data;
    }

    public HttpResult(int result, String msg) {
        this._Result = result;
        this._Msg = msg;
        this._Data = null;
    }

    /**
     * This constructor is chosen only when the second argument's static type is not String; a
     * String argument selects the (int, String) form instead and becomes the message.
     */
    public HttpResult(int result, Object data) {
        this._Result = result;
        this._Msg = "Success";
        this._Data = data;
    }


    public int getResult() {
        return _Result;
    }

    public void setResult(int result) {
        this._Result = result;
    }

    public String getMsg() {
        return _Msg;
    }

    public void setMsg(String msg) {
        this._Msg = msg;
    }

    public Object getData() {
        return _Data;
    }

    public void setData(Object data) {
        this._Data = data;
    }

    public static HttpResult Success() {
        return new HttpResult(0, "Success");
    }

    public static HttpResult Success(Object data) {
        return new HttpResult(0, "Success", data);
    }

    public static HttpResult Error() {
        return new HttpResult(-1, "Undefined error");
    }

    public static HttpResult Error(String msg) {
        return new HttpResult(-1, msg);
    }

    /**
     * The message is whatever getMessage returns, which can be null for exceptions created without
     * one.
     */
    public static HttpResult Error(Exception ex) {
        return new HttpResult(-1, ex.getMessage());
    }

    public static HttpResult Error(int code, String msg) {
        return new HttpResult(code, msg);
    }

    public static HttpResult Error_NoLogin() {
        return new HttpResult(-9999, "No Login");
    }

    public static HttpResult Error_NoPermission() {
        return new HttpResult(-9998, "No Permission");
    }

}
