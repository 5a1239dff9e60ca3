/*
 * Binder that hands bound clients the FenrirexService instance itself, so same-process callers can
 * call it directly.
 */
package com.fenrirex.mergelife.service;

import android.os.Binder;

public final class FenrirexBinder extends Binder{
	final FenrirexService service;
	public FenrirexBinder(FenrirexService service){
		this.service = service;
	}
	/**
	 * @Description 获取Service本体对象
	 * @return service 绑定服务的对象
	 */
	public final FenrirexService getService(){
		// Returns the service passed to the constructor.
		return service;
	}
}
