/*
 * Java side of the native JLTun library: native methods set up the environment, start and stop
 * device monitoring and set stream parameters. The static methods monitorNotify, recvVideoData and
 * tunNotify write into the single shared mTunInfo and hand it to the registered MonitorCallback.
 * Because one TunInfo object is reused for every notification, a callback must read it at once or
 * keep copy(). Register the callback before monitoring starts: without one, recvVideoData and
 * tunNotify deliver nothing, while monitorNotify still updates the fields.
 */
package com.fenrirex.mergelife.jni;

import android.util.Log;

public class JLTun {
    private static final String TAG = "JLTun";

    /**
     * Values carried in TunInfo.msgType.
     */
    public static final int TUN_MSG_REQ_FAILED          = -1; // 请求失败
    public static final int TUN_MSG_CONN_SUCCESS        = 1;  // 穿透服务数据发送连接成功
    public static final int TUN_MSG_START_CONN          = 3;  // 穿透服务数据发送开始连接
    public static final int TUN_MSG_MONITOR_VIDEO_TRANS_REQ = 5;  // 穿透服务监控数据发送请求
    public static final int TUN_MSG_MONITOR_VIDEO_DATA  = 7;  // 穿透服务视频数据回调
    public static final int TUN_MSG_MONITOR_P2P_TIMEOUT = 9;  // 穿透服务p2p通道建立超时
    public static final int TUN_MSG_MONITOR_TRANS_TIMEOUT   = 10; // 穿透服务视频发送超时
    public static final int TUN_MSG_MONITOR_PARAM_RESULT    = 11; // 穿透服务监控视频回传参数设置结果
    public static final int TUN_MSG_MONITOR_REQ_ERR         = 12; // 穿透服务监控请求错误

    public static final int MONITOR_REQ_ERR_NO_CAMERA       = 0;  // 没有摄像头
    public static final int MONITOR_REQ_ERR_BAD_CAMERA      = 1;  // 坏的摄像头
    public static final int MONITOR_REQ_ERR_CAMERA_OCCUPIED = 2;  // 摄像头被占用

    /** What one tunnel notification carries; filled by monitorNotify and recvVideoData. */
    public static class TunInfo implements Cloneable {
        public int    msgType;
        public int    result;
        public long   sid;
        public String localIp;
        public int    localPort;
        public String svrIp;
        public int    svrPort;
        public byte[] data;
        public String userId;

        /** A copy that later notifications leave as it is. */
        public TunInfo copy() {
            try {
                // Object.clone is shallow, so the copy shares the data array with the original.
                return (TunInfo) clone();
            } catch (CloneNotSupportedException e) {
                // Cannot happen, since TunInfo implements Cloneable.
                throw new AssertionError(e);
            }
        }
    }

    /** Receives every tunnel notification (see setMonitorCallback). */
    public interface MonitorCallback {
        void notify(TunInfo info);
    }

    /**
     * Holds a single listener; a new call replaces it, and null turns delivery off.
     */
    private static MonitorCallback mMonCallback;
    public static TunInfo         mTunInfo  = new TunInfo();

    static {
        // Runs on first use of the class; if the library cannot be found, an UnsatisfiedLinkError
        // is thrown.
        System.loadLibrary("JLTun");
    }

    public static native int initEnv(String path, int netType, String appId, int uid, String firmware, String token);

    public static void recvVideoData(String devId, byte[] data) {
        if (mMonCallback != null) {
            // Only msgType and data change; sid, addresses and result keep whatever the last
            // monitorNotify stored.
            mTunInfo.msgType = TUN_MSG_MONITOR_VIDEO_DATA;
            mTunInfo.data    = data;
            mMonCallback.notify(mTunInfo);
        }
    }

    public static native long startMonitor(String devId);

    public static native void stopMonitor(long sid, String devId);

    public static native void uninit();

    public static void setMonitorCallback(MonitorCallback callback) {
        mMonCallback = callback;
    }

    public static native byte[] getTransMonitorData();

    public static native int setMonitorParam(String devId, int frameType, int bps, int fps);

    public static void monitorNotify(long sid, int msgType, int result, String src, int srcPort, String dst, int dstPort) {
        String notify;
        // A result of 1 logs the full source-to-destination pair; any other value logs only the
        // code.
        if (result == 1) {
            notify = "sid[" + sid + "] res[" + result + "] [" + src + ":" + srcPort + "]->[" + dst + ":" + dstPort + "]";
            Log.d(TAG, notify);
        } else {
            Log.d(TAG, "notifyMsg:" + result);
        }

        // data and userId are left unchanged, so stale video bytes can remain visible to the
        // callback.
        mTunInfo.msgType    = msgType;
        mTunInfo.result     = result;
        mTunInfo.sid        = sid;
        mTunInfo.localIp    = src;
        mTunInfo.localPort  = srcPort;
        mTunInfo.svrIp      = dst;
        mTunInfo.svrPort    = dstPort;

        if (mMonCallback != null) {
            mMonCallback.notify(mTunInfo);
        }
    }
    public static void tunNotify() {
        if (mMonCallback != null) {
            // Sets nothing itself; it re-delivers whatever mTunInfo currently holds, including
            // userId, which none of these methods assign.
            Log.d(TAG, "tunNotify: msyType:" + mTunInfo.msgType + "  from:" + mTunInfo.userId +  "  result:" + mTunInfo.result);
            mMonCallback.notify(mTunInfo);
        }
    }
}
