/*
 * Wraps one shared Gson instance to turn maps, objects and lists into JSON and JSON back into
 * beans. The generic BaseJson wrapper is read through a parameterized type built by hand.
 */
package com.mirito.android.fh.tools;

import com.mirito.android.fh.domain.BaseJson;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * json 和 bean 或者 list 相互转换工具
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    private JsonUtils() {
    }

    /*map集合转换成json对象*/
    public static String mapToJson(Map<String, ?> params) {
        return gson.toJson(params);
    }

    /* json转换成 BaseJson对象*/
    public static BaseJson toResultObj(String json, Class clazz) { // 将json转换为BaseJson对象
        // Passing clazz alone would lose the generic argument; e.g. toResultObj(json,
        // OrderListBean.class) asks Gson for BaseJson<OrderListBean>, so the type argument is
        // filled with that bean.
        Type type = type(BaseJson.class, clazz); // 获取BaseJson<clazz>类型
        return gson.fromJson(json, type); // 调用gson中的方法直接返回对象
    }

    /*传递一个ParameterizedType()类*/
    public static ParameterizedType type(final Class raw, final Type... args) { // 获取参数化类型
        // ParameterizedType 是一个接口，表示一种参数化类型
        return new ParameterizedType() {
            @Override
            public Type getRawType() { // 返回原始类型，即该类型调用的类型
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() { // 返回参数类型，即该类型的参数数组
                return args;
            }

            @Override
            public Type getOwnerType() { // 返回所属类型
                // A null owner means raw is treated as a top-level type.
                return null;
            }
        };
    }


    /*将对象转成json数据*/
    public static String objToJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * list 转换成 json
     */
    public static String listToJsonString(List<?> list) {
        return gson.toJson(list);
    }

    // json转换成bean
    public static <T> T jsonToBean(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }


}
