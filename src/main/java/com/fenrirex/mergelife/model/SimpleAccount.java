package com.fenrirex.mergelife.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SimpleAccount implements Parcelable{
	Bundle bundle;
	public static final Parcelable.Creator CREATOR = new SimpleAccountCreator();
	public SimpleAccount(){
		bundle = new Bundle();
		bundle.putString("ac_id", "");
		bundle.putString("ac_name", "");
		bundle.putString("ac_sign", "");
		bundle.putString("ac_remark", "");
	}
	public SimpleAccount(Bundle b){
		bundle = b;
	}
	/**
	 * @Description 设置bundle
	 * @param bundle 要赋值给的bundle
	 */
	public final void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	/**
	 * @Description 设置状态
	 * @param state
	 */
	public final void setState(int state) {
		bundle.putInt("ac_state", state);
	}
	/**
	 * @Description 设置组ID
	 * @param group
	 */
	public final void setGroup(int group) {
		bundle.putInt("ac_group", group);
	}
	public int describeContents() {
		return 0;
	}
	/**
	 * @Description 设置ID
	 * @param id
	 */
	public final void setId(String id) {
		bundle.putString("ac_id", id);
	}
	/**
	 * @Description 设置昵称
	 * @param name
	 */
	public final void setName(String name) {
		bundle.putString("ac_name", name);
	}
	/**
	 * @Description 设置个人说明
	 * @param sign
	 */
	public final void setSign(String sign) {
		bundle.putString("ac_sign", sign);
	}
	/**
	 * @Description 获取bundle
	 * @return bundle
	 */
	public final Bundle getBundle() {
		return bundle;
	}
	/**
	 * @Description 设置备注    
	 * @param remark
	 */
	public final void setRemark(String remark) {
		bundle.putString("ac_remark", remark);
	}
	/**
	 * @Description 获取ID
	 * @return id
	 */
	public final String getId() {
		return bundle.getString("ac_id");
	}
	/**
	 * @Description 获取昵称
	 * @return name
	 */
	public final String getName() {
		return bundle.getString("ac_name");
	}
	/**
	 * @Description 获取个人说明
	 * @return sign
	 */
	public final String getSign() {
		return bundle.getString("ac_sign");
	}
	/**
	 * @Description 获取状态
	 * @return state
	 */
	public final int getState() {
		return bundle.getInt("ac_state");
	}
	/**
	 * @Description 获取备注    
	 * @return remark
	 */
	public final String getRemark() {
		return bundle.getString("ac_remark");
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(bundle);
	}
}
