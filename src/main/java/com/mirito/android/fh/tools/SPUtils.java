/*
 * Stores and reads app settings in one private SharedPreferences file, picking the typed put or
 * get method from the runtime class of the value or default. Every write goes through
 * SharedPreferencesCompat. It uses Editor.apply when that method can be found and invoked by
 * reflection, and falls back to commit otherwise. The key constants name the stored user, login,
 * address, push and payment entries.
 */
package com.mirito.android.fh.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * 项目中的sp数据持存工具
 */
public class SPUtils {


    /**
     * Every method opens this same file, so all keys share one namespace and clearAllCache wipes
     * them together.
     */
    public static final String CONFIG_NAME = "miriTo";

    //===================KEY====================
    public static final String KEY = "auth";

    //=================用户相关=================
    // 用户配置
    public static final String USER_NAME = "username";
    public static final String NICKNAME = "nickname";
    public static final String FACE = "face";
    /**
     * The same literal is used by the order list when it builds its request URL.
     */
    public static final String USER_ID = "userID";
    public static final String STREET_ADDRESS = "detail_address";
    public static final String AC_INFO = "ac_info";
    public static final String BALANCE = "balance";
    public static final String HAVE_PAYPW = "have_paypw";

    //登录状态
    public static final String LOGIN_STATE = "login_state";
    public static final String AUTH_STATE = "auth_state";

    //配置地址
    public static final String SHENG = "sheng";
    public static final String SHI = "shi";
    public static final String XIAN = "xian";
    public static final String SHENG_SHI_XIAN = "sheng_shi_xian";

    //极光推送开启
    public static final String JPUSH_ISOPEN = "jpush_isopen";

    //支付状态
    public static final String IS_PAY_SUCCESS = "is_pay_success";

    //==================常用的方法=================

    /*保存对应的配置*/
    public static void saveData(String key, Object object) {
        //得到对象的具体的类名
        String type = object.getClass().getSimpleName();
        //要获取对应的偏好设置文件 进行存储数据   通过上下文进行获取
        SharedPreferences sharedPreferences = UIUtils.getApplication().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        //通过偏好设置文件进行编辑
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Dispatch is by simple class name, so only these exact boxed types and HashSet are
        // written; any other type leaves the editor empty, though it is still applied.
        if ("String".equals(type)) {
            edit.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            edit.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            edit.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            edit.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            edit.putLong(key, (Long) object);
        } else if ("Long".equals(type)) {
            edit.putLong(key, (Long) object);
        } else if ("HashSet".equals(type)) {
            // A Set held in any class other than HashSet does not match this name and is not
            // stored.
            edit.putStringSet(key, (Set<String>) object);
        }
        //通过工具类进行保存
        SharedPreferencesCompat.apply(edit);
    }

    /*获取对应的key的配置*/
    public static Object getData(String key, Object defaultObj) {
        //获取对应的偏好设置文件的引用
        SharedPreferences sharedPreferences = UIUtils.getApplication().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        /*默认值为null时按字符串集合读取*/
        if (defaultObj == null) {
            // A null default selects the string-set reader, so string sets are fetched by passing
            // null.
            return sharedPreferences.getStringSet(key, null);
        }
        //得到对象的具体的类名
        String type = defaultObj.getClass().getSimpleName();
        // The default's class picks the getter, and SharedPreferences throws ClassCastException if
        // the key holds a different type, e.g. reading an int entry with a String default.
        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObj);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObj);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObj);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObj);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObj);
        } else {
            // Unsupported default types return null, so callers that cast the result must expect
            // it.
            return null;
        }
    }

    /*清除缓存数据*/
    public static void clearAllCache() {
        SharedPreferences sharedPreferences = UIUtils.getApplication().getSharedPreferences(SPUtils.CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Removes every key, login and user data included; the edit is then written through apply
        // or commit.
        edit.clear();
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 反射查找apply的方法
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the class loads, and null if the editor type has no apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                //获取编辑器类型的apply方法
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply queues the disk write and returns at once, while commit, the fallback, writes
            // synchronously. A reflection failure also falls through to commit, so the edit is
            // still written.
            try {
                if (sApplyMethod != null) {
                    //执行编辑器的内部apply方法
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // ignore
            }
            //对编辑进行提交
            editor.commit();
        }
    }

}
