package com.fenrirex.mergelife.model;

import android.os.Bundle;

public final class TroopMember {
	private Bundle bundle;

	/*
	 * 群成员
	 * troop_member_id String 成员Id
	 * troop_member_name String 成员昵称
	 * troop_member_remark String 备注名
	 * troop_member_ismanager boolean 是否是管理
	 * troop_member_state int 状态
	 * troop_member_signature String 个性签名
	 */
	public TroopMember(){
		bundle = new Bundle();
		bundle.putString("troop_member_id", "");
		bundle.putString("troop_member_name", "");
		bundle.putString("troop_member_remark", "");
		bundle.putBoolean("troop_member_ismanager", false);
		bundle.putString("troop_member_signature", "");
	}
	/**
	 * @Description 获取id
	 * @return id
	 */
	public final String getId() {
		return bundle.getString("troop_member_id");
	}
	/**
	 * @Description 设置在线状态
	 * @Param state 在线状态
	 */
	public final void setState(int state) {
		bundle.putInt("troop_member_state", state);
	}
	/**
	 * @Description 设置id
	 * @param id
	 */
	public final void setId(String id) {
		bundle.putString("troop_member_id", id);
	}
	/**
	 * @Description 获取用户名
	 * @return name
	 */
	public final String getName() {
		return bundle.getString("troop_member_name");
	}
	/**
	 * @Description 设置用户名
	 * @param name
	 */
	public final void setName(String name) {
		bundle.putString("troop_member_name", name);
	}
	/**
	 * @Description 获取状态
	 * @return state
	 */
	public final int getState() {
		return bundle.getInt("troop_member_state");
	}
	/**
	 * @Description 设置个性签名
	 * @Param signature 个性签名
	 */
	public final void setSignature(String signature) {
		bundle.putString("troop_member_signature", signature);
	}
}
