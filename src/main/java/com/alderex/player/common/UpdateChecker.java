/*
 * Fetches the latest release with one asynchronous Retrofit call and reports the result through
 * the checker's versionCheckFinished callback. A successful response with data passes the
 * release's four fields. An unsuccessful status or missing data gives STATUS_DATA_ERROR, and a
 * failed call gives STATUS_NETWORK_ERROR. Nothing is cached, so each check sends a new request.
 */
package com.alderex.player.common;

import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.service.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Asks the backend for the app's latest version and reports it to a VersionChecker.
 */
public final class UpdateChecker {

    /** The latest release: its name, APK address, version code and notes. */
    static class AppVersion {
        String version;
        String url;
        int version_code;
        String description;
    }

    interface VersionService {
        /** The latest release of the app. */
        @GET("app/version")
        Call<ApiResult<AppVersion>> latest();
    }

    /**
     * Never instantiated; check is the only entry point.
     */
    private UpdateChecker() {
    }

    public static void check(VersionChecker checker) {
        RetrofitClientInstance.getRetrofitApiInstance().create(VersionService.class).latest()
                .enqueue(new Callback<ApiResult<AppVersion>>() {
                    @Override
                    public void onResponse(Call<ApiResult<AppVersion>> call, Response<ApiResult<AppVersion>> response) {
                        // An error HTTP status and a success whose data is null end up alike, so
                        // both take the data-error branch below.
                        AppVersion latest = response.isSuccessful() ? response.body().getData() : null;
                        if (latest == null) {
                            // The error reports pass null for the strings and 0 for the version
                            // code, so the checker must test the status before reading them.
                            checker.versionCheckFinished(UpdateStatus.STATUS_DATA_ERROR, null, null, 0, null);
                        } else {
                            checker.versionCheckFinished(UpdateStatus.STATUS_SUCCESS, latest.version, latest.url, latest.version_code, latest.description);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<AppVersion>> call, Throwable t) {
                        // Reached when no response arrived at all, which is kept apart from a
                        // response with bad data.
                        checker.versionCheckFinished(UpdateStatus.STATUS_NETWORK_ERROR, null, null, 0, null);
                    }
                });
    }
}
