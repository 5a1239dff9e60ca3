/*
 * Displays live, relayed or recorded video on an Android SurfaceView through a native player
 * library, which is reached by handle-based native methods. startPlay or createTransPlayer creates
 * a player handle and starts a VideoPlay thread. That thread waits for the surface, optionally
 * starts network play and recording, then polls VideoCheck until mbPlaystate goes negative. Frames
 * drawn through drawImagebyte are scaled and centred by a matrix built once per layout. A capture
 * flag set by Capture makes the next frame get copied and posted to msgHandler, which writes a
 * JPEG on the handler's thread and reports it through ISdkPlayerCallback. The bview flag, set by
 * the surface callbacks, gates every thread and draw path.
 */
package ISdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频播放控件，通常直流摄像头和网络摄像头 使用这个控件进行播放。
 * 
 */
public class ISdkPlayer extends SurfaceView implements SurfaceHolder.Callback {

	public static final int DEFAULT_BAUDRATE = 80;
	public static final int DEFAULT_FPS = 10;
	private static final String TAG = "ISdkPlayer";
	private static final int T_MEDIA_NOP = 0;
	// 视频分辨率
	public static final int VIDEO_RESOLUTION_DEFAULT = 0;
	public static final int VIDEO_RESOLUTION_176_144 = 1;
	public static final int VIDEO_RESOLUTION_320_240 = 2;
	public static final int VIDEO_RESOLUTION_352_288 = 3;
	public static final int VIDEO_RESOLUTION_640_480 = 4;
	public static final int VIDEO_RESOLUTION_D1 = 5;
	public static final int VIDEO_RESOLUTION_720P = 6;
	public static final int VIDEO_RESOLUTION_1080P = 7;

	/**
	 * 回调接口，用于返回播放文件，录像和截图操作的执行最终结果
	 * @see ISdkPlayer#setCallback(ISdkPlayerCallback)
	 *
	 */
	public static interface ISdkPlayerCallback {
		void onCaptureFinished(String filepath);

		void onRecorderFinished(String filepath);

		void onPlayFileFinished(String filepath);
	}

	// 窗口位置
	int mPosX = 0, mPosY = 0, mOrgX = 0, mOrgY = 0;

	// 显示窗口大小
	int mDisplayWidth = 0, mDisplayHeight = 0;

	// 本地IP地址
	String m_localIP = "0.0.0.0";

	// 本地端口
	int m_localPort;

	// 直播ip
	String m_liveIP;

	// 直播端口
	int m_nPort;

	// 播放文件路径
	String m_fPath;

	// 录像保存路径
	String m_strRecDir;

	// 播放器句柄
	int mPlayerHandle;

	// 播放流程线程
	VideoPlay videoTh;

	private final int PLAYS_L_THRDRUN = 0;
	private final int PLAYS_L_ = 1;
	// Surface 是否可用
	boolean bview = false;
	// 截图标志
	boolean mbCapture = false;
	String mCapturePath = "";
	/**
	 * Play states are ordered: VideoPlay keeps polling while mbPlaystate >= PLAYSTATE_READY (0),
	 * so the -1 written by StopPlayer is what ends its loop.
	 */
	private final int PLAYSTATE_READY = 0;
	private final int PLAYSTATE_PLAYING = 1;
	private final int PLAYSTATE_STOPDECODE = 2;
	private final int PLAYSTATE_FINISHED = 3;
	private final int PLAYSTATE_DECODEOVER = 4;
	/**
	 * Codes for msgHandler. PLAYMSG_AUDIO_DONE and PLAYMSG_VIDEO_DONE set the done flags,
	 * PLAYMSG_CAPTURE carries a Bitmap in obj, and PLAYFILE_DONE carries the file path in obj.
	 */
	private final int PLAYMSG_AUDIO_DONE = 0;
	private final int PLAYMSG_VIDEO_DONE = 1;
	private final int PLAYMSG_CAPTURE = 2;
	private final int PLAYFILE_DONE = 3;
	ISdkPlayerCallback mCallback;

