/*
 * Holds a user's profile as a plain bean: one private field per profile value, each set and read
 * through its own setter and getter. The accessor names keep the reply's underscored keys, so the
 * bean property names match them. Every int field reads 0 until set, so an absent number and a
 * real zero look the same to callers.
 */
package com.telrelia.fishing.beans;

/**
 * Profile fields of the old API, as AccountKeeper stores them one preference per field.
 */
public class UserInfo {
    private String avatar;
    /**
     * uid identifies the user; username, nickname, email and mobile are separate strings, any of
     * which may be null.
     */
    private int uid;
    private String username;
    private String nickname;
    private String email;
    private String mobile;
    /**
     * Places come both as ids and as names; province has only an id, while city and region also
     * keep a name for display.
     */
    private int province_id;
    private int city_id;
    private String city_name;
    private int region_id;
    private String region_name;
    /**
     * score, need_score, level and level_name are stored as given; nothing here derives one from
     * another.
     */
    private int score;
    private int need_score;
    private int level;
    private String level_name;
    /**
     * gender and fishing_status are bare ints with no meaning fixed in this class.
     */
    private int gender;
    private String bio;
    private int fishing_status;
    /**
     * The birth date is kept as three separate ints, not as a date, so nothing here checks that
     * they form a real day.
     */
    private int birthyear;
    private int birthmonth;
    private int birthday;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getNeed_score() {
        return need_score;
    }

    public void setNeed_score(int need_score) {
        this.need_score = need_score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getFishing_status() {
        return fishing_status;
    }

    public void setFishing_status(int fishing_status) {
        this.fishing_status = fishing_status;
    }

    public int getBirthyear() {
        return birthyear;
    }

    public void setBirthyear(int birthyear) {
        this.birthyear = birthyear;
    }

    public int getBirthmonth() {
        return birthmonth;
    }

    public void setBirthmonth(int birthmonth) {
        this.birthmonth = birthmonth;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }
}
