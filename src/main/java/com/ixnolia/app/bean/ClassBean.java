package com.ixnolia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 一个班级 as the class pickers use it. Parcelable, as selections travel in Intents.
 * is_hidden 1 hides the class from the home screen; select 1 marks it chosen in a list.
 */
public class ClassBean implements Serializable, Parcelable {

    private int class_id;
    private String class_name;
    private int level_id;
    private String g_em_account;// 群环信账号
    private int is_hidden;
    private int select;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public String getG_em_account() {
        return g_em_account;
    }

    public void setG_em_account(String g_em_account) {
        this.g_em_account = g_em_account;
    }

    public int getIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(int is_hidden) {
        this.is_hidden = is_hidden;
    }

    public int isSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * Parcelled as its serialized form (it and everything it holds are Serializable).
     */
    public static final Creator<ClassBean> CREATOR = new Creator<ClassBean>() {
        @Override
        public ClassBean createFromParcel(Parcel source) {
            return (ClassBean) source.readSerializable();
        }

        @Override
        public ClassBean[] newArray(int size) {
            return new ClassBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
