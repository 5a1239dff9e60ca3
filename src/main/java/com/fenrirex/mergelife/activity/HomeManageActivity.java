/*
 * Runs the home-control screen for one gateway. It takes the user, gateway and authorization
 * values from the launching intent and asks for the mode list. When that answer or its timeout
 * arrives, it asks for the device list, so the two requests always run in that order. Replies
 * reach the two filterPacket overloads, which branch on numeric types to fill the static modeList,
 * deviceMap and the per-type buckets, draw mode buttons, and report control, arm and disarm
 * results in dialogs. Each device row is one ArrayList object placed in both deviceMap and a
 * devicesByType bucket (index 0 id, 1 name, 2 type code, 4 state), and a second section shows a
 * linkage overlay and a setting page driven by the linkage get and set replies.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.common.DisplayUtil;
import com.fenrirex.mergelife.common.EaseInterpolator;
import com.fenrirex.mergelife.common.EaseMode;
import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.jni.JLTun;
import com.fenrirex.mergelife.model.ContactEntry;
import com.fenrirex.mergelife.model.ContactGroup;
import com.fenrirex.mergelife.packet.GetLinkagePacket;
import com.fenrirex.mergelife.packet.ModeListPacket;
import com.fenrirex.mergelife.packet.DeviceListPacket;
import com.fenrirex.mergelife.packet.ModeExecutePacket;
import com.fenrirex.mergelife.packet.DeviceControlPacket;
import com.fenrirex.mergelife.packet.SetLinkagePacket;
import com.fenrirex.mergelife.packet.DisarmPacket;
import com.fenrirex.mergelife.packet.ArmPacket;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.ModeListRequest;
import com.fenrirex.mergelife.request.ModeExecuteRequest;
import com.fenrirex.mergelife.request.DeviceListRequest;
import com.fenrirex.mergelife.widget.DrawableCenterTextView;
import com.fenrirex.mergelife.widget.Panel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packet types and events that no case below matches are passed to the superclass's filterPacket,
 * which decides whether they count as consumed.
 */
public class HomeManageActivity extends MenuActivity {

    public static ArrayList deviceList = new ArrayList();

    /** 当前网关 */
    public static String receiverId = "";

    /** 设备映射表 */
    Map deviceMap = new HashMap();

    /** 按类型分类的设备列表  */
    Map devicesByType = new HashMap();

    /** 当前的设备类型 */
    DeviceType currentType = DeviceType.LAMP;

    /**
     * The six device-type tabs; onCreate tags each with its DeviceType so one shared
     * TabClickListener can tell them apart.
     */
    Button lampButton;
    Button aircondButton;
    Button curtainButton;
    Button equipButton;
    Button alarmButton;
    Button monitorButton;

    /**
     * The tab currently drawn as selected; onCreate picks it from currentType through
     * getTypeButton.
     */
    Button selectedTypeButton;

    /**
     * After a successful mode-list reply, arrowRight is shown only when the measured mode strip is
     * wider than the screen.
     */
    ImageView arrowLeft;
    ImageView arrowRight;

    /**
     * Holds the mode buttons, each followed by a separator image; renderModes rebuilds it from
     * scratch, and showModeLoadState uses its child count to decide whether any loading tip may
     * show.
     */
    LinearLayout modeLayout;

    /**
     * One listener shared by every mode button; renderModes tags each button with its index in
     * modeList as a string, for example "2" for the third mode.
     */
    WorkModeClickListener modeClickListener;

    /**
     * Stays null until the first successful device list reaches bindDevices, which is why onResume
     * checks it before notifying.
     */
    DeviceListAdapter deviceAdapter;

    PullToRefreshListView deviceListView;

    DrawableCenterTextView emptyTextView;

    /**
     * Sliding panel opened without animation in onCreate and closed by dispatchTouchEvent when a
     * press lands outside its bounds.
     */
    Panel leftPanel;

    HorizontalScrollView modeScrollView;


    /**
     * Mode rows, each an ArrayList with the id at index 0 and the name at index 1. Because the
     * list is static, getModeName can read it without an instance, and onResume can redraw modes
     * fetched by an earlier instance.
     */
    public static ArrayList modeList = new ArrayList();

    /** 用户名字 */
    String userName;

    /** 网关授权密码 */
    String authPassword;

    /** 发送控制命令的时间 */
    long sendTimeMillis = 0;

    Button exitButton;

    /**
     * While this overlay is visible, dispatchTouchEvent passes no touches on. Each control, arm,
     * disarm or mode reply, and each of their timeouts, sets it INVISIBLE again.
     */
    LinearLayout waitLayout;

    /**
     * Loading area above the mode strip, switched between spinner, failure text and hidden by
     * showModeLoadState.
     */
    LinearLayout modeLoadingLayout;
    ProgressBar modeLoadingBar;
    TextView modeTipText;

    /**
     * onCreate inserts a result icon at index 0 of each toast's view, so the icon sits to the left
     * of the message text.
     */
    Toast successToast;
    Toast failureToast;

    int selectedModeIndex = -1;

    /** 监控参数：帧率、分辨率、码率 */
    int monitorFps;
    int monitorResolution;
    int monitorBandrate;

    /** 每屏显示的模式按钮数 */
    int columnCount = 3;

    /**
     * Intrinsic width of the separator drawable, read once in onCreate; renderModes takes it off
     * each button width so a button and its separator together fill one column.
     */
    int separatorWidth = 0;

    int downX;
    int downY;
    int lastScrollX;
    int panelWidth;

