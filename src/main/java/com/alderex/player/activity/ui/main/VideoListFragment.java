/*
 * Shows a three-column grid of one user's videos: the user's own videos, liked videos or activity
 * videos. newInstance packs the list type and user id into the arguments, and onCreate reads them
 * back. onCreateView sends the matching request, and the reply fills the grid. Tapping a cell
 * opens HotVideoActivity with the type, the tapped position and the whole loaded list.
 */
package com.alderex.player.activity.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.R;
import com.alderex.player.activity.HotVideoActivity;
import com.alderex.player.activity.VideoListType;
import com.alderex.player.activity.adapter.VideoListAdapter;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends Fragment implements VideoListAdapter.OnItemClickListener {
    private static final String TAG = VideoListFragment.class.getSimpleName();
    /**
     * Loaded videos, kept so a tap can pass the whole list on; null until the first reply arrives.
     */
    private List<UserVideo> list;
    private long userId;
    private VideoListType type;

    private View mView;

    public static VideoListFragment newInstance(VideoListType type, long userId) {
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle args = new Bundle();

        args.putLong("user_id", userId);
        // The enum is stored as its name and rebuilt with valueOf in onCreate, which throws if the
        // name matches no constant.
        args.putString("type", type.name());

        videoListFragment.setArguments(args);
        return videoListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId stays 0 and type stays null, and onCreateView then falls back
        // to the user's own videos.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            userId = bundle.getLong("user_id");
            type = VideoListType.valueOf(bundle.getString("type"));
        }
    }

    private void dataLoaded(List<UserVideo> videos) {
        list = videos;

        // The layout manager and adapter are created here, when data arrives, rather than when the
        // view is inflated.
        RecyclerView recyclerView = mView.findViewById(R.id.video_list);
        VideoListAdapter adapter = new VideoListAdapter(getContext(), videos);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void play() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_video_list, container, false);
        UserService userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        // Default request for the user's own videos; it is kept for any type that none of the
        // checks below matches, including null.
        Call<ApiResult<List<UserVideo>>> call = userService.getUserVideo(userId);
        if (type == VideoListType.LIKE_VIDEO) {
            call = userService.getUserLikeVideo(userId);
        } else if (type == VideoListType.USER_VIDEO) {
            call = userService.getUserVideo(userId);
        }
        if (type == VideoListType.ACTIVITY_VIDEO) {
            call = userService.getUserActivityVideo(userId);
        }
        call.enqueue(new Callback<ApiResult<List<UserVideo>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<UserVideo>>> call, Response<ApiResult<List<UserVideo>>> response) {
                // The reply may come after the view is gone; it is then dropped.
                if (response.isSuccessful() && getView() != null) {
                    dataLoaded(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<UserVideo>>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });

        return mView;
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(getActivity(), HotVideoActivity.class);
        // VideoListType is an enum and therefore Serializable, which selects the Serializable
        // putExtra overload.
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        // The cast requires the list object from the server reply to be Serializable.
        intent.putExtra("video_list", (Serializable) list);
        startActivity(intent);
    }
}
