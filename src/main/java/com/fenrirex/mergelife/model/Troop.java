/*
 * Troop keeps its id, name, manager flag, group and owner in a private Bundle under "troop_" keys.
 * It crosses process or component borders as a Parcelable by writing that one Bundle. CREATOR
 * reads the Bundle back into a fresh Troop. The constructor seeds id, name and manager flag, while
 * group and owner exist only once set.
 */
package com.fenrirex.mergelife.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Troop implements Parcelable{
	private Bundle bundle;
	/**
	 * As a nested anonymous class, this creator can assign the private bundle field directly.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Object createFromParcel(Parcel in) {
			Troop troop = new Troop();
			// The read Bundle replaces the seeded defaults, so keys missing from the parcel read
			// as null, false or 0.
			troop.bundle = in.readBundle();
			return troop;
		}
		public Object[] newArray(int size) {
			return new Troop[size];
		}
	};
	public Troop(){
		bundle = new Bundle();
		bundle.putString("troop_id", "");
		bundle.putString("troop_name", "");
		// Stored as false up front so the flag is always present before setManager is called.
		bundle.putBoolean("troop_ismanager", false);
	}
	/**
	 * @Description 获取Id
	 * @return id
	 */
	public final String getId() {
		// Returns the empty string seeded by the constructor until setId is called.
		return bundle.getString("troop_id");
	}
	/**
	 * @Description 设置群组
	 * @param group
	 */
	public final void setGroup(int group) {
		// Group is write-only here; nothing in Troop reads "troop_group" back.
		bundle.putInt("troop_group", group);
	}
	/**
	 * @Description 设置ID
	 * @param id
	 */
	public final void setId(String id) {
		bundle.putString("troop_id", id);
	}
	/**
	 * @Description 设置是否为管理者
	 * @param manager
	 */
	public final void setManager(boolean manager) {
		bundle.putBoolean("troop_ismanager", manager);
	}
	/**
	 * @Description 获取名称
	 * @return name
	 */
	public final String getName() {
		return bundle.getString("troop_name");
	}
	/**
	 * @Description 设置名称
	 * @param name
	 */
	public final void setName(String name) {
		bundle.putString("troop_name", name);
	}
	/**
	 * @Description 设置群主
	 * @param owner
	 */
	public final void setOwner(String owner) {
		bundle.putString("troop_owner", owner);
	}
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only the Bundle, which is exactly what CREATOR reads back.
		dest.writeBundle(bundle);
	}
}
