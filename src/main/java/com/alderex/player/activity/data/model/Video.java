package com.alderex.player.activity.data.model;

/**
 * A video of a course as the course host lists it. No caller reads any of its fields.
 */
public class Video {
}
