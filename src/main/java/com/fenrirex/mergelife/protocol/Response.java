package com.fenrirex.mergelife.protocol;

/**
 * An incoming packet: the command id it answers (or the push id), the code it came with, and
 * whether it reports success.
 */
public class Response {

	private int type;
	private int code;
	private boolean success;

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final void setSuccess(boolean success) {
		this.success = success;
	}
}