    /**
     * Bound to this activity and published to SessionState.uiHandler as the last step of onCreate.
     */
    Handler handler = new HomeManageHandler(this);

    /**
     * Closes the panel on outside presses, turns cancel into up, and blocks all input while the
     * wait overlay is visible.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            UiUtils.hideKeyboard(this);

            float x = ev.getX();
            float y = ev.getY();
            // The edges are inclusive, so a press exactly on the panel's border counts as inside
            // and leaves the panel open.
            boolean inPanel = leftPanel.getLeft() <= x && x <= leftPanel.getRight()
                    && leftPanel.getTop() <= y && y <= leftPanel.getBottom();

            if (!inPanel && leftPanel.isOpen()) {
                leftPanel.setOpen(false, true);
            }
        }

        // A cancel is rewritten as an up before dispatch, so children receive the gesture's end as
        // an up event.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ev.setAction(MotionEvent.ACTION_UP);
        }

        // When the overlay is visible the event is not dispatched at all and handled stays true,
        // so the screen ignores input while a command is pending.
        if (waitLayout.getVisibility() != View.VISIBLE) {
            handled = super.dispatchTouchEvent(ev);
        }

        // Runs for every handled event, including those swallowed by the wait overlay; onResume,
        // onPause and onDestroy clear the flag again.
        if (handled) {
            IMClientActivity.setIgnoreFling();
        }

        return handled;
    }

    /**
     * Builds the screen and starts the request chain. Views and listeners must exist before
     * requestModeList, because its reply and timeout handlers touch the mode layout, the list view
     * and the wait overlay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_manage);

        Intent intent = getIntent();

        // getStringExtra returns null for a missing key. receiverId is static, so each new
        // instance overwrites the gateway seen by all code reading it.
        userName = intent.getStringExtra("USERNAME");

        receiverId = intent.getStringExtra("RECEIVER");

        authPassword = intent.getStringExtra("AUTHPWD");

        successToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The cast relies on the default toast view being a LinearLayout; switching it to
        // horizontal puts the inserted icon beside the text instead of above it.
        LinearLayout toastView = (LinearLayout)successToast.getView();
        toastView.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.result_ok);

        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        imageParams.gravity = Gravity.CENTER;

        // A 6 dp gap between the icon and the toast text, converted to pixels for this screen's
        // density.
        imageParams.rightMargin = DisplayUtil.dip2px(this, 6.0F);

        toastView.addView(imageView, 0, imageParams);

        failureToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        LinearLayout toastView2 = (LinearLayout)failureToast.getView();
        toastView2.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.drawable.result_failed);

        LinearLayout.LayoutParams imageParams2 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        imageParams2.gravity = Gravity.CENTER;

        imageParams2.rightMargin = DisplayUtil.dip2px(this, 6.0F);

        toastView2.addView(imageView2, 0, imageParams2);

        leftPanel = (Panel)findViewById(R.id.leftPanel);

        lampButton = (Button)findViewById(R.id.btnDevType1);

        curtainButton = (Button)findViewById(R.id.btnDevType2);
        aircondButton = (Button)findViewById(R.id.btnDevType3);
        alarmButton = (Button)findViewById(R.id.btnDevType4);
        equipButton = (Button)findViewById(R.id.btnDevType5);
        monitorButton = (Button)findViewById(R.id.btnDevType6);

        exitButton = (Button)findViewById(R.id.btnExit);

        deviceListView = (PullToRefreshListView)findViewById(R.id.devListView);

        devScrollView = (ScrollView)findViewById(R.id.devScrollView);

        emptyTextView = (DrawableCenterTextView)findViewById(android.R.id.empty);

        modeScrollView = (HorizontalScrollView)findViewById(R.id.modeScrollView);

        arrowLeft = (ImageView)findViewById(R.id.ivModeArrowLeft);
        arrowRight = (ImageView)findViewById(R.id.ivModeArrowRight);

        modeLayout = (LinearLayout)findViewById(R.id.modeLayout);

        modeLoadingLayout = (LinearLayout)findViewById(R.id.modeLoadingLayout);
        modeLoadingBar = (ProgressBar)findViewById(R.id.modeLoadingBar);
        modeTipText = (TextView)findViewById(R.id.modeTipText);

        waitLayout = (LinearLayout)findViewById(R.id.waitLayout);

        linkageLayout = (LinearLayout)findViewById(R.id.linkageLayout);

        leftPanel.setOnPanelListener(new HomeManageCallback(this));
        leftPanel.setInterpolator(new EaseInterpolator(EaseMode.OUT));
        // The second argument is false here and true when dispatchTouchEvent closes the panel; the
        // interpolator set just before shapes that later animated close.
        leftPanel.setOpen(true, false);

        // Each tag carries the tab's DeviceType, which the shared listener reads instead of
        // checking the view.
        lampButton.setTag(DeviceType.LAMP);

        curtainButton.setTag(DeviceType.CURTAIN);
        aircondButton.setTag(DeviceType.AIRCOND);
        alarmButton.setTag(DeviceType.ALARM);
        equipButton.setTag(DeviceType.EQUIP);
        monitorButton.setTag(DeviceType.MONITOR);

        // currentType starts as LAMP, so the lamp tab is selected when the screen opens.
        selectedTypeButton = getTypeButton(currentType);
        selectedTypeButton.setSelected(true);

        TabClickListener l = new TabClickListener(this);

        lampButton.setOnClickListener(l);

        curtainButton.setOnClickListener(l);
        aircondButton.setOnClickListener(l);
        alarmButton.setOnClickListener(l);
        equipButton.setOnClickListener(l);
        monitorButton.setOnClickListener(l);

        modeClickListener = new WorkModeClickListener(this);

        exitButton.setOnClickListener(new ExitClickListener(this));

        modeScrollView.setOnTouchListener(new ScrollTouchListener(this));

        deviceListView.a(new RefreshListener(this));
        deviceListView.a(emptyTextView);

        Log.d("HomeManageActivity", "onCreate");

        // The separator is measured once here because renderModes needs its width for every button
        // it lays out.
        Drawable separator = getResources().getDrawable(R.drawable.seperator);

        separatorWidth = separator.getIntrinsicWidth();

        deviceListView.h().a("正在获取模式和设备列表...");

        // Only the mode list is requested here. The 520 reply or the 520 timeout then asks for the
        // device list.
        requestModeList(userName, receiverId);

        // From this point, code reaching SessionState.uiHandler posts to this activity's
        // HomeManageHandler.
        SessionState.uiHandler = handler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Removes the monitor callback that onResume registers, so JLTun no longer calls into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        IMClientActivity.clearIgnoreFling();

        JLTun.setMonitorCallback(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("HomeManageActivity", "onNewIntent");

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        Log.d("HomeManageActivity", "onPause in HomeManage");

        // The fling flag is cleared on pause only when the parent's current tab is not tab 0.
        if(IMClientActivity.getInstance().getCurrentTab() != 0){
            IMClientActivity.clearIgnoreFling();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("HomeManageActivity", "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Registers the monitor callback on every resume and redraws from retained data. Device rows
     * are refreshed through the adapter, and the mode buttons are rebuilt from the static
     * modeList.
     */
    @Override
    protected void onResume() {
        Log.d("HomeManageActivity", "onResume in HomeManage");
        IMClientActivity.clearIgnoreFling();

        JLTun.setMonitorCallback(new HomeManageMonitorCallback(this));

        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }

