/*
 * Serves course video lists by delegating to an injected CourseService and unwrapping each of its
 * responses.
 */
package com.alderex.player.details;

import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.Video;
import com.alderex.player.activity.data.model.VideoWrapper;
import com.alderex.player.service.CourseService;

import io.reactivex.Observable;

import java.util.List;

/**
 * Implementation of {@link CourseDetailsInteractor}.
 */
public class CourseDetailsInteractorImpl implements CourseDetailsInteractor {

  private CourseService courseService;

  public CourseDetailsInteractorImpl(CourseService courseService) {
    this.courseService = courseService;
  }

  @Override
  public Observable<List<Video>> getVideos(int id) {
    // map pulls the video list out of each wrapper the service emits. Errors and completion from
    // the service pass through unchanged.
    return courseService.videos(id).map(VideoWrapper::getVideos);
  }

  @Override
  public Observable<List<Segment>> getSegments(int id) {
    return null;
  }
}
