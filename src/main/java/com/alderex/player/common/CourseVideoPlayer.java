/*
 * Plays one course video, chosen from the learner's current course and learning mode, through a
 * shared local caching proxy, and reports when a time segment of it has finished. init releases
 * any earlier player, builds a new ExoPlayer and prepares it with the proxied URL. play(start,
 * end) then seeks and starts a background monitor thread that polls the position. When the
 * position passes the segment end, the monitor pauses playback through messageHandler and sends a
 * finish status chosen from videoType, which messageHandler turns into an EventBus event. The main
 * thread and the monitor coordinate through playingState and monitorThread, so play needs init to
 * have prepared a source first.
 */
package com.alderex.player.common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.alderex.player.activity.data.model.CommonMessageEvent;
import com.alderex.player.activity.data.model.CommonStatus;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.VideoType;
import com.alderex.player.controller.UserManager;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseVideoPlayer implements Player.EventListener, CacheListener {
    private final static String TAG = "CourseVideoPlayer";

    /**
     * Accepts only cookies whose domain matches the server that sent them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private static final String COURSE_VIDEO_WITH_RIGHT_WRONG = "_with_right_wrong";
    private static final String COURSE_NORMAL_SPEED = "_normal_";
    private static final String COURSE_FOLLOW = "_follow_";
    /**
     * These pieces join in init as VIDEO_HOST/videoPath/DEVICE_TYPE/language/scene/name.mp4, with
     * the name built by getVideoName from the suffixes above.
     */
    private static final String videoPath = "english_box/video";
    private static final String VIDEO_HOST="http://video.example";
    private static final String VIDEO_TYPE = ".mp4";
    private static final String DEVICE_TYPE = "tv";

    /**
     * Replaced on every init by initializePlayer, which releases the previous instance first, so
     * references to an older player must not be kept.
     */
    private SimpleExoPlayer simpleExoPlayer;
    private VideoPlayerMonitorTask videoPlayerMonitorTask;
    private PlayerView playerView;
    private Context context;
    private HlsMediaSource hlsMediaSource;

    private ReentrantLock lock = new ReentrantLock();
    /**
     * Holds a CommonStatus value; a monitor keeps polling only while it equals PLAY_STATE_PLAYING.
     */
    private int playingState;
    /**
     * Segment bounds in milliseconds of media time, set by play(start, end) and read again on
     * every READY report to build a fresh monitor.
     */
    private long startPosition;
    private long endPosition;
    /**
     * Last position read by the monitor; reset to startPosition when a monitor is built and to 0
     * when a segment finishes.
     */
    private long contentPosition;
    private static final long MAX_FRAMES = 99999999l;
    private Course course;
    private String status;
    /**
     * Set by the caller before play; the monitor reads it only when the segment finishes, to pick
     * the status it sends.
     */
    private VideoType videoType;
    /**
     * At most one monitor is tracked; whoever replaces this reference interrupts the old thread
     * first.
     */
    private Thread monitorThread;
    /** One local caching proxy serves every player; AndroidVideoCache runs one per app. */
    private static HttpProxyCacheServer proxy;

    /**
     * Attaches a player with a default track selector at once, so the view has a player before
     * init replaces it.
     */
    public CourseVideoPlayer(Context context, PlayerView playerView){
        this.context = context;
        this.playerView = playerView;
        this.simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());
        this.playerView.setPlayer(simpleExoPlayer);
        this.monitorThread = null;
    }
    /**
     * Passed as the event handler of each source from newVideoSource; it adds nothing to the
     * default message handling.
     */
    private Handler handler=new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a progressive extractor source for targetUrl, which init passes as the proxy URL
     * rather than the remote one.
     */
    private MediaSource newVideoSource(String targetUrl){
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, "AndroidVideoCache sample");
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        // Lets the extractors seek by estimating byte offsets from a constant bitrate in streams
        // that carry no seek index, so seekTo(start) can still land inside such files.
        defaultExtractorsFactory.setConstantBitrateSeekingEnabled(true);

        return new ExtractorMediaSource(Uri.parse(targetUrl), defaultDataSourceFactory,
                defaultExtractorsFactory, handler, null);
    }

    /**
     * Must run before play(start, end), and again whenever the learner's course, language or
     * learning mode changes, since the URL is built only here.
     */
    public void init(){
        // Stops the old monitor so it cannot report a finish against the player that is about to
        // be released.
        if(this.monitorThread != null){
            this.monitorThread.interrupt();
            this.monitorThread = null;
        }

        // The course is read fresh on each call, so changes made through UserManager take effect
        // on the next init.
        course = UserManager.Instance().getLearner().getCourse();
        // initializePlayer releases the player before it and creates the one that is prepared and
        // shown below, with this object as its listener and exact seeking.
        initializePlayer();

        String language = "mandarin";
        Language languageEnum = Language.valueOf(course.getLanguage());
        // Any language other than ENGLISH maps to "mandarin", also an unknown code, for which
        // valueOf gives null.
        language = (languageEnum == Language.ENGLISH) ? "english" : "mandarin";

        // For scene s1 in FOLLOW mode with English this gives
        // VIDEO_HOST/english_box/video/tv/english/s1/s1_follow_english.mp4.
        String videoSource = String.format("%s/%s/%s/%s/%s/%s%s", VIDEO_HOST,
                videoPath, DEVICE_TYPE, language,  course.getScene(),
                getVideoName(language), VIDEO_TYPE);

        simpleExoPlayer.setVolume(1f);

        // Local caching proxy limited to 1024*1024*1024 = 1073741824 bytes (1 GiB), built on the
        // first init. The player streams through the proxy URL rather than the remote one.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                    .maxCacheSize(1024*1024*1024)
                    .build();
        }
        // Returns the proxy's local address for videoSource, so repeated plays of the same video
        // can be served from the cache.
        String proxyUrl = proxy.getProxyUrl(videoSource);
        MediaSource mediaSource =  this.newVideoSource(proxyUrl);

        // prepare loads the source into the player that initializePlayer attached to the view, so
        // what is shown matches what is loaded.
        simpleExoPlayer.prepare(mediaSource);
        this.playerView.setPlayer(simpleExoPlayer);
        this.playerView.requestFocus();
    }

    /**
     * Releases the previous player, creates one with adaptive track selection and exact seeking,
     * then registers this object as its listener. The media source built here is not handed to
     * prepare.
     */
    private void initializePlayer() {
        // Also stops the monitor here, so the released player is never polled by an old thread.
        if(this.monitorThread != null){
            this.monitorThread.interrupt();
            this.monitorThread = null;
        }
        if (this.simpleExoPlayer != null) {
            this.simpleExoPlayer.release();
        }

        String language = "mandarin";
        Language languageEnum = Language.valueOf(course.getLanguage());
        language = (languageEnum == Language.ENGLISH) ? "english" : "mandarin";

        String videoSource = String.format("%s/%s/%s/%s/%s/%s%s", VIDEO_HOST,
                videoPath, DEVICE_TYPE, language,  course.getScene(),
                getVideoName(language), VIDEO_TYPE);

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        this.simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this.context, trackSelector);
        this.playerView.setPlayer(simpleExoPlayer);
        Uri uri = Uri.parse(videoSource);
        DefaultHttpDataSourceFactory defaultDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this.context, "language-box"));
        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(defaultDataSourceFactory);
        ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(uri);
        // Exact seeking makes seekTo(start) land on start itself rather than on a nearby sync
        // frame, so the segment begins where play asked.
        this.simpleExoPlayer.setSeekParameters(SeekParameters.EXACT);
        this.simpleExoPlayer.setVolume(1f);
        // Player events now reach onPlayerStateChanged, which drives the monitor and the
        // end-of-media report.
        this.simpleExoPlayer.addListener(this);
    }
    /**
     * Builds an extractor source for any uri that DefaultDataSourceFactory can open, such as a
     * local file or an http address.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.context, "Exoplayer-local");
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * For scene s1 and language english: LEARN at speed 1 gives s1_1_english, PRACTISE or TEST
     * with character A gives s1_A_normal_english_with_right_wrong, FOLLOW gives s1_follow_english,
     * and any other mode leaves the name empty, so the URL ends in /s1/.mp4.
     */
    private String getVideoName(String language){
        String videoName = "";

        // Matching ignores case, so a stored value of learn matches LEARN.
        if (UserManager.Instance().getLearner().getLearn().compareToIgnoreCase(LearnMethod.LEARN.toString()) == 0) {
            videoName = String.format("%s_%s_%s", this.course.getScene(), UserManager.Instance().getLearner().getSpeed(),
                            language);
        } else if (UserManager.Instance().getLearner().getLearn().compareToIgnoreCase(LearnMethod.PRACTISE.toString()) == 0) {
            videoName = String.format("%s_%s%s%s%s",  this.course.getScene(), UserManager.Instance().getLearner().getCharacter(),
                    COURSE_NORMAL_SPEED, language, COURSE_VIDEO_WITH_RIGHT_WRONG);
        } else if (UserManager.Instance().getLearner().getLearn().compareToIgnoreCase(LearnMethod.FOLLOW.toString()) == 0) {
            videoName = String.format("%s%s%s",  this.course.getScene(),
                    COURSE_FOLLOW, language);
        } else if (UserManager.Instance().getLearner().getLearn().compareToIgnoreCase(LearnMethod.TEST.toString()) == 0) {
            videoName = String.format("%s_%s%s%s%s",  this.course.getScene(), UserManager.Instance().getLearner().getCharacter(),
                    COURSE_NORMAL_SPEED, language,  COURSE_VIDEO_WITH_RIGHT_WRONG);
        }
        return videoName;

    }
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    /**
     * Example: play(5000, 12000) seeks to 5000 ms and starts a monitor; a poll reading 12000
     * finishes nothing, while the first one past 12000 pauses and reports the finish.
     */
    public void play(long start, long end){
        // Setting the state to idle first keeps a running monitor from finishing on the position
        // after the seek; the state callback below then stops that monitor.
        this.playingState = CommonStatus.PLAY_STATE_IDLE.getValue();
        this.startPosition = start;
        this.endPosition = end;
        this.simpleExoPlayer.seekTo(start);
        // Calling the READY handling directly starts the monitor and playback without waiting for
        // the player's own report; the false argument is not read there.
        onPlayerStateChanged(false, Player.STATE_READY);
    }
    /**
     * Resumes without a new monitor, so a segment whose monitor has already finished keeps playing
     * with no end check.
     */
    public void play(){
        this.simpleExoPlayer.setPlayWhenReady(true);
    }
    public void pause(){
        // Toggles rather than pauses: calling it on a paused player resumes playback.
        this.simpleExoPlayer.setPlayWhenReady(!this.simpleExoPlayer.getPlayWhenReady());
    }
    public void stop(){
        // Stops playback and drops the loaded media; init must run again before the next segment.
        this.simpleExoPlayer.stop();
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Log.d(TAG, String.format("timeline: %d", timeline.getPeriodCount()));
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, String.format("onTracksChanged"));
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, String.format("isLoading: %b", isLoading));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonMessageEvent messageEvent) {
        try{
            CommonStatus status = messageEvent.getStatus();
            if (status == CommonStatus.COURSE_DATA_LOADED){
            }
        }catch(Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // This report comes from the player whenever the media ends, independent of any monitor,
        // and is sent as VIDEO_FINISHED, which messageHandler turns into a CommonMessageEvent.
        if(playbackState == Player.STATE_ENDED){

            CommonStatus status = CommonStatus.VIDEO_FINISHED;

            Message message = this.messageHandler.obtainMessage();
            message.what = status.getValue();
            this.messageHandler.sendMessage(message);
        }
        switch (playbackState){
            case Player.STATE_ENDED:
                Log.d(TAG, String.format("ExoPlayer: STATE_ENDED"));
                break;
            // The player also reports READY by itself, for example after a seek or after
            // buffering, so each such report replaces the monitor with a new one for the same
            // stored segment.
            case Player.STATE_READY:
                Log.d(TAG, String.format("ExoPlayer: STATE_READY"));
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The monitor of the previous segment, or of the same one, stops before the new one
                // starts. The state is set to playing before start, so the new thread's loop does
                // not exit on its first check.
                if (this.monitorThread != null) {
                    this.monitorThread.interrupt();
                }
                this.monitorThread = new Thread(new PlayerMonitorRunnable(startPosition, endPosition));
                this.setPlayingState(CommonStatus.PLAY_STATE_PLAYING.getValue());
                // The new monitor starts counting from the segment start rather than the last
                // position read.
                this.contentPosition = startPosition;
                this.monitorThread.start();
                // Playback starts only after the monitor is running, so the first frames past the
                // end are not missed.
                this.simpleExoPlayer.setPlayWhenReady(true);
                break;
            case Player.STATE_BUFFERING:
                Log.d(TAG, String.format("ExoPlayer: STATE_BUFFERING"));
                break;
            case Player.STATE_IDLE:
                Log.d(TAG, String.format("ExoPlayer: idle"));
                break;
        }
    }

    /**
     * Created on the thread that builds this object, so the player calls it makes run on that
     * thread's looper.
     */
    private Handler messageHandler=new Handler() {
        public void handleMessage(Message msg) {
            try{
                // Each finish branch pauses the player, then posts a MessageEvent carrying the
                // same status value for listeners on the EventBus.
                if(msg.what == CommonStatus.FINISHED.getValue()){
                    simpleExoPlayer.setPlayWhenReady(false);
                    EventBus.getDefault().post(new MessageEvent<>(CommonStatus.VIDEO_FINISHED.getValue(), "Video play is finished"));
                }else if(msg.what == CommonStatus.CORRECT_VIDEO_FINISHED.getValue()){
                    simpleExoPlayer.setPlayWhenReady(false);
                    EventBus.getDefault().post(new MessageEvent<>(CommonStatus.CORRECT_VIDEO_FINISHED.getValue(), "correct status videoplay finished"));
                }else if(msg.what == CommonStatus.WRONG_VIDEO_FINISHED.getValue()){
                    simpleExoPlayer.setPlayWhenReady(false);
                    EventBus.getDefault().post(new MessageEvent<>(CommonStatus.WRONG_VIDEO_FINISHED.getValue(), "correct status videoplay finished"));
                }else if(msg.what == CommonStatus.SEGMENT_PLAY_FINISHED.getValue()){
                    simpleExoPlayer.setPlayWhenReady(false);
                    EventBus.getDefault().post(new MessageEvent<>(CommonStatus.SEGMENT_PLAY_FINISHED.getValue(), "play segment finished"));
                }else if(msg.what == CommonStatus.HINT.getValue()){
                    // The text and flag branches read msg.obj and act on nothing; a null obj
                    // throws, and the catch below logs it.
                    String text = msg.obj.toString();

                }else if(msg.what == CommonStatus.SCRIPT.getValue()){
                    String text = msg.obj.toString();

                }else if(msg.what == CommonStatus.MONITOR.getValue()){
                    String text = msg.obj.toString();
                }else if(msg.what == CommonStatus.SHOW_IDLE.getValue()){
                    boolean show = (boolean)msg.obj;
                }else if(msg.what == CommonStatus.RECORD_AUDIO.getValue()){
                    boolean record = (boolean)msg.obj;
                }else if(msg.what == CommonStatus.ANSWER_QUESTION.getValue()){
                    boolean question = (boolean)msg.obj;
                }else if(msg.what == CommonStatus.VIDEO_FINISHED.getValue()){
                    CommonMessageEvent event = new CommonMessageEvent(CommonStatus.VIDEO_FINISHED, CommonStatus.VIDEO_FINISHED.getValue(), "correct status videoplay finished");
                    EventBus.getDefault().post(event);
                }else if(msg.what == CommonStatus.SHOW_RESULT.getValue()){
                    String result = msg.obj.toString();
                }else if(msg.what == CommonStatus.DISABLE_TEXT.getValue()){

                }else if(msg.what == CommonStatus.SHOW_GAME_SCRIPT.getValue()){

                }
            }catch(Exception ex){
                // Any exception in a branch is logged by its message and the message is dropped,
                // so the handler keeps running.
                Log.e(TAG, String.valueOf(ex.getMessage()));
            }

        }
    };

    /**
     * The lock gives the main thread and the monitor thread one consistent view of the state.
     */
    private void setPlayingState(int value){
        this.lock.lock();
        try{
            this.playingState = value;
        } finally {
            this.lock.unlock();
        }
    }
    private int getPlayingState(){
        // Holds the value read under the lock, so the lock is released before the return.
        int state = 0;
        this.lock.lock();
        try{
            state = this.playingState;
        }finally{
            this.lock.unlock();
        }
        return state;
    }
    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * Polls the player position until it passes endPos, the playing state changes or the thread
     * is interrupted. It reports the finish type once and then ends.
     */
    private class PlayerMonitorRunnable implements Runnable{
        /**
         * Fixed per monitor, so a later play(start, end) needs a new monitor to take effect.
         */
        private  final long endPos;
        public PlayerMonitorRunnable(final long start,  final long endPos){
            this.endPos = endPos;
            // Writes the outer field, so the latest monitor built decides the starting value seen
            // by others.
            contentPosition = start;
        }

        @Override
        public void run() {
            // Replaced by a finish status chosen from videoType; with a type not listed below, or
            // null, the PLAY_STATE_PLAYING value itself is sent.
            CommonStatus status = CommonStatus.PLAY_STATE_PLAYING;

           try {
               // When interrupted, or when the state leaves PLAY_STATE_PLAYING, the loop ends and
               // nothing is reported.
               while (!Thread.currentThread().isInterrupted() && getPlayingState() == CommonStatus.PLAY_STATE_PLAYING.getValue()) {
                   if (simpleExoPlayer != null) {

                       contentPosition = (simpleExoPlayer == null) ? MAX_FRAMES : simpleExoPlayer.getCurrentPosition();
                       // The check is strictly greater than, so reaching exactly endPos does not
                       // finish the segment. The next poll past it does. The state and interruption
                       // are read again, in this order: play seeks to the next segment before it
                       // replaces this monitor, so a position read after that seek finishes nothing.
                       if (contentPosition > endPos && getPlayingState() == CommonStatus.PLAY_STATE_PLAYING.getValue()
                               && !Thread.currentThread().isInterrupted()) {
                           // The player is controlled on the main thread only.
                           messageHandler.post(() -> simpleExoPlayer.setPlayWhenReady(false));
                           // Cleared so a reader after the finish does not see the position past
                           // the end.
                           contentPosition = 0;
                           // 发送视频播放状态
                           if(videoType == VideoType.COURSE) {
                               status = CommonStatus.SEGMENT_PLAY_FINISHED;
                           }else if(videoType == VideoType.CORRECT){
                               status = CommonStatus.CORRECT_VIDEO_FINISHED;
                           }else if(videoType == VideoType.WRONG ){
                               status = CommonStatus.WRONG_VIDEO_FINISHED;
                           }else if(videoType == VideoType.LAST_ONE ){
                               status = CommonStatus.VIDEO_FINISHED;
                           }else if(videoType == VideoType.NORMAL_LEARN){
                               status = CommonStatus.VIDEO_FINISHED;
                           }

                           // Sent after the pause runnable was posted to the same handler, so the
                           // pause runs before the finish status is handled.
                           Message message = messageHandler.obtainMessage();
                           message.what = status.getValue();
                           messageHandler.sendMessage(message);
                           // Returning ends the thread after a single report; monitorThread keeps
                           // pointing at it until the next READY report replaces it.
                           return;
                       }
                   }
               }
           } catch (Exception ex) {
            }
        }
    }

    /**
     * Polls like PlayerMonitorRunnable, taking the start and end positions as its first two
     * arguments, logging each poll and stopping on the first finish or when the state leaves
     * PLAY_STATE_PLAYING.
     */
    private class VideoPlayerMonitorTask extends AsyncTask<Long, Long, Void>{
        private long endPos;
        @Override
        protected Void doInBackground(Long... params) {
            // Needs at least two arguments; a shorter array throws here, outside the try block, so
            // the error leaves doInBackground.
            endPos = params[1];
            contentPosition = params[0];
            CommonStatus status = CommonStatus.PLAY_STATE_PLAYING;
            try{
                // Only the playing state ends this loop; cancelling the task does not.
                while(getPlayingState() == CommonStatus.PLAY_STATE_PLAYING.getValue()) {
                    if(simpleExoPlayer != null) {
                        Log.d(TAG, String.format("end pos:%d  current frame: %d ", endPos, simpleExoPlayer.getCurrentPosition()));
                        contentPosition = (simpleExoPlayer == null)?MAX_FRAMES:simpleExoPlayer.getCurrentPosition();
                        if (contentPosition > endPos) {
                            simpleExoPlayer.setPlayWhenReady(false);
                            contentPosition = 0;

                            // 发送视频播放状态
                            if(videoType == VideoType.COURSE) {
                                status = CommonStatus.SEGMENT_PLAY_FINISHED;
                            }else if(videoType == VideoType.CORRECT){
                                status = CommonStatus.CORRECT_VIDEO_FINISHED;
                            }else if(videoType == VideoType.WRONG ){
                                status = CommonStatus.WRONG_VIDEO_FINISHED;
                            }else if(videoType == VideoType.LAST_ONE ){
                                status = CommonStatus.VIDEO_FINISHED;
                            }else if(videoType == VideoType.NORMAL_LEARN){
                                status = CommonStatus.VIDEO_FINISHED;
                            }
                            Message message = messageHandler.obtainMessage();
                            message.what = status.getValue();
                            messageHandler.sendMessage(message);
                            // Breaks out after one report, so the task finishes and returns null.
                            break;
                        }
                    }
                }

            }catch (Exception ex) {
                Log.e(TAG, String.valueOf(ex.getMessage()));
            }
            return null;
        }
    }
}
