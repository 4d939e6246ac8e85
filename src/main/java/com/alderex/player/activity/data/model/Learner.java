/*
 * Groups a learner's settings as three strings (learn, speed, character), one current Course, a
 * list of Courses and a Student, all set and read through plain accessors with no checks.
 */
package com.alderex.player.activity.data.model;

import java.util.List;

public class Learner {
    private String learn;
    private String speed;
    private String character;

    private Course course;

    private List<Course> courseList;

    public List<Course> getCourseList() {
        return courseList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getCourseList; course is not required to be one of its elements.
     */
    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    private Student student;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public String getLearn() {
        return learn;
    }

    public void setLearn(String learn) {
        this.learn = learn;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }
}
