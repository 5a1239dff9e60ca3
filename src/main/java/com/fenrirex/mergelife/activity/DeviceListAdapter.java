/*
 * Builds the home screen's device rows from per-type lists of string rows. getView picks one of
 * six row layouts by currentType and keeps that layout's views in a holder set as the view's tag.
 * It also wires most buttons through bindItemButton to one shared DeviceCtrlClickListener, which
 * reads each button's DeviceTag to send the command. Air-conditioner rows share tempValues with
 * the plus and minus listeners and with the set button, keyed by display name. Each row's icon
 * shows open or closed depending on whether its status field equals 1.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter over devices, a map from DeviceType to a list of rows. Each row is a list: index 0 is
 * the device id, 1 the display name and 4 a status string. Only the list for currentType is shown,
 * and setType switches it.
 */
final class DeviceListAdapter extends BaseAdapter {
    /**
     * Used here to inflate rows. DeviceCtrlClickListener also uses it to read the default
     * temperature string.
     */
    Context context;
    /**
     * One instance serves every tagged button and tells them apart by the DeviceTag on the clicked
     * view.
     */
    DeviceCtrlClickListener clickListener = new DeviceCtrlClickListener(
            this);
    /**
     * The type whose list getCount, getItem and getView read. getView also stamps it on each
     * holder, so a recycled view of another type gets re-inflated.
     */
    DeviceType currentType;
    final HomeManageActivity homeActivity;
    Map devices;
    /**
     * The type shown before the last setType call. It equals currentType right after construction.
     */
    DeviceType previousType;
    /**
     * Temperature per air-conditioner display name, stored as Integer values. Two rows with the
     * same name share one entry.
     */
    Map tempValues = new HashMap();

    /**
     * The map is kept by reference, so later changes to it appear once the list is refreshed.
     */
    public DeviceListAdapter(HomeManageActivity homeManageActivity, Context context, Map map, DeviceType deviceType) {
        this.homeActivity = homeManageActivity;
        this.context = context;
        this.devices = map;
        this.currentType = deviceType;
        this.previousType = deviceType;
    }

    /**
     * Binds a button to row index with action code action. The tag and listener are created only
     * on the first bind, so a reused view keeps its first action code. Later binds refresh just
     * viewId, index and deviceId. A null button is skipped.
     */
    private void bindItemButton(View view, int index, int action) {
        if (view != null) {
            DeviceTag deviceTag = (DeviceTag) view.getTag();
            if (deviceTag == null) {
                deviceTag = new DeviceTag(this.homeActivity);
                deviceTag.action = String.valueOf(action);
                view.setTag(deviceTag);
                view.setOnClickListener(this.clickListener);
            }
            deviceTag.viewId = view.getId();
            deviceTag.index = index;
            // deviceId is read again on every bind because a reused view may now show a different
            // row.
            deviceTag.deviceId = (String) ((ArrayList) ((ArrayList) this.devices
                    .get(this.currentType)).get(index)).get(0);
        }
    }

