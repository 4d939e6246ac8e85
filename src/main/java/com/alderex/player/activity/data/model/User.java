/*
 * Data holder for a user that Room also stores as a row of the "user" table, keyed by id. Room
 * maps each private field to a column and reaches it through the matching getter and setter, so
 * those method names must keep following the field names. It carries profile data, session
 * credentials and WeChat log-in data side by side, with no logic of its own.
 */
package com.alderex.player.activity.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An app user, also the Room row of the logged-in user. The avatar address is avatar_server +
 * avatar; sex is 1 for male; birthday is formatted "yyyy-M-d HH:mm:ss". Access_token goes in the
 * Authorization header and auth_key asks for a new token. The WeChat fields come from a WeChat
 * log-in, oid being the WeChat openid.
 */
@Entity(tableName = "user")
public class User {
    /**
     * The id is not autoGenerate, so it comes from whoever fills the object. Inserting two users
     * with the same id collides unless the insert's conflict strategy replaces the row.
     */
    @PrimaryKey
    private int id;
    private String username;
    private String nickname;
    private String phone;
    /**
     * sex is an int, not a boolean, so any int can be stored; only 1 has a stated meaning.
     */
    private int sex;
    /**
     * birthday is stored as text, so Room compares and sorts it as a string, and single-digit
     * months and days make string order differ from date order.
     */
    private String birthday;
    private String avatar;
    private String avatar_server;
    /**
     * access_token lives in the same row as the profile, so replacing the row replaces the token
     * too.
     */
    private String access_token;
    private String auth_key;
    private String city;
    private String country;
    private String province;
    private String unionid;
    private String headimgurl;
    private String oid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_server() {
        return avatar_server;
    }

    public void setAvatar_server(String avatar_server) {
        this.avatar_server = avatar_server;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAuth_key() {
        return auth_key;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
