/*
 * Account is a profile model that adds gender, address, contact, region, type, pay type, birth,
 * real name and level to SimpleAccount. Every value lives in the inherited Bundle under an "ac_"
 * key, so writing the Bundle carries all fields through a Parcel and AccountCreator restores them.
 * The no-arg constructor seeds the string fields with empty strings, while the Bundle constructor
 * adopts the given Bundle as it is.
 */
package com.fenrirex.mergelife.model;

import android.os.Bundle;
import android.os.Parcelable;

public class Account extends SimpleAccount{
	/**
	 * This field hides SimpleAccount.CREATOR, so unparcelling through Account yields Account
	 * objects rather than plain SimpleAccount ones.
	 */
	public static final Parcelable.Creator CREATOR = new AccountCreator();
	public Account(){
		super();
		// super() has already created the Bundle with the id, name, sign and remark defaults. Only
		// the fields below get defaults, so birth and real name stay absent until set.
		Bundle b = getBundle();
		b.putString("ac_gender", "");
		b.putString("ac_addr", "");
		b.putString("ac_email", "");
		b.putString("ac_lang", "");
		b.putString("ac_nation", "");
		b.putString("ac_province", "");
		b.putString("ac_city", "");
	}
	public Account(Bundle b){
		// No defaults are added here, so string getters return null for any key the given Bundle
		// lacks.
		super(b);
	}
	public final int getType() {
		// Bundle.getInt returns 0 when "ac_type" was never put.
		return getBundle().getInt("ac_type");
	}
	public final void setType(int type) {
		getBundle().putInt("ac_type", type);
	}
	public final void setGender(String gender) {
		getBundle().putString("ac_gender", gender);
	}
	public final int getPayType() {
		return getBundle().getInt("ac_paytype");
	}
	public final void setPayType(int payType) {
		getBundle().putInt("ac_paytype", payType);
	}
	public final void setBirth(String birth) {
		getBundle().putString("ac_birth", birth);
	}
	public final String getGender() {
		return getBundle().getString("ac_gender");
	}
	public final void setAddr(String addr) {
		getBundle().putString("ac_addr", addr);
	}
	public final String getGenderText() {
		// Any value other than "F", including the empty default, gives 男. The gender key must be
		// present, which the no-arg constructor ensures.
		return getGender().equals("F")?"女":"男";
	}
	public final void setEmail(String email) {
		getBundle().putString("ac_email", email);
	}
	public final String getBirth() {
		return getBundle().getString("ac_birth");
	}
	public final void setLang(String lang) {
		getBundle().putString("ac_lang", lang);
	}
	public final String getAddr() {
		return getBundle().getString("ac_addr");
	}
	public final void setNation(String nation) {
		getBundle().putString("ac_nation", nation);
	}
	public final String getEmail() {
		return getBundle().getString("ac_email");
	}
	public final void setProvince(String province) {
		getBundle().putString("ac_province", province);
	}
	public final String getLang() {
		return getBundle().getString("ac_lang");
	}
	public final void setCity(String city) {
		getBundle().putString("ac_city", city);
	}
	public final String getNation() {
		return getBundle().getString("ac_nation");
	}
	public final String getProvince() {
		return getBundle().getString("ac_province");
	}
	public final String getCity() {
		return getBundle().getString("ac_city");
	}
	public final void setRealName(String realName) {
		getBundle().putString("ac_realname", realName);
	}
	public final void setLevel(int level) {
		getBundle().putInt("ac_level", level);
	}
}
