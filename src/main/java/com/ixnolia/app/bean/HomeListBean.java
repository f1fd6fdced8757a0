/*
 * Carries a home page class as three Strings, class id, level name and level id, and moves them
 * through a Parcel.
 */
package com.ixnolia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页班级 (JsonUtils.parseHomeList): the class name is kept as levelName. Parcelable, as the class
 * list is handed to the class search in an Intent.
 */
public class HomeListBean implements Parcelable {

    private String classId;
    private String levelName;
    private String levelId;

    public HomeListBean() {
    }

    /**
     * Reads in the exact order that writeToParcel writes: classId, levelName, levelId. If the
     * orders differ, values land in the wrong field, for example a level id read as the name.
     */
    protected HomeListBean(Parcel in) {
        classId = in.readString();
        levelName = in.readString();
        levelId = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild the object; newArray only
     * allocates the array.
     */
    public static final Creator<HomeListBean> CREATOR = new Creator<HomeListBean>() {
        @Override
        public HomeListBean createFromParcel(Parcel in) {
            return new HomeListBean(in);
        }

        @Override
        public HomeListBean[] newArray(int size) {
            return new HomeListBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classId);
        dest.writeString(levelName);
        dest.writeString(levelId);
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }
}
