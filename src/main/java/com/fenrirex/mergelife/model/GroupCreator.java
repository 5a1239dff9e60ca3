/*
 * Rebuilds a Group from the Bundle that Group.writeToParcel wrote.
 */
package com.fenrirex.mergelife.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		Group group = new Group();
		// Replaces the Bundle that new Group() seeded, including its empty "group_name" default.
		group.bundle = in.readBundle();
		return group;
	}
	public final Object[] newArray(int size) {
		return new Group[size];
	}
}
