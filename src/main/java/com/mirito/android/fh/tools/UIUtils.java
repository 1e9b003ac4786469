/*
 * Static helpers shared across the app: screen and density conversions, shape checks for phone and
 * ID numbers, toast, image and keyboard display, encrypted request bodies, and a decoder for
 * service-item codes. Helpers that need a context or handler get the application context and main
 * handler from MyApplication instead of taking them as arguments.
 */
package com.mirito.android.fh.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mirito.android.fh.MyApplication;
import com.mirito.android.fh.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UIUtils {

    /**
     * Accepts 18 characters where the first 17 are digits and the last is a digit or X/x, or else
     * exactly 15 digits; it checks shape only.
     */
    public static final String REGEX_ID_CARD = "(^\\d{17}[\\dXx]$)|(^\\d{15}$)"; // 身份证合法性判断
    private static View sView;
    /**
     * Built with the application context, so this static reference holds no activity.
     */
    private static Toast mToast = null;

    /**
     * 这个Toast只有一个实例，多次使用避免重复创建
     */
    public static void showToast(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        // Reusing one instance makes a new message replace the text of the current toast instead
        // of queueing another.
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * 通过全局handler对象来移除任务
     */
    public static void removeCallbacks(Runnable runnable) {
        UIUtils.getHandler().removeCallbacks(runnable);
    }

    public static Handler getHandler() {
        return MyApplication.getMainHandler();
    }

    public static Context getApplication() {
        return MyApplication.getAppContext();
    }

    public static int dip2px(int dip) {
        DisplayMetrics metrics = getApplication().getResources().getDisplayMetrics();
        float density = metrics.density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 69dp at density 2.75 is
        // 189.75 + 0.5 = 190.25, giving 190.
        return (int) (dip * density + 0.5f);
    }

    public static int px2dip(int px) {
        DisplayMetrics metrics = getApplication().getResources().getDisplayMetrics();
        float density = metrics.density;
        return (int) (px / density + 0.5f);
    }

    /*手机号码合法性*/
    public static boolean isMobileNumber(String mobile) {
        // Checks only for length 11 and a leading 1; the other characters are not inspected.
        return mobile.length() == 11 && mobile.startsWith("1");
    }

    /*身份证号码合法性*/
    public static boolean isIDCard(String idCard) {
        return idCard.matches(REGEX_ID_CARD);
    }

    /*获取对应map集合数据加密成josn对象*/
    public static String getAesJsonString(Map<String, ?> params) {
        // 先将map集合转成json数据 然后进行加密  将最后接口对象在做编码格式
        /*将集合转换成json对象解析出 json 对象*/
        String paramJson = JsonUtils.mapToJson(params);
        /*将json对象进行 aes对称加密*/
        String aesJson = Aes.encryptAES(paramJson);
        /*对加密的对象进行UTF-8转换*/
        try {
            // URL encoding leaves only letters, digits, '.', '-', '*', '_', '+' and '%', so the
            // value cannot break the JSON quotes added below. UTF-8 is a required charset, so the
            // catch is not reached in practice.
            aesJson = URLEncoder.encode(aesJson, "UTF-8"); // 网络请求的时候需要对解析格式
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body is a one-field JSON object whose "key" value is the encoded ciphertext.
        return "{\"key\":\"" + aesJson + "\"}"; // 进行拼接成服务端的默认格式
    }

    /*获取屏幕的宽高*/
    public static DisplayMetrics getScreenWH() {
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills the metrics from the window manager's default display, giving the whole display
        // size in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * 图片加载
     */
    public static void displayImg(Context context, String picUrl, ImageView img) {
        // R.mipmap.ic_place shows while the image loads, and the image then cross-fades in.
        Glide.with(context).load(picUrl).placeholder(R.mipmap.ic_place).crossFade().into(img);
    }

    /*对服务内容服务项目对象进行解析*/
    public static String getServerContent(int fuwuxiangmu) {
        // 开始解析的须知  第一位是2就 是该项是专线服务，否则就是上门收货+专线
        String content = null;
        String serverContent = null;
        StringBuilder sb;
        content = String.valueOf(fuwuxiangmu);
        serverContent = "服务内容:  上门收货 + 专线运输";
        boolean isTwoStart = content.startsWith("2");
        if (isTwoStart) {
            serverContent = "服务内容:  专线运输";
        }
        sb = new StringBuilder(serverContent);
        // Digits from the third one on select the extra service. For example, 21110 starts with 2,
        // so the base is line transport only, and suffix 110 adds home delivery. Suffixes not
        // listed add nothing.
        String lastNum = content.substring(2, content.length()); // 从第三位起截取出来判断
        if (lastNum.equals("000")) {    // 附加项服务是客户自提
            sb.append(" + ").append("客户自提");
        } else if (lastNum.equals("100")) {    // 附加项服务是送货到楼下
            sb.append(" + ").append("送货到楼下");
        } else if (lastNum.equals("110")) {     // 附加项服务是送货到家
            sb.append(" + ").append("送货到家");
        } else if (lastNum.equals("111")) {     // 附加项服务是送货到家并安装
            sb.append(" + ").append("送货到家并安装");
        } else if (lastNum.equals("101")) {     // 送货到家并安装
            sb.append(" + ").append("送货到家并安装");
        }
        return sb.toString();
    }

    /**
     * 隐藏或者显示输入法
     */
    public static void isHideSoftInput(final View view, boolean hide) {
        final InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding acts at once, while showing is posted 500 ms later on the main handler.
        if (hide) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(view, 0);
                }
            }, 500);
        }
    }

    /*添加Activity*/
    public static void addActivity(Activity activity) {
        // Activity tracking lives in MyApplication, and these three methods only delegate to it.
        MyApplication.addActivity(activity);
    }

    /*完成所有的activity*/
    public static void finishAllActivity() {
        MyApplication.finishAllActivity();
    }

    /*移除activity*/
    public static void finishActivity(Activity activity) {
        MyApplication.finishActivity(activity);
    }
}
