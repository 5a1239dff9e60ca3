package com.fenrirex.mergelife.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Group implements Parcelable{
	Bundle bundle;
	public static final Parcelable.Creator CREATOR = new GroupCreator();
	public Group(){
		bundle = new Bundle();
		bundle.putString("group_name", "");
	}
	/**
	 * @Description 设置总人数
	 * @param totalMember
	 */
	private void setTotalMember(int totalMember){
		bundle.putInt("group_total_member", totalMember);
	}
	/**
	 * @Description 获取Id
	 * @return id
	 */
	public final int getId() {
		return bundle.getInt("group_id");
	}
	/**
	 * @Description 设置id
	 * @param id
	 */
	public final void setId(int id) {
		bundle.putInt("group_id", id);
	}
	/**
	 * @Description 设置名称
	 * @param name
	 */
	public final void setName(String name) {
		bundle.putString("group_name", name);
	}
	/**
	 * @Description 获取名称
	 * @return name
	 */
	public final String getName() {
		return bundle.getString("group_name");
	}
	/**
	 * @Description 设置在线人数
	 * @param onlineMember
	 */
	public final void setOnlineMember(int onlineMember) {
		bundle.putInt("group_online_member", onlineMember);
	}
	/**
	 * @Description 获取总人数
	 * @return totalMember
	 */
	public final int getTotalMember() {
		return bundle.getInt("group_total_member");
	}
	/**
	 * @Description 增加一个总人数
	 */
	public final void addMember() {
		setTotalMember(getTotalMember()+1);
	}
	public int describeContents() {
		return 0;
	}
	/**
	 * @Description 删除一个总人数
	 */
	public final void removeMember() {
		int total = getTotalMember();
		if(total>0){
			--total;
			setTotalMember(total);
		}
	}
	/**
	 * @Description 获取在线人数
	 * @return onlineMember
	 */
	public final int getOnlineMember() {
		return bundle.getInt("group_online_member");
	}
	/**
	 * @Description 增加一个在线人数
	 */
	public final void addOnlineMember() {
		setOnlineMember(getOnlineMember()+1);
	}
	/**
	 * @Description 删除一个在线人数
	 */
	public final void removeOnlineMember() {
		int online = getOnlineMember();
		if(online>0){
			--online;
			setOnlineMember(online);
		}
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(bundle);
	}
}
