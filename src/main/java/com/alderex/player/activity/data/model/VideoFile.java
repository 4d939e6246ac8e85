/*
 * Declares an empty class with no fields or methods.
 */
package com.alderex.player.activity.data.model;

public class VideoFile {
}