	Paint mPaint = new Paint();
	Matrix mMatrix;
	Canvas canvas;

	SurfaceHolder surfaceHolder;
	/**
	 * True only while FilePlayThread runs its native calls; playFile waits for it to drop before
	 * starting another file.
	 */
	boolean mFilePlaying = false;
	boolean mbaudiodone;
	boolean mbvideodone;

	/**
	 * Set by createTransPlayer. VideoPlay then skips StartRTPLay, and StopPlayer calls
	 * StopTransVideo instead of Stop.
	 */
	boolean mVideoTrans = false;
	/**
	 * Zero means "not yet computed": scale() then derives it from the display and frame sizes.
	 * StopPlayer and setRect reset it to zero.
	 */
	private float mScale = 1f;

	/**
	 * 初始化SDK
	 */
	public native int InitSDK();

	/**
	 * 停止播放
	 */
	final native int Stop(int hPlayer);

	/**
	 * 查询播放状态，返回1时需要刷新画面，返回-1表示出错
	 */
	final native int VideoCheck(int hPlayer, int dataType);

	/**
	 * 反初始化SDK
	 */
	public native int UnInitSDK();

	/**
	 * 创建播放器，返回播放器句柄
	 */
	public native int CreatePlayer(int displayMode, int framerate, int decodeBufTime);

	/**
	 * 播放直播数据
	 * 
	 * @param hPlayer
	 *            播放器句柄
	 * @param strInfo
	 *            IP地址
	 * @param nPort
	 *            端口号
	 */

	native private int StartPlay(int hPlayer, String strInfo, int nPort);

	/**
	 * 播放直播数据
	 * 
	 * @param hPlayer
	 *            播放器句柄
	 * 
	 * @param serverip
	 *            服务器IP
	 * 
	 * @param serverport
	 *            服务器端口号
	 * 
	 * @param servertcpport
	 *            服务器第二端口号
	 * 
	 * @param localip
	 *            本地IP
	 * 
	 * @param localport
	 *            本地端口号
	 * 
	 * @param localtcpport
	 *            本地第二端口号
	 * 
	 */
	final native int StartRTPLay(int hPlayer, String serverip, int serverport, int servertcpport, String localip,
			int localport, int localtcpport);

	/**
	 * 播放本地录像文件
	 */
	final native int PlayFile(int hPlayer, String strFile);

	/**
	 * 录像
	 * 
	 * @param strDir
	 *            录像文件保存的目录
	 */
	final native int Recorder(int hPlayer, String strDir);

	/**
	 * 停止录像
	 */
	native private int StopRecorder(int hPlayer);

	/**
	 * 绘制图像
	 * 
	 * @param canvas
	 *            Surface
	 */
	final native void UpdateVideo(int hPlayer, Canvas canvas);

	/**
	 * 截图并保存到指定文件
	 */
	private native int Capture(int hPlayer, String strName);

	native private int DeletePlayer(int hPlayer);

	native private int RecvTransVideo(int hPlayer, byte[] pData, int nDataSize);

	native private int StopTransVideo(int hPlayer);

	/**
	 * Packs each group of four bytes big-endian into one int, e.g. 0xFF,0x00,0x80,0x01 becomes
	 * 0xFF008001. a.length is expected to be a multiple of 4, and b must hold a.length/4 entries.
	 */
	private void ByteA2IntA(byte[] a, int[] b) {
		for (int i = 0; i < a.length; i += 4) {
			int v = 0;
			v |= a[i] & 0XFF;
			v <<= 8;

			v |= a[i + 1] & 0XFF;
			v <<= 8;

			v |= a[i + 2] & 0XFF;
			v <<= 8;

			v |= a[i + 3] & 0XFF;

			b[i / 4] = v;
		}

	}

