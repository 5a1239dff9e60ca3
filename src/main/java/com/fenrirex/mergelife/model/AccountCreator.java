/*
 * Rebuilds an Account from a Parcel by reading back the single Bundle that writeToParcel wrote.
 */
package com.fenrirex.mergelife.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountCreator implements Parcelable.Creator {
	/**
	 * @Description 反序列化过程,将消息重定向解包成Account
	 * @param in
	 * @return account
	 */
	public final Object createFromParcel(Parcel in) {
		Account account = new Account();
		// The read Bundle replaces the one seeded by the constructor, so only keys present in the
		// parcel survive.
		account.setBundle(in.readBundle());
		return account;
	}
	public final Object[] newArray(int size) {
		return new Account[size];
	}
}
