/*
 * Downloads one byte range of a URL into a file on its own thread. The constructor turns the block
 * number into an inclusive range, run requests that range and streams the body to its offset, and
 * the volatile fields let another thread poll progress and completion or ask it to stop.
 */
package com.fenrirex.mergelife.common;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One worker of FileDownloadTask: fetches block blockNo (1-based) of blockSize bytes with an HTTP
 * Range request and writes it at its place in the file.
 */
public final class DownloadThread extends Thread {
    private final URL url;
    private final File file;
    private final int startPos;
    private final int endPos;
    private volatile int downloadSize = 0;
    private volatile boolean finished = false;
    private volatile boolean stopped = false;

    public DownloadThread(URL url, File file, int blockSize, int blockNo) {
        this.url = url;
        this.file = file;
        // Example: blockSize 1000 and blockNo 3 give bytes 2000 to 2999; blockNo must be at least
        // 1, or the start is negative.
        this.startPos = (blockNo - 1) * blockSize;
        this.endPos = blockNo * blockSize - 1;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            int code = conn.getResponseCode();
            // The last block of a short file can start past its end: nothing to fetch.
            if (code == 416) {
                finished = true;
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("range not served: HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            // Mode rw creates the file if absent and leaves bytes outside this range untouched.
            out = new RandomAccessFile(file, "rw");
            out.seek(startPos);
            byte[] buf = new byte[8192];
            int n;
            // The stop flag is checked before each read, so stopDownload takes effect after the
            // current buffer is written.
            while (!stopped && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                downloadSize += n;
            }
            in.close();
            // A stopped download stays unfinished even if every byte arrived; after an IOException
            // finished also stays false and the error is only logged.
            finished = !stopped;
        } catch (IOException e) {
            Log.e("DownloadThread", getName() + " failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("DownloadThread", getName() + " close failed: " + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public boolean isFinished() {
        return finished;
    }

    public void stopDownload() {
        stopped = true;
    }
}
