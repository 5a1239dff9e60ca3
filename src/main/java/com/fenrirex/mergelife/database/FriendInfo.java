/*
 * Holds a friend's detailed profile. It is either built empty and filled by setters, or built in
 * one step by the 16-argument constructor that FriendInfoDao.findByUid uses. Two static helpers
 * turn the numeric type and payType codes into fixed Chinese labels, and getGenderText does the
 * same for gender.
 */
package com.fenrirex.mergelife.database;

public final class FriendInfo
{
    /**
     * The fields are package-private, and FriendInfoDao reads them directly when it writes rows.
     */
    int year;
    int type;
    String city;
    String email;
    long datetime;
    int day;
    String name;
    int payType;
    String address;
    String nationality;
    String language;
    String signature;
    int month;
    String gender;
    String province;
    String uid;

    public final void setDay(int day)
    {
        this.day = day;
    }

    public final void setDatetime(long datetime)
    {
        this.datetime = datetime;
    }

    public final String getUid()
    {
        return uid;
    }

    public final void setUid(String uid)
    {
        this.uid = uid;
    }

    public final String getName()
    {
        return name;
    }

    public final void setMonth(int month)
    {
        this.month = month;
    }

    public final String getGender()
    {
        return gender;
    }

    public final void setGender(String gender)
    {
        this.gender = gender;
    }

    public final void setYear(int year)
    {
        this.year = year;
    }

    public final void setType(int type)
    {
        this.type = type;
    }

    /**
     * Returns 女 (female) only for exactly "F". Any other value, including "f" or "M", gives 男
     * (male). A null gender throws NullPointerException because equals is called on it.
     */
    public final String getGenderText()
    {
        if (gender.equals("F"))
            return "女";

        return "男";
    }

    public final void setCity(String city)
    {
        this.city = city;
    }

    public final void setPayType(int payType)
    {
        this.payType = payType;
    }

    public final int getDay()
    {
        return day;
    }

    public final void setProvince(String province)
    {
        this.province = province;
    }

    public final int getMonth()
    {
        return month;
    }

    public final void setNationality(String nationality)
    {
        this.nationality = nationality;
    }

    public final int getYear()
    {
        return year;
    }

    public final void setSignature(String signature)
    {
        this.signature = signature;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setEmail(String email)
    {
        this.email = email;
    }

    public final String getCity()
    {
        return city;
    }

    public final void setAddress(String address)
    {
        this.address = address;
    }

    public final String getProvince()
    {
        return province;
    }

    public final String getNationality()
    {
        return nationality;
    }

    public final long getDatetime()
    {
        return datetime;
    }

    public final String getSignature()
    {
        return signature;
    }

    public final int getType()
    {
        return type;
    }

    public final int getPayType()
    {
        return payType;
    }

    public final String getEmail()
    {
        return email;
    }

    public final String getAddress()
    {
        return address;
    }

    public final void setLanguage(String language)
    {
        this.language = language;
    }

    public final String getLanguage()
    {
        return language;
    }

    /**
     * Maps 0 to a PC-user label, 1 to a mobile-phone-user label and 5 to a set-top-box-user label.
     * Any other code, such as 2, returns the empty string. Case 5 has no break, but it is the last
     * case, so nothing falls through.
     */
    public static String userTypeName(int type)
    {
        String typeName="";
        switch (type)
        {
            case 0:
            {
                typeName = "PC用戶";
                break;
            }
            case 1:
            {
                typeName = "手机用户";
                break;
            }
            case 5:
            {
                typeName = "机顶盒用户";
            }
        }
        return typeName;
    }
    
    /**
     * 0 gives 免费 (free), 1 gives 付费 (paid), and any other value gives the empty string.
     */
    public static String payTypeName(int type)
    {
        String typeName = "";
        switch (type)
        {
            case 0:
                typeName = "免费";
                break;
            case 1:
                typeName = "付费";
                break;
        }
        return typeName;
    }

    /**
     * Leaves every field at its default: strings are null and numbers are zero. getGenderText
     * therefore throws until setGender is called.
     */
    public FriendInfo(){}

    /**
     * The arguments are positional, so a caller mapping database columns must pass them in exactly
     * this order: uid, name, gender, type, payType, day, month, year, email, address, city,
     * province, nationality, language, datetime, signature.
     */
    public FriendInfo(String uid, String name, String gender, int type, int payType, int day
            , int month, int year, String email, String address, String city, String province
            , String nationality, String language, long datetime,String signature)
    {
        this.uid = uid;
        this.name = name;
        this.gender = gender;
        this.type = type;
        this.payType = payType;
        this.day = day;
        this.month = month;
        this.year = year;
        this.email = email;
        this.address = address;
        this.city = city;
        this.province = province;
        this.nationality = nationality;
        this.datetime = datetime;
        this.signature=signature;
        this.language=language;
    }
}
