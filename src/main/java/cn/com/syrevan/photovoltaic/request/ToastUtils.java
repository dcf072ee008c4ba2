/*
 * Collects app-wide helpers that run against the MyApplication instance. These cover a custom
 * toast, conversions between server date strings, millisecond strings and relative labels, a
 * loading dialog, keyword highlighting, clipboard and keyboard helpers, and Gson parsing of the
 * recruitment envelopes. The string that formatDate returns is the input that formatTime expects.
 * The only shared state is the toast field, which showToast replaces and cancelToast cancels.
 */
package cn.com.syrevan.photovoltaic.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.talentsbean.BaseBean;
import cn.com.syrevan.photovoltaic.model.talentsbean.BaseListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 提示、时间格式和一些常用的小工具
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";
    /**
     * Holds the latest toast so that the next showToast or cancelToast can cancel it; it is null
     * until the first toast.
     */
    public static Toast toast;

    /**
     * Shows msg with the icon in the app's toast, replacing the one still showing.
     */
    public static void showToast(int iconRes, String msg) {
        Context context = MyApplication.getInstance();
        // Cancelling first keeps rapid calls from queueing toasts one after another, so only the
        // newest message shows.
        if (toast != null) {
            toast.cancel();
        }
        // makeText supplies the context and the short duration; its default view is then replaced
        // by the toast_view layout with the icon and the text.
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.toast_text)).setText(msg);
        toast.setView(view);
        toast.show();
    }

    public static void showToast(int iconRes, int msgRes) {
        showToast(iconRes, MyApplication.getInstance().getString(msgRes));
    }

    public static void show(int iconRes, String msg) {
        showToast(iconRes, msg);
    }

    public static void show(int iconRes, int msgRes) {
        showToast(iconRes, msgRes);
    }

    public static void cancelToast(Context context) {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showIds(List<Integer> ids) {
        DebugLog.log(TAG, "ids--->" + ids);
    }

    /**
     * Server time ("yyyy-MM-dd HH:mm:ss", also with a 'T' and fractional seconds) to a
     * millisecond string. Anything else comes back unchanged.
     */
    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        // A 'T' separator becomes a space and everything from the first dot on is cut, so a value
        // with fractional seconds fits the single pattern below.
        String plain = date.replace('T', ' ');
        int fraction = plain.indexOf('.');
        if (fraction > 0) {
            plain = plain.substring(0, fraction);
        }
        try {
            // The parse uses the device's default time zone, and getTime turns the result into
            // epoch milliseconds written as a decimal string.
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(plain).getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A millisecond string as a label: 刚刚, N分钟前, N小时前, then MM-dd HH:mm, or yyyy-MM-dd for
     * another year. Null gives "", a non-number comes back unchanged.
     */
    public static String formatTime(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return millis;
        }
        // Whole minutes, truncated: 59,999 ms gives 0 and so 刚刚, and a time in the future gives a
        // negative count, which also lands on 刚刚.
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        // From 60 minutes to just under a day the label is whole hours, e.g. 150 minutes gives
        // 2小时前.
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Older than a day, a time from the current calendar year shows month, day and time; any
        // other year shows only the full date.
        String pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(then.getTime());
    }

    /**
     * The caller shows and dismisses the dialog; a touch outside does not close it, but the back
     * key still can.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The text with every occurrence of key in the colour; without a key it comes back as it is.
     */
    public static CharSequence highlight(String text, String key, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // The search restarts after each match, so matches never overlap: key "aa" in "aaaa" marks
        // positions 0 and 2 only, each with its own span.
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces whatever is on the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view's window token still lets the keyboard be hidden.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The request time sent in the timestamp header, as yyyyMMddHHmmss.
     */
    public static String getTimestamp() {
        // Uses the device's local time, to the second.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new java.util.Date());
    }

    public static int getVersionCode() {
        Context context = MyApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the package info cannot be found.
            return 0;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String number) {
        // Because matches covers the whole string, a leading +86, a space or any twelfth digit
        // makes the check fail.
        return number != null && number.matches("1\\d{10}");
    }

    /**
     * 招聘接口的返回结构, ResultData 为数组: 同 JsonParser.parseList
     */
    public static <T> BaseListBean<T> parseList(String json, Class<T> cls) {
        // Delegates so that both entry points share the single Gson instance in JsonParser.
        return JsonParser.parseList(json, cls);
    }

    /**
     * 招聘接口的返回结构, ResultData 为对象
     */
    public static <T> BaseBean<T> parseBean(String json, Class<T> cls) {
        // The type BaseBean<cls> is built at run time so that Gson fills ResultData with cls
        // rather than a generic map.
        return new Gson().fromJson(json, TypeToken.getParameterized(BaseBean.class, cls).getType());
    }
}