        // modeLayout is bound in onCreate, so on a normal resume this redraws from whatever
        // modeList holds, even a list fetched by an earlier instance.
        if (modeLayout != null) {
            renderModes(modeList);
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Log.d("HomeManageActivity", "onSaveInstanceState");

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.d("HomeManageActivity", "onStart in HomeManage");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("HomeManageActivity", "onStop in HomeManage");
        super.onStop();
    }

    /** 获取设备名称 */
    final String getDeviceName(String devId) {
        // Returns null for an id not in deviceMap; onControlResult relies on this to drop replies
        // for unknown devices. The id "0" always resolves after loadDevices, through the synthetic
        // camera row.
        ArrayList item = (ArrayList)deviceMap.get(devId);
        if (item == null) return null;

        return (String)item.get(1);
    }

    /**
     * Linear scan that returns the first matching name, or an empty string rather than null when
     * no row matches.
     */
    static String getModeName(String modeId) {
        for (Object rawItem : modeList) {
            ArrayList item = (ArrayList)rawItem;
            if (modeId.equals(item.get(0))) {
                return (String)item.get(1);
            }
        }

        return  "";
    }

    /**
     * Maps a type to its tab button; any type not listed here falls back to lampButton.
     */
    final Button getTypeButton(DeviceType type) {
        switch (type) {
            case LAMP:
                return lampButton;

            case AIRCOND:
                return aircondButton;

            case CURTAIN:
                return curtainButton;

            case EQUIP:
                return equipButton;

            case ALARM:
                return alarmButton;

            case MONITOR:
                return monitorButton;
        }

        return lampButton;
    }

    /**
     * The first call creates the adapter over the devicesByType map itself; later calls only
     * switch the shown type. Because loadDevices refills that same map, a rebind after new data
     * shows the new rows.
     */
    void bindDevices(DeviceType type) {
        if (deviceAdapter != null) {
            deviceAdapter.setType(type);
        }
        else {
            deviceAdapter = new DeviceListAdapter(this, this, devicesByType, type);
            deviceListView.a(deviceAdapter);
        }
    }

