/*
 * Inflates a layout holding a PlayerView and keeps a reference to it. The play, pause and stop
 * methods required by VideoPlayerView have empty bodies, so calling any of them has no effect on
 * playback.
 */
package com.alderex.player.activity.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.alderex.player.R;
import com.alderex.player.activity.ui.view.VideoPlayerView;

public class FragmentWatchVideo extends Fragment implements VideoPlayerView {

    private static final String TAG = FragmentWatchVideo.class.getSimpleName();

    private PlayerView playerView;
    private boolean isPlaying = false;
    private ExoPlayer exoPlayer;

    /**
     * Both parameters are ignored and an empty argument bundle is attached.
     */
    public static FragmentWatchVideo newInstance(String param1, String param2) {
        FragmentWatchVideo fragment = new FragmentWatchVideo();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_watch_video, container, false);
        playerView = view.findViewById(R.id.player_view);

        return view;
    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

}
