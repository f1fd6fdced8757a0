/*
 * Holds the signed-in user's account data (phone, access token, time of the last token fetch,
 * name, password, avatar and ERP key) and a teacher profile (name, class, school id, type, sex,
 * area and id). Every field is a String, including the token time, so any code that checks how old
 * the token is must parse it first.
 */
package com.ixnolia.app.bean;

/**
 * 用户信息
 */
public class User {

    private String phone;//电话号码
    private String accesstoken;//token
    private String erp_secret_key;// erp钥匙
    /**
     * Because this field's name starts with "get", its accessors are getGetTokenTime and
     * setGetTokenTime.
     */
    private String getTokenTime;//上次获取token时间
    private String name;//名字
    private String password;//密碼
    private String avatar;//图像

    private String teacher_name;//老師名字
    private String teacher_class;//老師所帶班級
    private String school_id;
    private String teacher_type;//老師類型
    private String sex;//性别
    private String school_area;//學校所在地区
    private String teacherId;


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The accessors are spelled getteacherClass (lowercase t) and setTeacherClass for the field
     * teacher_class. Callers must use these exact spellings.
     */
    public String getteacherClass() {
        return teacher_class;
    }

    public void setTeacherClass(String teacherClass) {
        this.teacher_class = teacherClass;
    }

    /**
     * teacherId is kept apart from name and teacher_name. Nothing here keeps it in step with the
     * other profile fields.
     */
    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTeacher_type() {
        return teacher_type;
    }

    public void setTeacher_type(String teacher_type) {
        this.teacher_type = teacher_type;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSchool_area() {
        return school_area;
    }

    public void setSchool_area(String school_area) {
        this.school_area = school_area;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getGetTokenTime() {
        return getTokenTime;
    }

    public void setGetTokenTime(String getTokenTime) {
        this.getTokenTime = getTokenTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * These camelCase accessors wrap the underscored field erp_secret_key. The teacher_* and
     * school_* fields instead keep underscores in their accessor names.
     */
    public String getErpSecretKey() {
        return erp_secret_key;
    }

    public void setErpSecretKey(String erpSecretKey) {
        this.erp_secret_key = erpSecretKey;
    }
}
