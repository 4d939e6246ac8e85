package com.alderex.player.details;

import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.Video;

import io.reactivex.Observable;

import java.util.List;

/**
 * Public API for Course Detail operations.
 */
public interface CourseDetailsInteractor {

  /**
   * Get the list of videos that belongs to the course.
   *
   * @param id the course id.
   */
  Observable<List<Video>> getVideos(int id);

  /**
   * Returns the segments of the course with the given id.
   */
  Observable<List<Segment>> getSegments(int id);
}
