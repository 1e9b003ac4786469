/*
 * Parses a JSON response body into a BaseJson envelope whose result type comes from the subclass's
 * type argument, then routes it by status code to success, failure or a forced return to the login
 * screen. onSuccess reads T by reflection, so a subclass must extend DataCallback directly with a
 * concrete type, as an anonymous class does. List<String> results take a separate org.json path.
 * Network errors arrive through onError, which passes a fixed message to error, toasts the raw
 * text and defers to LinkCallback.
 */
package com.mirito.android.fh.volley;

import android.content.Intent;

import com.mirito.android.fh.activity.LoginActivity;
import com.mirito.android.fh.domain.BaseJson;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public abstract class DataCallback<T> extends LinkCallback {
    @Override
    public void onStartRq() {
    }

    /**
     * json解析
     *
     * @param json 返回的json字符串
     */
    @Override
    public void onSuccess(String json) {
        Gson gson = new Gson();
        // Throws ClassCastException when a subclass extends DataCallback raw, without a type
        // argument.
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] typeArguments = superclass.getActualTypeArguments();
        // For DataCallback<User> this yields BaseJson<User>, so Gson fills result as a User.
        Type type = type(BaseJson.class, typeArguments[0]);
        // Matched by the type's string form; here the result field is read as text and parsed on
        // its own. Any missing key or bad JSON ends in error without a toast, and status 999 gets
        // no login redirect on this path.
        if ((typeArguments[0] + "").equals("java.util.List<java.lang.String>")) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.getInt("status");
                String msg = jsonObject.getString("message");
                LogUtils.d("jsonObject：" + jsonObject);
                if (status == 100) {
                    String result = jsonObject.getString("result");
                    T data = gson.fromJson(result, typeArguments[0]);
                    success(msg, data);
                } else {//失败
                    failure(status, msg);
                }
            } catch (Exception e) {
                error("数据解析错误");
            }


        } else {
            BaseJson<T> baseJson;
            try {
                // On a syntax error, or an empty body, a toast appears and error() is called.
                baseJson = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                baseJson = null;
            }
            if (baseJson == null) {
                UIUtils.showToast(UIUtils.getApplication(), "数据解析出错");
                LogUtils.d("出错了。。。");
                error("数据解析出错");
                return;
            }
            LogUtils.d("baseJson：" + baseJson);
            int status = baseJson.getStatus();
            String msg = baseJson.getMessage();

            if (status == 100) {//成功
                T data = baseJson.getResult();
                success(msg, data);
            } else if (status == 999) {
                UIUtils.showToast(UIUtils.getApplication(), msg);
                Intent intent = new Intent(UIUtils.getApplication(), LoginActivity.class);
                intent.putExtra("exitLogin", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                UIUtils.getApplication().startActivity(intent);
            } else {//失败
                failure(status, msg);
            }

        }

    }

    @Override
    public void onError(String errorInfo) {
        LogUtils.d("DataCallback onError:" + errorInfo);
        // error receives a fixed message while the toast shows the actual error text.
        error("网络错误");
        UIUtils.showToast(UIUtils.getApplication(), errorInfo);
        super.onError(errorInfo);
    }

    /**
     * 成功的回调方法
     *
     * @param msg  处理信息
     * @param data 返回的数据
     */
    public abstract void success(String msg, T data);

    public void authorizationFailure() {
    }

    /**
     * 错误回调方法
     *
     * @param info 错误信息，如果没有请求到数据
     */
    public void error(String info) {
    }

    /**
     * 失败回调方法
     */
    public void failure(int status, String msg) {
    }

    /**
     * Builds the ParameterizedType Gson needs for a generic type at run time, with no owner type.
     */
    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    @Override
    public void onResponseHeaders(Map<String, String> headers) {
    }

}
