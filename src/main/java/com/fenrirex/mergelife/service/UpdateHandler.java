/*
 * Turns download messages into UpdateService calls. Code 0 starts a download, 1 passes the total
 * size in arg1, 2 passes bytes downloaded in arg1, and -1 reports failure.
 */
package com.fenrirex.mergelife.service;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler{
	final UpdateService service;
	UpdateHandler(UpdateService service){
		this.service = service;
	}
	@Override
	public final void handleMessage(Message msg) {
		// Codes not listed below fall through to default and are ignored.
		switch(msg.what){
		case 0:
			service.startDownload();
			break;
		case 1:
			service.setTotalSize(msg.arg1);
			break;
		case 2:
			service.updateProgress(msg.arg1);
			break;
		case -1:
			service.onDownloadFailed();
			break;
		default:
			break;
		}
	}
}
