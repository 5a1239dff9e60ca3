package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.model.ContactGroup;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.request.DeviceControlRequest;
import com.fenrirex.mergelife.request.GetLinkageRequest;
import com.fenrirex.mergelife.request.DisarmRequest;
import com.fenrirex.mergelife.request.ArmRequest;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

import java.util.ArrayList;

/**
 * Shared handler for device buttons. Reads the DeviceTag, builds a request for that device and
 * action, and dispatches it with one resend after a timeout. Rapid repeat clicks are dropped.
 */
final class DeviceCtrlClickListener extends ThrottledClickListener {
    final DeviceListAdapter adapter;

    DeviceCtrlClickListener(DeviceListAdapter deviceListAdapter) {
        this.adapter = deviceListAdapter;
    }

    @Override
    public final void onClick(View view) {
        if (!ClickThrottle.checkRapidAction()) {
            DeviceTag deviceTag = (DeviceTag) view.getTag();
            // The set button's action comes from the temperature as (t + 6) - 18. For example 24
            // gives "12", and the range 18 to 27 gives 6 to 15. The tag's action is overwritten on
            // every click.
            if (deviceTag.viewId == R.id.btnDevSet) {
                String str = (String) ((ArrayList) ((ArrayList) this.adapter.devices
                        .get(this.adapter.currentType)).get(deviceTag.index)).get(1);
                Integer num = (Integer) this.adapter.tempValues.get(str);
                if (num == null) {
                    // With no adjusted value, the default_temp string is parsed, so it must be a
                    // plain integer.
                    num = Integer.parseInt(this.adapter.context
                            .getResources().getString(R.string.default_temp));
                }
                deviceTag.action = String.valueOf((num + 6) - 18);
            }
            BaseEvent event = null;
            // Branches on the activity's type, not the adapter's.
            if (this.adapter.homeActivity.currentType == DeviceType.ALARM) {
                // Alarm actions: "1" sends an ArmRequest, "0" a DisarmRequest and "2" a
                // linkage request.
                if (deviceTag.action.equals("1")) {
                    event = new ArmRequest(this.adapter.homeActivity.userName,
                            this.adapter.homeActivity.authPassword,
                            HomeManageActivity.receiverId,
                            deviceTag.deviceId);
                } else if (deviceTag.action.equals("0")) {
                    event = new DisarmRequest(this.adapter.homeActivity.userName,
                            this.adapter.homeActivity.authPassword,
                            HomeManageActivity.receiverId,
                            deviceTag.deviceId);
                } else if (deviceTag.action.equals("2")) {
                    // Linkage keeps the device id as a ContactGroup on the activity, so the id
                    // must parse as an int. The request is dispatched and a cancellable waiting
                    // dialog shown, and the method returns before sendTimeMillis and the waiting
                    // layout are set.
                    this.adapter.homeActivity.currentLinkage = new ContactGroup(
                            Integer.parseInt(deviceTag.deviceId),
                            1);
                    event = new GetLinkageRequest(this.adapter.homeActivity.userName,
                            HomeManageActivity.receiverId,
                            deviceTag.deviceId);
                    event.setRetryCount(1);
                    this.adapter.homeActivity.dispatch(
                            this.adapter.homeActivity.getClientSession().getConnector(),
                            event);
                    WaitingDialog.showWithCancelCode(this.adapter.homeActivity.getParent(),
                            "正在获取联动信息...",
                            575);
                    return;
                }
            } else {
                event = new DeviceControlRequest(this.adapter.homeActivity.userName,
                        this.adapter.homeActivity.authPassword,
                        HomeManageActivity.receiverId,
                        deviceTag.deviceId,
                        deviceTag.action);
            }
            event.setRetryCount(1);
            this.adapter.homeActivity.dispatch(this.adapter.homeActivity
                    .getClientSession().getConnector(), event);
            this.adapter.homeActivity.sendTimeMillis = System.currentTimeMillis();
            // The waiting layout appears together with the recorded send time.
            this.adapter.homeActivity.waitLayout.setVisibility(View.VISIBLE);
        }
    }
}
