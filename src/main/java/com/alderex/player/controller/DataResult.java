package com.alderex.player.controller;

/**
 * Callback for controller data loads; the type identifies which request finished.
 */
public interface DataResult<T> {
    /**
     * 在数据加载完毕后处理
     * @param type
     * @param status
     * @param result
     */
    void OnDataLoaded (UserController.ControlerType type, int status, T result);
}
