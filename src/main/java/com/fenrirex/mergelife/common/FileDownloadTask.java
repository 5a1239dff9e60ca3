/*
 * Downloads one URL into a file on its own thread. It splits the byte range into five blocks,
 * gives each block to a DownloadThread, and then polls the workers once a second. The Handler gets
 * what 1 with the total size in arg1, what 2 with the summed downloaded bytes, and what -1 on
 * failure. A worker that dies before finishing is replaced for the same block, and more than 15
 * replacements in total abort the run. cancel stops whatever workers exist and sets the flag the
 * polling loop checks.
 */
package com.fenrirex.mergelife.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 这是下载文件的线程类
 */
public final class FileDownloadTask extends Thread {
    private boolean finished = false;
    /**
     * Number of parallel workers; it sizes the workers array and sets how many blocks the file is
     * divided into.
     */
    private int threadCount = 5;// 线程数量
    /**
     * Counts worker restarts across all blocks for the whole download, not per block.
     */
    private int failCount = 0;
    DownloadThread[] workers;
    private Handler handler;
    private String url;
    private String filePath;
    private int blockSize;

    public FileDownloadTask(String url, String filePath, Handler h) {
        this.url = url;
        this.filePath = filePath;
        this.handler = h;
        workers = new DownloadThread[threadCount];
    }

    /**
     * Stops the workers run() has started; the slots are null until then.
     */
    public void cancel() {
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null)
                workers[i].stopDownload();
        }
        finished = true;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            Log.d("FileDownloadTask", "download file http path:" + this.url);

            // A non-positive length, unknown or failed, reports failure (-1) without downloading.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connection is opened only to read the content length and is closed straight
            // away.
            int fileSize = conn.getContentLength();
            conn.disconnect();
            if (fileSize > 0) {
                Message m1 = this.handler.obtainMessage(1);
                m1.arg1 = fileSize;
                this.handler.sendMessage(m1);

                // Ceiling division makes the blocks cover the whole file: 1003 bytes gives 1003 /
                // 5 = 200 plus 1, so five blocks of 201 cover 1005 bytes.
                this.blockSize = (fileSize % threadCount) == 0 ? fileSize / threadCount : fileSize / threadCount + 1;
                Log.d("FileDownloadTask", "fileSize:" + fileSize + "  blockSize:");

                // Any existing file is deleted and an empty one created before the workers start.
                File f = new File(filePath);
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();

                for (int i = 0; i < workers.length; i++) {// 建立线程数量的工作线程
                    // Block numbers passed to workers start at 1, not 0.
                    workers[i] = new DownloadThread(url, f, blockSize, i + 1);
                    workers[i].setName("Thread:" + i);
                    workers[i].start();
                }
                int downloadSize = 0;
                while (!finished) {
                    // Each round first assumes the download is done, and any unfinished worker
                    // clears the flag; the byte sum is rebuilt from zero every round.
                    finished = true;
                    downloadSize = 0;
                    for (int i = 0; i < workers.length; i++) {
                        downloadSize += workers[i].getDownloadSize();
                        if (!workers[i].isFinished())
                            finished = false;
                        // A worker that is no longer alive yet not finished is treated as failed.
                        if (!workers[i].isFinished() && !workers[i].isAlive()) {
                            failCount++;
                            Log.i("FileDownloadTask", "Download Failed Count:" + failCount);
                            if (failCount > 15) {
                                Message m = this.handler.obtainMessage(-1);
                                this.handler.sendMessage(m);
                                this.cancel();
                                return;
                            }
                            // The failed worker's bytes are taken out of this round's total, since
                            // a new worker is started for the same block.
                            downloadSize -= workers[i].getDownloadSize();
                            try {
                                workers[i].stopDownload();
                                workers[i].setName("FailedThread" + System.currentTimeMillis());
                                Log.e("FileDownloadTask", "Restart Thread:" + i);
                                workers[i] = new DownloadThread(url, f, blockSize,
                                        i + 1);
                                workers[i].setName("Thread:" + i);
                                workers[i].start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Message m2 = this.handler.obtainMessage(2);
                    m2.arg1 = downloadSize;
                    this.handler.sendMessage(m2);
                    // Progress is reported and rechecked once a second.
                    Thread.sleep(1000);
                }
                Log.d("FileDownloadTask", " all of downloadSize:" + downloadSize);
            } else {
                System.out.println("读取文件失败");
                this.handler.sendEmptyMessage(-1);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            this.handler.sendEmptyMessage(-1);
        } catch (IOException e) {
            e.printStackTrace();
            this.handler.sendEmptyMessage(-1);
        } catch (InterruptedException e) {
            // An interrupt during the sleep ends the run without sending any message.
            e.printStackTrace();
        }
    }
}
