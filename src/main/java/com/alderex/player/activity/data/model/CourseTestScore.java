package com.alderex.player.activity.data.model;

/**
 * The answer to a test-score update. No caller reads any of its fields.
 */
public class CourseTestScore {
}
