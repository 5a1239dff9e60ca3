/*
 * Lists four view states; the enum carries no data or behavior of its own.
 */
package com.fenrirex.mergelife.common;

public enum ViewState {	
	LOGIN_VIEW,
	LOGINING_VIEW,
	MAIN_VIEW,	
	MAIN_HOME_VIEW
}
