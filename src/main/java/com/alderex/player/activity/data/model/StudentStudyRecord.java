/*
 * Plain data holder for one scored attempt. It gathers who made it (student, school, class,
 * device), what was attempted (course, scene, sequence, script, answer) and the result (score,
 * wav, status) in one flat object. It has only a no-argument form and setters, so each field must
 * be set one by one before the record is sent. Any field left unset keeps its default of 0 or
 * null.
 */
package com.alderex.player.activity.data.model;

/**
 * One scored attempt of a student, sent as the "json" part next to the recording. Test_id is the
 * start time in milliseconds of the run it belongs to; wav is the recording's file name.
 */
public class StudentStudyRecord {
    private String actor;
    private String device_type;
    /**
     * test_id is a long because a millisecond start time does not fit in an int. Every attempt of
     * one run carries the same value, which groups them.
     */
    private long test_id;
    private String device_id;
    /**
     * score is an int, unlike the float score of ComparedResult, so a share from 0 to 1 cannot be
     * stored here without converting it.
     */
    private int score;
    /**
     * begin_at is stored as text, not as a number, and no format is enforced here.
     */
    private String begin_at;
    private int school_id;
    private int class_id;
    private int student_id;
    /**
     * learn holds a learn method as text, the same kind of value as ReportItem.learn, for example
     * "read" or "test".
     */
    private String learn;
    private int sequence;
    private int course_id;
    private String scene;
    private String script;
    private String answer;
    private String wav;
    private int status;

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public long getTest_id() {
        return test_id;
    }

    public void setTest_id(long test_id) {
        this.test_id = test_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getLearn() {
        return learn;
    }

    public void setLearn(String learn) {
        this.learn = learn;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getWav() {
        return wav;
    }

    public void setWav(String wav) {
        this.wav = wav;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
