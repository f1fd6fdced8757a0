/*
 * Holds one teaching week of an evaluation level (its number, name and image) with plain getters
 * and setters for the named parser to fill.
 */
package com.ixnolia.app.bean;

/**
 * 测评教学周 (JsonUtils.parseLevelEvaluationWeeks).
 */
public class LevelEvaluationWeekBean {

    private int week;
    private String name;
    private String image;

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
