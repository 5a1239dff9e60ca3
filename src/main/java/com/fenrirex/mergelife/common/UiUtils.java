/*
 * Small UI helpers for hiding the soft keyboard, for checking strings against a fixed code, a
 * dotted IP shape or the allowed name characters, and for building two dialogs.
 * showCustomServerDialog fills six address and port fields from ServerConfig's saved custom area.
 * It hands those fields, a new AreaInfo and the caller's callback to AddressSubmitListener for the
 * confirm button. showNetworkErrorDialog offers to open the wireless settings through
 * WirelessSettingsClickListener.
 */
package com.fenrirex.mergelife.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UiUtils {

    /**
     * 收起输入法
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token covers the whole window, so the keyboard is hidden whichever view
        // holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 是否是特殊号码 10000
     *
     * @param username
     * @return
     */
    public static boolean isSpecialCode(String username) {
        // Exact comparison; surrounding spaces or any extra text make it false.
        return username.equals("10000");
    }

    public static boolean isIpAddress(String ip) {
        // Only the shape is checked: four dot-separated groups of one to three digits, with no
        // check that a group is at most 255.
        String regex = "^[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}$";
        return ip.matches(regex);
    }

    public static void showCustomServerDialog(Context context, SubmitCallback submitCallback) {
        CustomDialog dialog = new CustomDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        //编写输入框自定义布局
        View v = LayoutInflater.from(context).inflate(R.layout.custom_server_layout, null);
        final EditText etHomeServerIp = (EditText) v.findViewById(R.id.etHomeServerIP);
        final EditText etStunServerIp = (EditText) v.findViewById(R.id.etStunServerIP);
        final EditText etTurnServerIp = (EditText) v.findViewById(R.id.etTurnServerIP);
        final EditText etHomeServerPort = (EditText) v.findViewById(R.id.etHomeServerPort);
        final EditText etStunServerPort = (EditText) v.findViewById(R.id.etStunServerPort);
        final EditText etTurnServerPort = (EditText) v.findViewById(R.id.etTurnServerPort);
        v.setVisibility(View.VISIBLE);
        // areaInfo starts empty and is passed to the confirm listener along with the six fields.
        final AreaInfo areaInfo = new AreaInfo();

        //获取缓存数据，进行显示
        final AreaInfo cacheArea = ServerConfig.getCustomArea();
        // Saved values are shown only when the cached area's id counts as custom; otherwise the
        // fields start empty.
        if (ServerConfig.isCustomArea(cacheArea.getId())) {
            etHomeServerIp.setText(cacheArea.getHomeServerIp());
            etStunServerIp.setText(cacheArea.getStunServerIp());
            etTurnServerIp.setText(cacheArea.getTurnServerIp());
            // Port numbers are turned into text by string concatenation.
            etHomeServerPort.setText(cacheArea.getHomeServerPort() + "");
            etStunServerPort.setText(cacheArea.getStunServerPort() + "");
            etTurnServerPort.setText(cacheArea.getTurnServerPort() + "");
        }

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(v, relLayoutParams);
        dialog.setTitleText("自定义广电服务商");
        dialog.addInfoView(layout, relLayoutParams);
        dialog.setPositiveButton(R.string.ok, new AddressSubmitListener(
                areaInfo, etHomeServerIp, etStunServerIp, etTurnServerIp, context, etHomeServerPort, etStunServerPort, etTurnServerPort, submitCallback));
        // Cancel is given no listener here.
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * 是否包含非法字符（圆括号、中括号、$、#）
     *
     * @param nickName
     * @return
     */
    public static boolean hasIllegalChars(String nickName) {
        if (nickName != null) {
            // Any one of the listed characters anywhere in the string makes it match; null counts
            // as having none.
            Pattern pattern = Pattern.compile("^.*[(\\[\\]\\(\\)$#)].*$", Pattern.CASE_INSENSITIVE);
            Matcher match = pattern.matcher(nickName);
            return match.matches();
        } else {
            return false;
        }
    }

    public static boolean isValidName(String name) {
        if (name != null) {
            // Accepts only ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5; the +
            // rejects an empty string, and null is invalid.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9\u4e00-\u9fa5]+$", Pattern.CASE_INSENSITIVE);
            Matcher match = pattern.matcher(name);
            return match.matches();
        } else {
            return false;
        }
    }

    public static void showNetworkErrorDialog(final Context context) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitleText("网络检测");
        dialog.setMessage("发现当前网络不可用，是否跳转到网络设置页面进行设置？");
        dialog.setNegativeButton(R.string.cancel, null);
        // Confirm opens the wireless settings screen through the listener.
        dialog.setPositiveButton(R.string.ok, new WirelessSettingsClickListener(context));
        dialog.show();
    }
}
