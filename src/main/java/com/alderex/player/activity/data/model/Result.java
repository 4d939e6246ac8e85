package com.alderex.player.activity.data.model;

/**
 * The same envelope as ApiResult (status, message, data) under the name some endpoints use.
 */
public class Result<T> extends ApiResult<T> {
}
