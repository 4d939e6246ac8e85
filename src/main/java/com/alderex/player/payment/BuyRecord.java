package com.alderex.player.payment;

/**
 * Body of a prepay request. The payment client names JSON keys in upper camel case, so the keys are
 * CourseId, StudentId and Type.
 */
public class BuyRecord {
    /**
     * The fields are lower camel case; the upper camel case keys come from the client's naming
     * policy, so renaming a field renames its JSON key.
     */
    private int courseId;
    private int studentId;
    private int type;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
