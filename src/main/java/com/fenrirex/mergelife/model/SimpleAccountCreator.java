/*
 * Rebuilds a SimpleAccount from the single Bundle that its writeToParcel wrote.
 */
package com.fenrirex.mergelife.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleAccountCreator implements Parcelable.Creator {

	/**
	 * @Description 反序列化过程,将消息重定向解包成SimpleAccount
	 * @param in
	 * @return account
	 */
	public final Object createFromParcel(Parcel in) {
		SimpleAccount account = new SimpleAccount();
		// Overwrites the constructor's Bundle, so the empty-string defaults remain only where the
		// parcel holds them.
		account.bundle = in.readBundle();
		return account;
	}
	public final Object[] newArray(int size) {
		return new SimpleAccount[size];
	}

}