    @Override
    public final int getCount() {
        // A type with no list in the map counts as zero rows instead of throwing.
        return this.devices.get(this.currentType) == null ? 0
                : ((ArrayList) this.devices.get(this.currentType)).size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the raw row list. An index outside the current type's list throws.
        return ((ArrayList) this.devices.get(this.currentType)).get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row position doubles as the id, so ids follow position rather than device.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        // A recycled view is reused only if its holder was last bound for currentType. After a tab
        // switch the old rows are replaced, because each type has its own holder class and layout.
        // Every branch below sets a BaseViewHolder tag, which is what makes this cast hold.
        if (view == null || ((BaseViewHolder) view.getTag()).item != this.currentType) {
            LayoutInflater from = LayoutInflater.from(this.context);
            // Each case looks up its views once and keeps them in the holder, so later binds of a
            // reused view skip findViewById.
            switch (currentType) {
                case CURTAIN:
                    inflate = from.inflate(R.layout.dev_curtain_item, null);
                    CurtainViewHolder curtainViewHolder = new CurtainViewHolder(this.homeActivity);
                    curtainViewHolder.nameView = (TextView) inflate.findViewById(R.id.tvDevName);
                    curtainViewHolder.iconView = (ImageView) inflate.findViewById(R.id.ivDevStatusIcon);
                    curtainViewHolder.openButton = (Button) inflate.findViewById(R.id.btnDevOpen);
                    curtainViewHolder.closeButton = (Button) inflate.findViewById(R.id.btnDevClose);
                    curtainViewHolder.stopButton = (Button) inflate.findViewById(R.id.btnDevStop);
                    inflate.setTag(curtainViewHolder);
                    break;
                case AIRCOND:
                    inflate = from.inflate(R.layout.dev_aircond_item, null);
                    AircondViewHolder aircondHolder = new AircondViewHolder(this.homeActivity);
                    aircondHolder.nameView = (TextView) inflate.findViewById(R.id.tvDevName);
                    aircondHolder.iconView = (ImageView) inflate.findViewById(R.id.ivDevStatusIcon);
                    aircondHolder.openButton = (Button) inflate.findViewById(R.id.btnDevOpen);
                    aircondHolder.closeButton = (Button) inflate.findViewById(R.id.btnDevClose);
                    aircondHolder.modeButton = (Button) inflate.findViewById(R.id.btnDevMode);
                    aircondHolder.windSpeedButton = (Button) inflate.findViewById(R.id.btnDevWindSpeed);
                    aircondHolder.swingButton = (Button) inflate.findViewById(R.id.btnDevSwing);
                    // In this layout plus and minus are ImageButtons, and they are wired to the
                    // temperature listeners, not to bindItemButton.
                    aircondHolder.plusButton = (ImageButton) inflate.findViewById(R.id.btnDevPlus);
                    aircondHolder.minusButton = (ImageButton) inflate.findViewById(R.id.btnDevMinus);
                    aircondHolder.tempText = (TextView) inflate.findViewById(R.id.etTemperature);
                    aircondHolder.setButton = (Button) inflate.findViewById(R.id.btnDevSet);
                    inflate.setTag(aircondHolder);
                    break;
                case ALARM:
                    inflate = from.inflate(R.layout.dev_alarm_item, null);
                    AlarmViewHolder alarmHolder = new AlarmViewHolder(this.homeActivity);
                    alarmHolder.nameView = (TextView) inflate.findViewById(R.id.tvDevName);
                    alarmHolder.iconView = (ImageView) inflate.findViewById(R.id.ivDevStatusIcon);
                    alarmHolder.openButton = (Button) inflate.findViewById(R.id.btnDevOpen);
                    alarmHolder.closeButton = (Button) inflate.findViewById(R.id.btnDevClose);
                    alarmHolder.linkageButton = (Button) inflate.findViewById(R.id.btnDevLinkage);
                    inflate.setTag(alarmHolder);
                    break;
                case EQUIP:
                    inflate = from.inflate(R.layout.dev_equip_item, null);
                    EquipViewHolder equipHolder = new EquipViewHolder(this.homeActivity);
                    equipHolder.nameView = (TextView) inflate.findViewById(R.id.tvDevName);
                    equipHolder.iconView = (ImageView) inflate.findViewById(R.id.ivDevStatusIcon);
                    equipHolder.openButton = (Button) inflate.findViewById(R.id.btnDevOpen);
                    equipHolder.closeButton = (Button) inflate.findViewById(R.id.btnDevClose);
                    equipHolder.plusButton = (Button) inflate.findViewById(R.id.btnDevPlus);
                    equipHolder.minusButton = (Button) inflate.findViewById(R.id.btnDevMinus);
                    equipHolder.okButton = (ImageButton) inflate.findViewById(R.id.btnDevOk);
                    equipHolder.pauseButton = (ImageButton) inflate.findViewById(R.id.btnDevPause);
                    equipHolder.prevButton = (ImageButton) inflate.findViewById(R.id.btnDevPrev);
                    equipHolder.nextButton = (ImageButton) inflate.findViewById(R.id.btnDevNext);
                    equipHolder.controlLayout = (LinearLayout) inflate.findViewById(R.id.lLayoutDevCtl2);
                    inflate.setTag(equipHolder);
                    break;
                case MONITOR:
                    inflate = from.inflate(R.layout.dev_monitor_item, null);
                    // Monitor rows fill in no iconView. That is why the icon switches below leave
                    // MONITOR to their default branch.
                    MonitorViewHolder monitorHolder = new MonitorViewHolder(homeActivity);
                    monitorHolder.nameView = (TextView) inflate.findViewById(R.id.tvDevName);
                    monitorHolder.monitorButton = (Button) inflate.findViewById(R.id.btnMonitor);
                    monitorHolder.playbackButton = (Button) inflate.findViewById(R.id.btnMonitorPlayback);
                    monitorHolder.settingButton = (Button) inflate.findViewById(R.id.btnMonitorSetting);
                    inflate.setTag(monitorHolder);
                    break;
                default:
                    // LAMP is the only type without its own case, so it uses the generic control
                    // layout and holder.
                    inflate = from.inflate(R.layout.dev_ctrl_item, null);
                    CtrlDeviceViewHolder device = new CtrlDeviceViewHolder(this.homeActivity);
                    device.nameView = (TextView) inflate.findViewById(R.id.tvDevName);
                    device.iconView = (ImageView) inflate.findViewById(R.id.ivDevStatusIcon);
                    device.openButton = (Button) inflate.findViewById(R.id.btnDevOpen);
                    device.closeButton = (Button) inflate.findViewById(R.id.btnDevClose);
                    device.plusButton = (Button) inflate.findViewById(R.id.btnDevPlus);
                    device.minusButton = (Button) inflate.findViewById(R.id.btnDevMinus);
                    inflate.setTag(device);
                    break;
            }
            view = inflate;
        }
        // From here the view is either a reused view or a fresh one, and in both cases its holder
        // matches currentType.
        inflate = view;
        BaseViewHolder viewHolder = (BaseViewHolder) inflate.getTag();
        switch (currentType) {
            case CURTAIN:
                CurtainViewHolder curtainViewHolder = (CurtainViewHolder) viewHolder;
                // Stamping the type lets the reuse check above recognise this view on a later
                // call.
                curtainViewHolder.item = this.currentType;
                curtainViewHolder.nameView.setText((CharSequence) ((ArrayList) ((ArrayList) this.devices
                        .get(this.currentType)).get(i)).get(1));
                // Curtain codes are 1 for open, 0 for close and 2 for stop.
                // DeviceCtrlClickListener sends each one with the row's device id.
                bindItemButton(curtainViewHolder.openButton, i, 1);
                bindItemButton(curtainViewHolder.closeButton, i, 0);
                bindItemButton(curtainViewHolder.stopButton, i, 2);
                break;
            case AIRCOND:
                AircondViewHolder aircondViewHolder = (AircondViewHolder) viewHolder;
                aircondViewHolder.item = currentType;
                String str = (String) ((ArrayList) ((ArrayList) devices
                        .get(currentType)).get(i)).get(1);
                aircondViewHolder.nameView.setText(str);
                // A temperature set with plus or minus survives rebinding and view recycling
                // because it is looked up by name, not kept in the view.
                Integer num = (Integer) tempValues.get(str);
                if (num != null) {
                    aircondViewHolder.tempText.setText(String.valueOf(num));
                } else {
                    // With no stored value the text falls back to the default_temp resource, which
                    // the temperature listeners then parse as an int.
                    aircondViewHolder.tempText.setText(R.string.default_temp);
                }
                bindItemButton(aircondViewHolder.openButton, i, 1);
                bindItemButton(aircondViewHolder.closeButton, i, 0);
                bindItemButton(aircondViewHolder.modeButton, i, 2);
                bindItemButton(aircondViewHolder.windSpeedButton, i, 3);
                bindItemButton(aircondViewHolder.swingButton, i, 4);
                // The set button gets code 6, but DeviceCtrlClickListener recognises it by view id
                // and overwrites the action with the temperature minus 12. For example, 24 gives
                // (24 + 6) - 18 = "12".
                bindItemButton(aircondViewHolder.setButton, i, 6);
                // These buttons are tagged with the temperature view, not a DeviceTag, so they
                // stay outside DeviceCtrlClickListener. New listeners are attached on each bind so
                // that they hold the current holder.
                aircondViewHolder.plusButton.setTag(aircondViewHolder.tempText);
                aircondViewHolder.plusButton.setOnClickListener(new AcTempUpClickListener(this, aircondViewHolder));
                aircondViewHolder.minusButton.setTag(aircondViewHolder.tempText);
                aircondViewHolder.minusButton.setOnClickListener(new AcTempDownClickListener(this, aircondViewHolder));
                break;
            case ALARM:
                AlarmViewHolder alarmViewHolder = (AlarmViewHolder) viewHolder;
                alarmViewHolder.item = this.currentType;
                alarmViewHolder.nameView.setText((CharSequence) ((ArrayList) ((ArrayList) this.devices
                        .get(this.currentType)).get(i)).get(1));
                // Alarm codes are 1 for arm, 0 for disarm and 2 for linkage, matching the branches
                // in DeviceCtrlClickListener.
                bindItemButton(alarmViewHolder.openButton, i, 1);
                bindItemButton(alarmViewHolder.closeButton, i, 0);
                bindItemButton(alarmViewHolder.linkageButton, i, 2);
                break;
            case MONITOR:
                MonitorViewHolder monitorViewHolder = (MonitorViewHolder) viewHolder;
                monitorViewHolder.item = this.currentType;
                monitorViewHolder.nameView.setText((CharSequence) ((ArrayList) ((ArrayList) devices
                        .get(currentType)).get(i)).get(1));
                // Monitor buttons get new listeners on each bind. They act on the activity's
                // receiver and user, not on the row's device id.
                monitorViewHolder.monitorButton.setOnClickListener(new MonitorClickListener(this));
                monitorViewHolder.playbackButton.setOnClickListener(new MonitorPlaybackClickListener(this));
                monitorViewHolder.settingButton.setOnClickListener(new ParamSettingClickListener(this));
                break;
            case EQUIP:
                EquipViewHolder equipViewHolder = (EquipViewHolder) viewHolder;
                equipViewHolder.item = this.currentType;
                equipViewHolder.nameView.setText((CharSequence) ((ArrayList) ((ArrayList) this.devices
                        .get(this.currentType)).get(i)).get(1));
                // Equipment codes are 1 for open and 0 for close, then 2 to 7 for plus, minus, ok,
                // pause, previous and next in turn.
                bindItemButton(equipViewHolder.openButton, i, 1);
                bindItemButton(equipViewHolder.closeButton, i, 0);
                bindItemButton(equipViewHolder.plusButton, i, 2);
                bindItemButton(equipViewHolder.minusButton, i, 3);
                bindItemButton(equipViewHolder.okButton, i, 4);
                bindItemButton(equipViewHolder.pauseButton, i, 5);
                bindItemButton(equipViewHolder.prevButton, i, 6);
                bindItemButton(equipViewHolder.nextButton, i, 7);
                break;
            default:
                CtrlDeviceViewHolder ctrlDeviceViewHolder = (CtrlDeviceViewHolder) viewHolder;
                ctrlDeviceViewHolder.item = this.currentType;
                ctrlDeviceViewHolder.nameView.setText((CharSequence) ((ArrayList) ((ArrayList) this.devices
                        .get(this.currentType)).get(i)).get(1));
                // Lamp codes are 1 for open, 0 for close, 2 for plus and 3 for minus. The labels
                // are set from ctrl_open and ctrl_close on every bind.
                bindItemButton(ctrlDeviceViewHolder.openButton, i, 1);
                bindItemButton(ctrlDeviceViewHolder.closeButton, i, 0);
                bindItemButton(ctrlDeviceViewHolder.plusButton, i, 2);
                bindItemButton(ctrlDeviceViewHolder.minusButton, i, 3);
                ctrlDeviceViewHolder.openButton.setText(R.string.ctrl_open);
                ctrlDeviceViewHolder.closeButton.setText(R.string.ctrl_close);
                break;
        }
        // Every row, monitor rows included, needs a numeric string at index 4. A value of 1 picks
        // the open icon, any other number picks the closed icon, and a non-number throws
        // NumberFormatException.
        if (Integer.parseInt((String) ((ArrayList) ((ArrayList) this.devices
                .get(this.currentType)).get(i)).get(4)) != 1) {
            // Types without a case, such as MONITOR, fall to default and leave the icon untouched.
            switch (this.currentType) {
                case LAMP:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_lamp_closed);
                    break;
                case CURTAIN:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_curtain_closed);
                    break;
                case AIRCOND:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_aircond_closed);
                    break;
                case ALARM:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_alarm_closed);
                    break;
                case EQUIP:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_equip_closed);
                    break;
                default:
                    break;
            }
        } else {
            switch (this.currentType) {
                case LAMP:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_lamp_open);
                    break;
                case CURTAIN:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_curtain_open);
                    break;
                case AIRCOND:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_aircond_open);
                    break;
                case ALARM:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_alarm_open);
                    break;
                case EQUIP:
                    viewHolder.iconView.setImageResource(R.drawable.home_manage_dev_equip_open);
                    break;
                default:
                    break;
            }
        }
        return inflate;
    }

    /**
     * notifyDataSetChanged makes the list call getView again. There the type check builds fresh
     * rows for the new type, and getCount reads the new type's list.
     */
    public final void setType(DeviceType deviceType) {
        this.previousType = this.currentType;
        this.currentType = deviceType;
        notifyDataSetChanged();
    }
}