    /**
     * Clears the strip, then adds a button and a separator for each mode row, so three modes give
     * six children. Button width depends only on screen size, columnCount and separatorWidth, so
     * every button gets the same width.
     */
    final void renderModes(ArrayList modeData) {
        modeLayout.removeAllViews();

        Log.d("HomeManageActivity", "modeData size:" + modeData.size());

        for (int i = 0; i < modeData.size(); ++i) {
            ArrayList item = (ArrayList)modeData.get(i);
            String modeName = (String)item.get(1);

            // The index string is the button's only link back to its row in modeList.
            String tag = "" + i;

            Button b = new Button(this);

            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

            // n starts as the column count and is reused to hold first a width in dp, then a width
            // in pixels.
            int n = columnCount;
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            final float factor = dm.density;

            // 按屏幕短边平分出每个按钮的宽度
            if (dm.widthPixels < dm.heightPixels) {
                // Each button is one columnCount-th of the screen's shorter side, in either
                // orientation. widthPixels / n is integer division before dividing by density. For
                // example, 1080×1920 at density 3.0 gives 1080/3 = 360, then 360/3.0 = 120.0,
                // rounded to 120 before DisplayUtil.dip2px.
                n = (int)(dm.widthPixels / n / factor + 0.5f);
            }
            else {
                // In landscape the height is the shorter side, so the same per-column width is
                // kept in both orientations.
                n = (int)(dm.heightPixels / n / factor + 0.5f);
            }

            // n is a width in dp here and becomes pixels again for this screen's density.
            n = DisplayUtil.dip2px(this, n);

            // Taking off the separator width keeps a button and its separator within one column;
            // with a 360 px column and a 2 px separator, the button gets 358 px.
            btnParams.width = n - separatorWidth;

            btnParams.setMargins(0, 0, 0, 0);

            b.setText(modeName);
            b.setTextColor(Color.GRAY);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            b.setTag(tag);

            b.setLayoutParams(btnParams);
            b.setPadding(0, 0, 0, 0);
            b.setBackgroundResource(R.drawable.mode_button_selector);
            b.setOnClickListener(modeClickListener);

            modeLayout.addView(b);

            // A separator follows every button, including the last one.
            ImageView separator = new ImageView(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

            lp.setMargins(0, 0, 0, 0);

            separator.setLayoutParams(lp);

            separator.setBackgroundResource(R.color.transparent);
            separator.setImageResource(R.drawable.seperator);

            modeLayout.addView(separator);
        }
    }

    /**
     * Does nothing until showLinkageView has created triggerListView. On the first call it adopts
     * tvTipView as the list's empty view and makes it clickable for a refresh; later calls only
     * change its text.
     */
    private void showEmptyTip(String tip) {
        if (triggerListView != null) {
            View v = triggerListView.getEmptyView();

            // The empty view installed below is a TextView, which is what makes this cast hold.
            if (v != null) {
                ((TextView)v).setText(tip);
            }
            else {
                TextView tvTip = (TextView)linkageView.findViewById(R.id.tvTipView);
                tvTip.setText(tip);

                tvTip.setOnClickListener(new LinkageRefreshClickListener(this));

                triggerListView.setEmptyView(tvTip);
            }
        }
    }

    /**
     * State 0 shows the spinner and the loading tip, state 2 hides the spinner and shows the
     * failure text, and any other value hides the area. All of this applies only while no mode
     * buttons exist. For example, a failed reload after onResume has drawn earlier modes keeps the
     * area hidden.
     */
    private void showModeLoadState(int state) {
        if(modeLayout.getChildCount() > 0) {
            modeLoadingLayout.setVisibility(View.GONE);
        } else {
            if(state == 0) {
                if(modeLoadingLayout.getVisibility() == View.GONE) {
                    modeLoadingLayout.setVisibility(View.VISIBLE);
                }

                if(modeLoadingBar.getVisibility() == View.GONE) {
                    modeLoadingBar.setVisibility(View.VISIBLE);
                }

                modeTipText.setText(R.string.mode_load_tip);
            } else if(state == 2) {
                if(modeLoadingLayout.getVisibility() == View.GONE) {
                    modeLoadingLayout.setVisibility(View.VISIBLE);
                }

                if(modeLoadingBar.getVisibility() == View.VISIBLE) {
                    modeLoadingBar.setVisibility(View.GONE);
                }

                modeTipText.setText(R.string.mode_load_failed);
            } else {
                modeLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the per-type buckets from raw server rows and prepends a synthetic main-camera row
     * to the MONITOR bucket. deviceMap is not cleared, so ids from an earlier list keep resolving
     * by name; a row whose type code is not numeric makes Integer.parseInt throw.
     */
    final void loadDevices(ArrayList data) {
        devicesByType.clear();

        for (int i = 0; i < data.size(); ++i) {
            ArrayList item = (ArrayList)data.get(i);
            String devId = (String)item.get(0);

            deviceMap.put(devId, item);

            String type = (String)item.get(2);
            int typeCode = Integer.parseInt(type);
            // An unknown type code such as 9 lands in the LAMP bucket, since toDeviceType defaults
            // to LAMP.
            DeviceType devType = toDeviceType(typeCode);

            ArrayList devList = (ArrayList)devicesByType.get(devType);
            if(devList == null) {
                devList = new ArrayList();

                devicesByType.put(devType, devList);
            }

            devList.add(item);
        }

        // The synthetic row follows the server row layout: id "0", name, type "6", and "0" at
        // index 4, which onControlResult treats as the off state. A server row with id "0" is
        // replaced in deviceMap by this row.
        ArrayList item = new ArrayList();
        item.add("0");
        item.add("主摄像头");
        item.add("6");
        item.add("0");
        item.add("0");
        deviceMap.put("0", item);

        DeviceType devType = toDeviceType(6);

        ArrayList devList = (ArrayList)devicesByType.get(devType);
        if(devList == null) {
            devList = new ArrayList();

            devicesByType.put(devType, devList);
        }

        // Inserted at position 0, so the main camera always heads the monitor list, even when the
        // server returns no devices.
        devList.add(0, item);
    }

    /**
     * Returns what dispatch reports; the answer arrives later as packet 510 or as a 510 timeout
     * event.
     */
    private boolean requestDeviceList(String userName, String receiverId) {
        DeviceListRequest request = new DeviceListRequest(userName, receiverId);

        return dispatch(getClientSession().getConnector(), request);
    }

    /**
     * Codes 1 to 6 map to the six types; any other code, such as 0 or 7, yields LAMP.
     */
    private static DeviceType toDeviceType(int typeCode) {
        DeviceType devType = DeviceType.LAMP;

        switch (typeCode) {
            case 0x01:
                devType = DeviceType.LAMP;
                break;

            case 0x02:
                devType = DeviceType.CURTAIN;
                break;

            case 0x03:
                devType = DeviceType.AIRCOND;
                break;

            case 0x04:
                devType = DeviceType.ALARM;
                break;

            case 0x05:
                devType = DeviceType.EQUIP;
                break;

            case 0x06:
                devType = DeviceType.MONITOR;
                break;
        }

        return devType;
    }

    /** 发送模式执行请求 */
    public final boolean sendModeExecute(String modeId) {
        ModeExecuteRequest request = new ModeExecuteRequest(userName, authPassword, receiverId, modeId);

        return dispatch(getClientSession().getConnector(), request);
    }

    /** 请求模式列表 */
    public final boolean requestModeList(String userName, String receiverId) {
        ModeListRequest request = new ModeListRequest(userName, receiverId);

        return dispatch(getClientSession().getConnector(), request);
    }

    private void showMessage(String msg) {
        // The dialog uses the parent activity as its context, so it is shown in the hosting
        // activity's window.
        CustomDialog d = new CustomDialog(getParent());
        d.setTitle(R.string.tip);
        d.setMessage(msg);
        d.setPositiveButton(R.string.ok, null);
        d.show();
    }

    /**
     * Builds "[name]" plus an action word and a result line, then updates the row state on
     * success. It returns silently if the id is unknown or the row has no type code. Example: lamp
     * "Hall", result 0x0227, action 1 gives "[Hall]打开" followed by the success line, and index 4
     * becomes "1".
     */
    private void onControlResult(int result, String devId, int type) {
        String devName = getDeviceName(devId);

        if (devName == null) {
            return;
        }

        ArrayList item = (ArrayList)deviceMap.get(devId);
        String typeCode = (item == null ? null : (String)item.get(2));
        if (typeCode == null) {
            return;
        }

        // The type code is read again here only to choose the wording for actions above 1.
        DeviceType devType = toDeviceType(Integer.parseInt(typeCode));

        String toast = "[" + devName + "]";

        switch (result) {
            // Both result codes share the action wording; only 0x0227 is reported as success
            // further down.
            case 0x0227:
            case 0x0228: {
                // Actions 1 and 0 are read as open and close for every device type, before any
                // type-specific wording.
                if (type == 0x01) {
                    toast += "打开";
                }
                else if (type == 0x00) {
                    // 关闭
                    toast += "关闭";
                }
                else if (devType == DeviceType.AIRCOND) {
                    // 空调

                    if (type == 0x02) {
                        // 模式
                        toast += "模式";
                    }
                    else if (type == 0x03) {
                        // 风速
                        toast += "风速";
                    }
                    else if (type == 0x04) {
                        // 摆风
                        toast += "摆风";
                    }
                    else {
                        // Maps action 6 to 18 degrees and action 15 to 27 degrees; action 8 gives
                        // 8 - 6 + 18 = 20, shown as "设置20℃". Actions outside 6 to 15, such as 5,
                        // which gives 17, add no word.
                        int temp = type - 0x06 + 0x12;

                        if ((temp >= 0x12) && (temp <= 0x1b)) {
                            toast += "设置" + temp + "℃";
                        }
                    }
                }
                else if (devType == DeviceType.CURTAIN) {
                    // 窗帘

                    if (type == 0x02) {
                        // 停止
                        toast += "停止";
                    }
                }
                else {
                    // Devices that are neither air conditioners nor curtains use actions 2 to 7
                    // for the remaining wording; other values add nothing.
                    if (type == 0x02) {
                        toast += "上调";
                    }
                    else if (type == 0x03) {
                        toast += "下调";
                    }
                    else if (type == 0x04) {
                        toast += "继续";
                    }
                    else if (type == 0x05) {
                        toast += "暂停";
                    }
                    else if (type == 0x06) {
                        toast += "后退";
                    }
                    else if (type == 0x07) {
                        toast += "前进";
                    }
                }

                // Only the open and close actions write their value to index 4. Because the row
                // object also sits in a devicesByType bucket, the adapter redraws the new state.
                if (result == 0x0227) {
                    showMessage(toast + "\n控制成功");

                    if (type == 0x01 || type == 0x00) {
                        ((ArrayList)deviceMap.get(devId)).set(4, "" + type);

                        deviceAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    showMessage(toast + "\n控制失败");
                }

                break;
            }

            // Arm and disarm replies arrive with action 0, but the cases here are chosen by result
            // code, so the message carries only the device name. Success sets index 4 to "1" for
            // armed and "0" for disarmed.
            case 914: {
                showMessage(toast + "\n设防成功");
                ((ArrayList)deviceMap.get(devId)).set(4, "1");

                deviceAdapter.notifyDataSetChanged();
                break;
            }

            // Failed arm or disarm replies leave the stored state unchanged.
            case 915: {
                showMessage(toast + "\n设防失败");
                break;
            }

            case 917: {
                showMessage(toast + "\n撤防成功");
                ((ArrayList)deviceMap.get(devId)).set(4, "0");

                deviceAdapter.notifyDataSetChanged();
                break;
            }

            case 918: {
                showMessage(toast + "\n撤防失败");
                break;
            }
        }
    }

    /**
     * Returns true for the types handled here; every other type is passed to the superclass.
     */
    @Override
    public final boolean filterPacket(Response packet) {
        boolean ret = false;

        switch (packet.getType()) {
            // Whether the mode list succeeds or fails, this branch goes on to request the device
            // list, which keeps the two requests in sequence.
            case 520: {
                ModeListPacket msg = (ModeListPacket)packet;

                if (msg.isSuccess()) {
                    // 获取模式列表成功
                    Log.d("HomeManageActivity", "获取模式列表成功");

                    // Called before renderModes. With no buttons yet, state 1 takes the branch
                    // that hides the area; with buttons present it is hidden anyway.
                    showModeLoadState(1);

                    // Replaces the static list, so the index tags on the buttons drawn next refer
                    // to this new list.
                    modeList = msg.getModes();
                    renderModes(modeList);

                    modeLayout.requestLayout();

                    // Measured here, since the layout pass that sizes the new buttons comes later.
                    modeLayout.measure(0, 0);
                    // A measure spec of 0 is UNSPECIFIED with size 0, so the width is the full sum
                    // of buttons and separators. Five modes of 358 px plus 2 px give 1800 px, more
                    // than a 1080 px screen, so the right arrow shows.
                    int scrollWidth = modeLayout.getMeasuredWidth();
                    int maxWidth = DisplayUtil.getScreenWidth(this);

                    if (scrollWidth > maxWidth) {
                        arrowRight.setVisibility(View.VISIBLE);
                    }
                    else {
                        arrowRight.setVisibility(View.GONE);
                    }
                }
                else {
                    // 获取模式列表失败
                    Log.d("HomeManageActivity", "获取模式列表失败");

                    showModeLoadState(2);
                }

                requestDeviceList(userName, receiverId);
                // The waiting dialog is tied to code 510, the same type the device-list reply and
                // its timeout use.
                WaitingDialog.showWithCancelCode(getParent(), "正在获取设备列表...", 510);

                ret = true;
                break;
            }

            // A null member list keeps the previous devices and only shows a parse-error toast.
            // The waiting dialog is dismissed in every outcome.
            case 510: {
                DeviceListPacket msg = (DeviceListPacket)packet;

                if (msg.isSuccess()) {
                    // 获取设备列表成功
                    Log.d("HomeManageActivity", "获取设备列表成功");

                    if (msg.getMembers() == null) {
                        Toast.makeText(this, "设备列表解析错误", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        loadDevices(msg.getMembers());

                        // Binds to currentType as it is now, which tab clicks may have changed
                        // while the request was pending.
                        bindDevices(currentType);
                    }
                }
                else {
                    // 获取设备列表失败
                    Toast.makeText(this, "获取设备列表失败", Toast.LENGTH_SHORT).show();
                }

                WaitingDialog.dismissCurrent();

                deviceListView.p();

                ret = true;
                break;
            }

            // Clears the wait overlay before reporting. This loop keeps scanning after a match, so
            // with duplicate ids the last name wins, unlike getModeName; an unknown id shows an
            // empty name in the brackets.
            case 540: {
                waitLayout.setVisibility(View.INVISIBLE);

                ModeExecutePacket msg = (ModeExecutePacket)packet;

                String modeId = msg.getModeId();

                int size = modeList.size();
                String modeName = "";

                for(int i = 0; i < size; i++){
                    if(modeId.equals(((ArrayList)modeList.get(i)).get(0))){
                        modeName = (String)((ArrayList)modeList.get(i)).get(1);
                    }
                }

                Log.i("HomeManageActivity", "Mode ID:" + modeId + "           ModeName:" + modeName);

                if (msg.isSuccess()) {
                    // 执行模式成功
                    showMessage("模式[" + modeName + "]" + "执行成功");
                }
                else {
                    // 执行模式失败
                    showMessage("模式[" + modeName + "]" + "执行失败");
                }

                ret = true;
                break;
            }

            // The packet text serves as the device id, and action 0 is passed because the result
            // code alone picks the message.
            case 913: {
                ArmPacket msg = (ArmPacket)packet;

                waitLayout.setVisibility(View.INVISIBLE);

                int result = msg.getCode();
                String key = msg.getText();

                onControlResult(result, key, 0);

                ret = true;
                break;
            }

            case 916: {
                DisarmPacket msg = (DisarmPacket)packet;

                waitLayout.setVisibility(View.INVISIBLE);

                int result = msg.getCode();
                String key = msg.getText();

                onControlResult(result, key, 0);

                ret = true;
                break;
            }

            // Logs the interval between sendTimeMillis and this reply's arrival, then passes the
            // code, device id and action to onControlResult.
            case 550: {
                DeviceControlPacket msg = (DeviceControlPacket)packet;

                long now = System.currentTimeMillis();

                Log.d("HomeManageActivity", "send time:" + sendTimeMillis
                    + "   recv time:" + now + "  timeval:" + (now - sendTimeMillis));

                waitLayout.setVisibility(View.INVISIBLE);

                int result = msg.getCode();
                String key = msg.getDeviceId();
                int type = msg.getAction();

                onControlResult(result, key, type);

                ret = true;
                break;
            }

            // On success the received linkage replaces currentLinkage, and the overlay is created
            // or refreshed from it.
            case 575: {
                GetLinkagePacket msg = (GetLinkagePacket)packet;
                if (msg.isSuccess()) {

                    currentLinkage = msg.getLinkage();

                    showLinkageView();
                }
                else {
                    Toast.makeText(this, "获取联动信息失败", Toast.LENGTH_SHORT).show();
                }

                WaitingDialog.dismissCurrent();

                ret = true;
                break;
            }

            // Success follows one of three paths. In setup mode it swaps the edit buttons back to
            // the normal ones. Otherwise, when ignoreNextResult is set, it only clears the flag
            // and keeps the setting page. Failing both, it takes the linkage from the packet and
            // removes the setting page.
            case 573: {
                SetLinkagePacket msg = (SetLinkagePacket)packet;
                if (msg.isSuccess()) {

                    if (inSetupMode) {

                        editButtonGroup.setVisibility(View.GONE);
                        normalButtonGroup.setVisibility(View.VISIBLE);

                        inSetupMode = false;
                    }
                    else {
                        if (ignoreNextResult) {
                            ignoreNextResult = false;
                        }
                        else {
                            currentLinkage = msg.getLinkage();

                            linkageLayout.removeView(linkageSettingView);
                            linkageSettingView = null;
                        }
                    }

                    // Runs on every success path, so draftLinkage must be set before a successful
                    // set reply arrives.
                    currentLinkage.setEntries(draftLinkage.getEntries());

                    showLinkageView();
                }
                else {
                    Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
                }

                WaitingDialog.dismissCurrent();

                ret = true;
                break;
            }

            default:
                ret = super.filterPacket(packet);

                break;
        }

        return  ret;
    }

    /**
     * Timeout events reuse the request type numbers. Each timeout undoes the matching wait state:
     * dialog, overlay or list refresh.
     */
    @Override
    public final boolean filterPacket(BaseEvent event) {
        boolean ret = false;

        switch (event.getType()) {
            // A mode-list timeout still requests the device list, but unlike the reply path it
            // shows no waiting dialog.
            case 520: {
                Toast.makeText(this, "获取模式列表超时", Toast.LENGTH_SHORT).show();
                requestDeviceList(userName, receiverId);

                ret = true;
                break;
            }

            case 510: {
                Toast.makeText(this, "获取设备列表超时", Toast.LENGTH_SHORT).show();
                WaitingDialog.dismissCurrent();
                deviceListView.p();

                ret = true;
                break;
            }

            case 540: {
                waitLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "控制响应超时,请稍后再试", Toast.LENGTH_SHORT).show();

                ret = true;
                break;
            }

            case 913:
            case 916:
            case 550: {
                waitLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "控制响应超时,请稍后再试", Toast.LENGTH_SHORT).show();

                ret = true;
                break;
            }

            // Puts a retry prompt into the overlay's empty view; if triggerListView does not exist
            // yet, showEmptyTip does nothing.
            case 575: {

                if (WaitingDialog.isWaitingShowing()) {
                    WaitingDialog.dismissCurrent();
                }

                showEmptyTip("获取数据失败\n请点击刷新");

                ret = true;
                break;
            }

            case 573: {

                // The timeout toast appears only if the waiting dialog was still up, so a reply
                // that has already closed it keeps the toast from showing.
                if (WaitingDialog.isWaitingShowing()) {
                    WaitingDialog.dismissCurrent();

                    Toast.makeText(this, "设置超时", Toast.LENGTH_SHORT).show();
                }

                ret = true;
                break;
            }

            default: {
                ret = super.filterPacket(event);

                break;
            }
        }

        return ret;
    }

    //====================================================================
    // 联动设置

    /** 当前联动 */
    ContactGroup currentLinkage;

    /**
     * Edited copy of the linkage; a successful set reply copies its entries into currentLinkage.
     */
    ContactGroup draftLinkage;

    /**
     * triggerListView shows the current linkage entries in the overlay, and settingListView holds
     * the candidates on the setting page.
     */
    ListView triggerListView;
    ListView settingListView;
    /**
     * linkageView is inflated once and reused. linkageSettingView is inflated anew by each
     * showLinkageSetting and removed and nulled when a set reply is taken from the packet.
     */
    View linkageView;
    View linkageSettingView;
    LinearLayout linkageLayout;

    LinearLayout normalButtonGroup;
    LinearLayout editButtonGroup;

    Map entryTimers;

    ScrollView devScrollView;

    /** 进入设置模式 */
    boolean inSetupMode = false;

    /** 是否越过下一个设置结果 */
    boolean ignoreNextResult = false;

    /**
     * The first call inflates the overlay and wires its buttons; later calls only hand the new
     * entries to the existing adapter. Both paths then update the edit button and the empty tip,
     * and attach the overlay if needed.
     */
    final void showLinkageView() {
        if (linkageView == null) {
            linkageView = getLayoutInflater().inflate(R.layout.linkage_view_layout, null);

            TextView tvName = (TextView)linkageView.findViewById(R.id.tvName);

            triggerListView = (ListView)linkageView.findViewById(R.id.triggerListView);
            LinkageViewAdapter adapter =
                    new LinkageViewAdapter(this, this, currentLinkage.getEntries());
            triggerListView.setAdapter(adapter);

            // The group id is used as a device id to look up the name shown in the header.
            tvName.setText(getDeviceName("" + currentLinkage.getGroupId()));

            normalButtonGroup = (LinearLayout)linkageView.findViewById(R.id.layoutBtnGroup1);

            Button btnSet = (Button)linkageView.findViewById(R.id.btnSet);

            Button btnReturn = (Button)linkageView.findViewById(R.id.btnReturn);

            editButtonGroup = (LinearLayout)linkageView.findViewById(R.id.layoutBtnGroup2);

            Button btnOk = (Button)linkageView.findViewById(R.id.btnOk);

            Button btnCancel = (Button)linkageView.findViewById(R.id.btnCancel);

            btnSet.setOnClickListener(new HideOverlayClickListener(this));

            btnReturn.setOnClickListener(new RemoveOverlayClickListener(this));

            btnOk.setOnClickListener(new SaveTimersClickListener(this));

            btnCancel.setOnClickListener(new ExitEditClickListener(this));
        }
        else {
            LinkageViewAdapter adapter = (LinkageViewAdapter)triggerListView.getAdapter();
            adapter.setItems(currentLinkage.getEntries());
        }

        Button btnEdit = (Button)linkageView.findViewById(R.id.btnEdit);

        // Editing is offered only for a non-empty linkage whose first entry has type 0, the device
        // type that showLinkageSetting assigns to lamp entries.
        if (currentLinkage.isEmpty() || ((ContactEntry)currentLinkage.getEntries().get(0)).getType() == 1) {
            btnEdit.setVisibility(View.GONE);
        }
        else {
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setOnClickListener(new EnterEditClickListener(this));
        }

        // Resets the empty-view text on every show, replacing a retry prompt left by an earlier
        // 575 timeout.
        showEmptyTip("当前设备未设置联动");

        // Attached only when it has no parent, because adding a view that already has a parent
        // throws IllegalStateException.
        if (linkageView.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            linkageLayout.addView(linkageView, params);
        }

        linkageView.setVisibility(View.VISIBLE);

        linkageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stacks a newly inflated setting page on the linkage layout. It builds one candidate list
     * from lamp devices and one from modes. Entries already in the linkage are pre-checked only in
     * the list matching the linkage's type; the rest get defaults.
     */
    final void showLinkageSetting() {
        linkageSettingView = getLayoutInflater().inflate(R.layout.linkage_setting_layout, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        linkageLayout.addView(linkageSettingView, params);

        TextView tvName = (TextView)linkageSettingView.findViewById(R.id.tvName);

        settingListView = (ListView)linkageSettingView.findViewById(R.id.triggerListView);

        int radioId = R.id.rbEquipType;

        RadioGroup types = (RadioGroup)linkageSettingView.findViewById(R.id.rgLinkageType);

        ArrayList list1 = new ArrayList();
        ArrayList list2 = new ArrayList();

        List entries = currentLinkage.getEntries();

        // The starting type follows the first entry: an empty linkage or a type-0 first entry
        // starts on equipment, anything else on modes.
        if (entries.size() == 0 || ((ContactEntry)entries.get(0)).getType() == 0) {
            radioId = R.id.rbEquipType;

            types.check(radioId);
        }
        else {
            radioId = R.id.rbModeType;

            types.check(radioId);
        }

        // Turns the checked radio id back into 0 for equipment or 1 for modes, the same codes
        // stored in entry types.
        int type = 0;

        if (radioId == R.id.rbEquipType) {
            type = 0;
        }
        else if (radioId == R.id.rbModeType) {
            type = 1;
        }

        // Only the LAMP bucket supplies device candidates; other device types are never offered
        // here.
        ArrayList rawData = (ArrayList)devicesByType.get(DeviceType.LAMP);

        if (rawData != null) {
            for (Object rawItem : rawData) {
                ArrayList item = (ArrayList)rawItem;
                LinkageSettingItem settingItem = new LinkageSettingItem(this);

                String devId = (String)item.get(0);

                if (type == 0) {
                    for (Object rawEntry : entries) {
                        ContactEntry entry = (ContactEntry)rawEntry;
                        // Ids are compared as strings, so entry id 12 matches device "12" but
                        // would not match "012".
                        if (devId.equals("" + entry.getId())) {
                            settingItem.model.copyFrom(entry);

                            settingItem.checked = true;

                            break;
                        }
                    }
                }

                if (!settingItem.checked) {
                    // Unchecked candidates get parent id 1, order 0 and visibility on; a device id
                    // that is not numeric makes Integer.parseInt throw.
                    settingItem.model.setId(Integer.parseInt(devId));
                    settingItem.model.setParentId(1);
                    settingItem.model.setType(0);
                    settingItem.model.setOrder(0);
                    settingItem.model.setVisible(true);
                }

                settingItem.name = (String)item.get(1);

                list1.add(settingItem);
            }
        }

        // Mode candidates come from the static modeList, so they reflect the last mode-list reply
        // received by any instance.
        rawData = modeList;

        if (rawData != null) {
            for (Object rawItem : rawData) {
                ArrayList item = (ArrayList)rawItem;
                LinkageSettingItem settingItem = new LinkageSettingItem(this);

                String devId = (String)item.get(0);

                if (type == 1) {
                    for (Object rawEntry : entries) {
                        ContactEntry entry = (ContactEntry)rawEntry;
                        if (devId.equals("" + entry.getId())) {
                            settingItem.model.copyFrom(entry);

                            settingItem.checked = true;

                            break;
                        }
                    }
                }

                if (!settingItem.checked) {
                    settingItem.model.setId(Integer.parseInt(devId));
                    settingItem.model.setParentId(1);
                    settingItem.model.setType(1);
                    settingItem.model.setOrder(0);
                    settingItem.model.setVisible(true);
                }

                settingItem.name = (String)item.get(1);

                list2.add(settingItem);
            }
        }

        // The adapter receives both lists and the starting type. Both lists are built whatever the
        // type, so switching the radio group only has to change which list is shown.
        LinkageSettingAdapter adapter =
                new LinkageSettingAdapter(this, this, type, list1, list2);
        settingListView.setAdapter(adapter);

        tvName.setText(getDeviceName("" + currentLinkage.getGroupId()));

        Button btnSet = (Button)linkageSettingView.findViewById(R.id.btnSet);

        Button btnReturn = (Button)linkageSettingView.findViewById(R.id.btnReturn);

        types.setOnCheckedChangeListener(new LinkageTypeCheckListener(this));

        btnSet.setOnClickListener(new SaveConfigClickListener(this));

        btnReturn.setOnClickListener(new DismissPopupClickListener(this));

        // The setting page is added above the overlay in linkageLayout, and the layout is made
        // visible in case it was hidden.
        linkageLayout.setVisibility(View.VISIBLE);
    }

}