	/**
	 * Inverse of ByteA2IntA: each int is written as four big-endian bytes, so b needs 4*a.length
	 * entries.
	 */
	private void IntA2ByteA(int[] a, byte[] b) {
		for (int i = 0; i < a.length; i++) {
			int v = a[i];
			b[i * 4] = (byte) (v >> 24);
			b[i * 4 + 1] = (byte) ((v >> 16) & 0XFF);
			b[i * 4 + 2] = (byte) ((v >> 8) & 0XFF);
			b[i * 4 + 3] = (byte) (v & 0XFF);
		}
	}

	static {
		// Runs before any native method can be called; the native methods above bind to this
		// library.
		System.loadLibrary("ISdkPlayer");
	}

	/**
	 * Registers the surface callbacks first, so that bview follows the surface's lifetime from the
	 * start.
	 */
	public ISdkPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		openSurfaceView();
		mbPlaystate = PLAYSTATE_READY;
		mbaudiodone = false;
		mbvideodone = false;
	}

	/**
	 * Only raises a flag; the picture is taken from the next frame drawn by drawImagebyte. Returns
	 * false and sets nothing while no surface exists.
	 */
	public boolean Capture() {
		if (bview) {

			mbCapture = true;
			Log.d(TAG, "set capture true");

		}
		return bview;
	}

	/**
	 * Reads bytes three at a time as R, G, B into opaque ARGB ints. The masks drop the sign
	 * extension of Java bytes, e.g. byte -1 << 16 gives 0xFFFF0000, masked to 0x00FF0000. If the
	 * length is not a multiple of 3, the one or two leftover bytes are dropped and an extra opaque
	 * black entry is appended. For example, 7 bytes give 2+1 = 3 colours. Empty input gives null.
	 */
	private static int[] convertByteToColor(byte[] data) {
		int size = data.length;
		int component = 0;
		if (size == 0)
			return null;

		boolean crop = (size % 3 != 0);
		if (crop)
			component = 1;

		int[] color = new int[(size / 3) + component];

		if (!crop) {
			for (int i = 0; i < color.length; i++) {
				int a = 0xff000000;
				int r = (data[i * 3] << 16) & 0x00ff0000;
				int g = (data[i * 3 + 1] << 8) & 0x0000ff00;
				int b = data[i * 3 + 2] & 0x000000ff;
				color[i] = a | r | g | b;
			}
		} else {
			for (int i = 0; i < color.length - 1; i++) {
				int a = 0xff000000;
				int r = (data[i * 3] << 16) & 0x00ff0000;
				int g = (data[i * 3 + 1] << 8) & 0x0000ff00;
				int b = data[i * 3 + 2] & 0x000000ff;
				color[i] = a | r | g | b;
			}
			color[color.length - 1] = 0xff000000;
		}

		return color;
	}

	/**
	 * Returns null for empty input or when createBitmap throws, for instance when fewer than
	 * width*height colours exist.
	 */
	public static Bitmap createMyBitmap(byte[] raw, int width, int height) {
		int[] color = convertByteToColor(raw);
		if (color == null)
			return null;

		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(color, 0, width, width, height, Bitmap.Config.RGB_565);
		} catch (Exception e) {
			return null;
		}

		return bmp;
	}

	/**
	 * 捕获当前屏幕图像到默认目录的默认文件名
	 */
	final void doCapture(Bitmap bitmap) {
		// kk gives hours 1 to 24. mCapturePath is joined directly to the file name, so it must end
		// with a separator for the file to land inside that directory.
		String currTime = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMddkkmmss");
		String fileName = mCapturePath + "image" + currTime + ".jpg";
		Log.d(TAG, "doCapture path:" + mCapturePath);
		// Creates the directory before the file, since createNewFile fails when parents are
		// missing.
		if (!FileUtils.exists(mCapturePath)) {
			File dirs = new File(mCapturePath);
			dirs.mkdirs();
		}
		Log.d(TAG, "picture stored to " + fileName);
		File file = new File(fileName);
		FileOutputStream fos;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			try {
				// JPEG at quality 100; the finally block closes the stream even if compress
				// throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}

			// 回调
			if (mCallback != null) {
				mCallback.onCaptureFinished(fileName);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A player event: its type (PLAYMSG_*) and an integer value. */
	static class IPlayerEvent {
		int eventType;
		int intValue;
	}

	private void onPlayerEvent(IPlayerEvent event) {
		switch (event.eventType) {
		case PLAYMSG_AUDIO_DONE: {
			int ret = event.intValue;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Drives one player handle from start to finish and signals the end through msgHandler.
	 */
	public class VideoPlay extends Thread {

		public void run() {
			// Polls every 30 ms until surfaceCreated sets bview; an interrupt ends the wait and
			// play proceeds anyway.
			while (!bview) {
				try {
					Thread.sleep(30);
				} catch (Exception e) {
					break;
				}

			}

			// The second ports are the first plus one, e.g. server 8000 with 8001 and local 9000
			// with 9001. In relay mode no network play starts; data arrives through
			// recvTransVideo.
			if (!mVideoTrans)
				// 播放网络直播
				StartRTPLay(mPlayerHandle, m_liveIP, m_nPort, m_nPort + 1, m_localIP, m_localPort, m_localPort + 1);
			// 录像
			if (m_strRecDir != null && m_strRecDir.length() > 0) {
				Recorder(mPlayerHandle, m_strRecDir);
			}
			// From here IpcRecoder starts a recording at once, unless StopPlayer came first.
			if (mbPlaystate == PLAYSTATE_READY)
				mbPlaystate = PLAYSTATE_PLAYING;

			Log.d(TAG, String.format("received player event %d", PLAYS_L_THRDRUN));
			// A VideoCheck result of 1 makes the native side draw with a null canvas, -1 ends the
			// loop, and any other value just waits 10 ms.
			while (mbPlaystate >= PLAYSTATE_READY) {
				int ret = VideoCheck(mPlayerHandle, mbPlaystate);
				if (1 == ret)
					UpdateVideo(mPlayerHandle, null);
				else if (-1 == ret) {
					Log.d(TAG, "VideoCheck error");
					break;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Posts the end of play so mbvideodone is set on the handler's thread rather than this
			// one.
			Message msg = Message.obtain();
			msg.what = PLAYMSG_VIDEO_DONE;
			msgHandler.sendMessage(msg);
		}
	}

	// 通过消息传递在控制在主线程中执行
	final Handler msgHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs the view, so
		// every case below runs there.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PLAYFILE_DONE:

				String path = (String) msg.obj;
				if (mCallback != null) {
					mCallback.onPlayFileFinished(path);
				}
				break;
			case PLAYMSG_AUDIO_DONE:
				mbaudiodone = true;
				System.out.println("audio done");
				break;
			case PLAYMSG_VIDEO_DONE:
				mbvideodone = true;
				System.out.println("video done");
				break;
			case PLAYMSG_CAPTURE:
				// The bitmap is the copy made in drawImagebyte and is recycled right after saving,
				// so the callback gets only the path.
				Bitmap bitmap = (Bitmap) msg.obj;
				doCapture(bitmap);
				// 释放图像内存
				bitmap.recycle();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Computes the layout only when mScale is zero. For a 1280x600 display and a 640x480 frame: xs
	 * = 2, ys = 1.25, scale 1.25, so posX = (1280-800)/2 + mOrgX = 240 + mOrgX. For 800x600 and
	 * the same frame, xs wins at 1.25 and posY = (600-600)/2 + mOrgY. A scale of exactly 1 returns
	 * the input unchanged.
	 */
	private Bitmap scale(Bitmap yuvimage, int mw, int mh) {
		if (mScale == 0.0f) {
			float xs = (float) mDisplayWidth / mw;
			mScale = Math.min(xs, (float) mDisplayHeight / mh);

			Log.d(TAG, "dw:" + mDisplayWidth + "  dh:" + mDisplayHeight + "  mw:" + mw + "  mh:" + mh + "  scale:"
					+ mScale);

			// 按窗口实际剧中显示
			if (mScale == xs) {
				mPosX = mOrgX;
				mPosY = (int) ((mDisplayHeight - mScale * mh) / 2) + mOrgY;
			} else {
				mPosX = (int) ((mDisplayWidth - mScale * mw) / 2) + mOrgX;
				mPosY = mOrgY;
			}
			if (mScale == 1.0f)
				return yuvimage;

		} else if (mScale == 1.0f)
			return yuvimage;
		Matrix m = new Matrix();
		m.postScale(mScale, mScale); // 长和宽放大缩小的比例
		yuvimage = Bitmap.createBitmap(yuvimage, 0, 0, yuvimage.getWidth(), yuvimage.getHeight(), m, true);
		return yuvimage;
	}

	/**
	 * Feeds relayed data to the native player and passes its result straight back.
	 */
	public int recvTransVideo(byte[] pData, int nDataSize) {
		return RecvTransVideo(mPlayerHandle, pData, nDataSize);
	}

	int mbPlaystate;

	/**
	 * The 100 ms sleep gives the VideoPlay loop time to see -1 before the native stop. An
	 * interrupt skips both the native stop and the reset of mScale.
	 */
	public void StopPlayer() { // 停止播放

		mbPlaystate = -1;
		try {
			Thread.sleep(100);
			if (mVideoTrans)
				StopTransVideo(mPlayerHandle);
			else
				Stop(mPlayerHandle);
			mScale = 0.0f;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	// 开启播放线程，读取数据
	public void startPlay(String liveip, int port, int displayMode, int decodeBufSize, int fps) { // /开启播放线程

		// Creates the handle and stores the target before the thread starts, since VideoPlay reads
		// these fields.
		mbPlaystate = PLAYSTATE_READY;
  
		mPlayerHandle = CreatePlayer(displayMode, fps, decodeBufSize);
		mVideoTrans = false;
		m_liveIP = liveip;
		m_nPort = port;

		videoTh = new VideoPlay();
		videoTh.start();
		mbPlaystate = PLAYSTATE_READY;
	}

	// 转发播放
	public void createTransPlayer(int displayMode, int decodeBufSize, int fps) {
		// Relay mode: no address is stored, and VideoPlay skips StartRTPLay.
		mPlayerHandle = CreatePlayer(displayMode, fps, decodeBufSize);
		mVideoTrans = true;
		mbPlaystate = PLAYSTATE_READY;
		videoTh = new VideoPlay();
		videoTh.start();
	}

	// 设置截图存储的路径
	public void setCapStoredPath(String path) {
		// Include a trailing separator; doCapture appends the file name directly.
		mCapturePath = path;
	}

	/**
	 * Resets neither mScale nor mMatrix, so the new size applies only when the layout is next
	 * recomputed; setRect does reset them.
	 */
	public void setDisplay(int w, int h) {
		mDisplayWidth = w;
		mDisplayHeight = h;
	}

	/**
	 * CLEAR mode wipes the surface to transparent; nothing happens when no canvas can be locked.
	 */
	public void clearVideo() {
		Canvas canvas1 = surfaceHolder.lockCanvas();
		if (null != canvas1) {
			Paint paint = new Paint();
			PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
			paint.setXfermode(mode);
			canvas1.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			surfaceHolder.unlockCanvasAndPost(canvas1);
		}
	}

	// 设置自己IP
	public void setLocalAddr(String ip, int port) {
		m_localIP = ip;
		m_localPort = port;
	}

	/**
	 * Stops the current handle, spins until any previous FilePlayThread is done, and drops the
	 * matrix so the new file's first frame recomputes the layout.
	 */
	public void playFile(String path) {
		Stop(mPlayerHandle);
		while (mFilePlaying)
			;
		mbPlaystate = PLAYSTATE_READY;
		m_fPath = path;
		mMatrix = null;
		clearVideo();
		new Thread(new FilePlayThread()).start();
	}

	class FilePlayThread implements Runnable {

		@Override
		public void run() {
			while (!bview) {
				try {
					Thread.sleep(30);
				} catch (Exception e) {
					break;
				}

			}
			mFilePlaying = true;

			// Each file gets a new player, and this replaces mPlayerHandle once the previous player
			// is deleted. Stop runs as soon as PlayFile returns.
			DeletePlayer(mPlayerHandle);
			// Arguments map to displayMode, framerate and decodeBufTime in that order.
			mPlayerHandle = CreatePlayer(1, 160, 10);
			PlayFile(mPlayerHandle, m_fPath);
			Stop(mPlayerHandle);
			mFilePlaying = false;
			Message msg = Message.obtain();
			msg.what = PLAYFILE_DONE;
			msg.obj = m_fPath;
			// Reports the path through msgHandler so onPlayFileFinished runs on the handler's
			// thread.
			msgHandler.sendMessage(msg);
		}

	}

	/**
	 * 开启录像
	 * 
	 * @param path
	 */
	public void Recorder(String path) {// 开启录像

		// A null path is ignored; the stored path is what StopRecorder reports.
		if (path != null) {
			mRecorderPath = path;
			Recorder(mPlayerHandle, path);
		}

	}

	/**
	 * The stored directory lets VideoPlay start recording once playing begins; if already playing,
	 * recording starts now.
	 */
	public void IpcRecoder(String path) { // 开启录像
		m_strRecDir = path;
		if (mbPlaystate == PLAYSTATE_PLAYING) {
			Recorder(mPlayerHandle, path);
		}
	}

	/**
	 * Clearing the directory stops VideoPlay from restarting recording on the next play.
	 */
	public void IpcStopRecoder() { // 停止录像

		m_strRecDir = "";
		StopRecorder(mPlayerHandle);
	}

	String mRecorderPath;

	/**
	 * Waits 200 ms before reporting. Only a path set through Recorder(String) reaches the
	 * callback, since IpcRecoder does not set mRecorderPath.
	 */
	public void StopRecorder() { // 停止录像

		StopRecorder(mPlayerHandle);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		if (mCallback != null && mRecorderPath != null) {
			mCallback.onRecorderFinished(mRecorderPath);
		}

	}

	/**
	 * Negative offsets are clamped to 0. The cached matrix is kept, so the move applies after the
	 * next layout reset.
	 */
	public void setPosition(int x, int y) {
		mOrgX = x < 0 ? 0 : x;
		mOrgY = y < 0 ? 0 : y;

	}

	/**
	 * A non-zero value is used as is by scale(); zero forces it to be recomputed. drawImagebyte
	 * overwrites it whenever it rebuilds its matrix.
	 */
	public void setScale(float scale) {
		mScale = scale;

	}

	/**
	 * Clamps negatives to 0 and resets mScale and mMatrix so the next frame recomputes position
	 * and scale.
	 */
	public void setRect(int x, int y, int w, int h) {
		mOrgX = x < 0 ? 0 : x;
		mOrgY = y < 0 ? 0 : y;
		mDisplayWidth = w < 0 ? 0 : w;
		mDisplayHeight = h < 0 ? 0 : h;
		mScale = 0;
		mMatrix = null;
	}

	/*
	 * 更新surfaceview的内容
	 */
	public void updateScreen() {
		if (bview) {
			System.out.println("Leo-updateScreen ");
			// The native side draws into the locked canvas; posting happens only if a canvas was
			// obtained.
			canvas = surfaceHolder.lockCanvas();
			UpdateVideo(mPlayerHandle, canvas);
			if (null != canvas)
				surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Makes the file-based draw in drawImage happen once only.
	 */
	private int nWriteRGB = 0;

	/**
	 * On the first call, reads rgb-2j.rgb from external storage, packs it with ByteA2IntA and
	 * draws it 20 pixels down. Each call then draws rgb unscaled at the origin.
	 */
	public void drawImage(int[] rgb, int w, int h) {
		if (!bview)
			return;
		SurfaceHolder sh = surfaceHolder;
		if (nWriteRGB == 0) {
			try {

				File file = new File(Environment.getExternalStorageDirectory(), "rgb-2j.rgb");
				System.out.println("file lenth = " + file.length());

				byte[] array = new byte[(int) file.length()];
				FileInputStream fin = new FileInputStream(file);
				fin.read(array);
				fin.close();
				int[] rgb1 = new int[array.length / 4];
				ByteA2IntA(array, rgb1);

				Bitmap bitmap1 = null;
				try {
					bitmap1 = Bitmap.createBitmap(rgb1, 0, w, w, h, Bitmap.Config.RGB_565);
				} catch (Exception e) {
					e.getMessage();
					return;
				}
				Canvas canvas1 = sh.lockCanvas();
				canvas1.drawBitmap(bitmap1, 0, 20, mPaint);
				sh.unlockCanvasAndPost(canvas1);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set even when the read fails, so the file is tried only once.
			nWriteRGB = 1;
		}
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(rgb, 0, w, w, h, Bitmap.Config.RGB_565);
		} catch (Exception e) {
			e.getMessage();
			return;
		}
		Canvas canvas = sh.lockCanvas();
		if (null != canvas) {
			canvas.drawBitmap(bitmap, 0, 0, mPaint);
			sh.unlockCanvasAndPost(canvas);
		}
	}

	/*
	 * 直接用byte数组而不用int数组
	 */
	public void drawImagebyte(byte[] data, int w, int h) {
		// data must hold RGB_565 pixels, 2 bytes each, so at least w*h*2 bytes;
		// copyPixelsFromBuffer throws on less.
		if (!bview || w <= 0 || h <= 0)
			return;
		SurfaceHolder sh = surfaceHolder;
		Bitmap bitmap = null;
		ByteBuffer buffer = ByteBuffer.wrap(data);
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.copyPixelsFromBuffer(buffer);

		// A copy is sent because this frame's bitmap is recycled at the end of this method, before
		// the handler runs.
		if (mbCapture) {
			Message msg = Message.obtain();
			msg.what = PLAYMSG_CAPTURE;
			msg.obj = Bitmap.createBitmap(bitmap);
			msgHandler.sendMessage(msg);
			mbCapture = false;
		}
		Canvas canvas = sh.lockCanvas();
		if (null != canvas) {
			Paint p = new Paint();
			// For a 640x480 display and a 320x240 frame: xs = ys = 2, so posX = mOrgX and posY =
			// (480-480)/2 + mOrgY. preScale after setTranslate scales first and then offsets.
			if (mMatrix == null) { // 仅需要初始化一次
				float xs = (float) mDisplayWidth / w;
				mScale = Math.min(xs, (float) mDisplayHeight / h);

				Log.d(TAG, "dw:" + mDisplayWidth + "  dh:" + mDisplayHeight + "  mw:" + w + "  mh:" + h + "  scale:"
						+ mScale);

				// 按窗口实际剧中显示
				if (mScale == xs) {
					mPosX = mOrgX;
					mPosY = (int) ((mDisplayHeight - mScale * h) / 2) + mOrgY;
				} else {
					mPosX = (int) ((mDisplayWidth - mScale * w) / 2) + mOrgX;
					mPosY = mOrgY;
				}

				mMatrix = new Matrix();
				mMatrix.setTranslate(mPosX, mPosY);
				mMatrix.preScale(mScale, mScale);
			}

			canvas.drawBitmap(bitmap, mMatrix, p);

			sh.unlockCanvasAndPost(canvas);
		}
		// A new bitmap is made for every frame and freed here.
		bitmap.recycle();
	}

	public void openSurfaceView() {
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("Leo-surfaceCreated");
		holder.setKeepScreenOn(true);
		bview = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Once cleared, the draw methods and Capture do nothing.
		bview = false;
	}

	public void setCallback(ISdkPlayerCallback callback) {
		mCallback = callback;

	}

	/**
	 * Frees the native player; mPlayerHandle keeps its old value.
	 */
	public void release() {
		DeletePlayer(mPlayerHandle);
	}

	public boolean isFilePlaying() {
		return mFilePlaying;
	}

}
