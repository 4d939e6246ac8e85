/*
 * Drives the DIY video flow under Robolectric and checks what reaches the stub backend's store.
 * The first test walks from the list screen to the maker screen, using the intent the list
 * started, then drags a script line and picks generate. The second test opens the maker with an
 * unknown id and then with a video that has no lines, and expects an error toast with the progress
 * bar hidden each time. The content helper lays the list out at 480x800 before reading a row,
 * because a RecyclerView only binds holders for rows that have been laid out.
 */
package com.alderex.player.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.DiyVideoActivity;
import com.alderex.player.activity.ShortVideoMakerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** DIY videos: list mine, open one, drag a script line to a new place, generate. */
@RunWith(RobolectricTestRunner.class)
public class DiyVideoTest {

    @Test
    public void listOpenReorderAndGenerate() {
        Accounts.logIn("alice", "alice123");
        DiyVideoActivity list = Robolectric.buildActivity(DiyVideoActivity.class).setup().get();
        RecyclerView videos = list.findViewById(R.id.diy_video_list);
        // The adapter is set once the list has loaded, so waiting for it to be non-null is the
        // signal that the two items are there.
        Backend.waitFor(() -> videos.getAdapter() != null);
        assertEquals(2, videos.getAdapter().getItemCount());
        // Without a layout pass the RecyclerView has no child views and getChildAt(1), the second
        // row, would be null.
        videos.layout(0, 0, 480, 800);
        assertEquals("At the airport", ((TextView) videos.getChildAt(1).findViewById(R.id.title)).getText().toString());
        videos.getChildAt(1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // getIntExtra falls back to 0 when "id" is absent, so 2 proves the clicked row passed its
        // own id.
        assertEquals(2, open.getIntExtra("id", 0));

        // The intent captured from the list is passed on, so the maker reads the same extras the
        // list put in it.
        ShortVideoMakerActivity maker = Robolectric.buildActivity(ShortVideoMakerActivity.class, open).setup().get();
        RecyclerView lines = maker.findViewById(R.id.list_view);
        Backend.waitFor(() -> lines.getAdapter() != null);
        assertEquals("May I see your passport?", content(lines, 0));

        // Long-press the first line and drag it below the second.
        View first = lines.getChildAt(0);
        // The touch starts at the middle of the first row, in the list's own coordinates.
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock 100 ms past the long-press timeout lets the long press fire, so
        // the moves that follow count as a drag and not a scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten steps of a quarter row each end 2.5 row heights below the start, past the middle of
        // the second row. The 50 ms idle after each step lets the list react before the next move.
        for (int step = 1; step <= 10; step++) {
            lines.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() * 0.25f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The finger lifts at the same offset as the last move, so the drop lands where the drag
        // ended.
        lines.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 2.5f * first.getHeight(), 0));
        // Gives the drop time to settle before the menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        shadowOf(maker).clickMenuItem(R.id.menu_generate);
        Backend.waitFor(() -> !Backend.server().store().all("diy_generated").isEmpty());
        List<JsonObject> generated = Backend.server().store().all("diy_generated");
        // The last generated record is read because earlier runs may have added others. Its
        // script_ids of [5,4] show the dragged line now comes second.
        assertEquals("[5,4]", generated.get(generated.size() - 1).get("script_ids").toString());
        assertEquals("airport", generated.get(generated.size() - 1).get("scene").getAsString());
        // After generating, the list holds two lines again, with the passport line now at position
        // 1.
        Backend.waitFor(() -> lines.getAdapter().getItemCount() == 2 && "May I see your passport?".equals(content(lines, 1)));
    }

    @Test
    public void aFailedLoadOrGenerateIsTold() {
        long userId = Accounts.logInNewUser();
        // No DIY video has id 99999, so the load fails and the activity should show
        // error_load_data.
        Intent missing = new Intent().putExtra("id", 99999).putExtra("scene", "airport");
        ShortVideoMakerActivity broken = Robolectric.buildActivity(ShortVideoMakerActivity.class, missing).setup().get();
        Backend.waitFor(() -> broken.getString(R.string.error_load_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, broken.findViewById(R.id.progressBar).getVisibility());

        // a DIY video with no script lines loads an empty list, and the server refuses to make a video of it
        JsonObject empty = new JsonObject();
        empty.addProperty("user_id", userId);
        empty.addProperty("title", "Nothing yet");
        // insert returns the stored object with the id the store assigned to it.
        long id = Backend.server().store().insert("diy_videos", empty).get("id").getAsLong();
        // The id is cast to int because the activity reads an int extra.
        ShortVideoMakerActivity maker = Robolectric.buildActivity(ShortVideoMakerActivity.class,
                new Intent().putExtra("id", (int) id).putExtra("scene", "airport")).setup().get();
        RecyclerView lines = maker.findViewById(R.id.list_view);
        Backend.waitFor(() -> lines.getAdapter() != null);
        shadowOf(maker).clickMenuItem(R.id.menu_generate);
        Backend.waitFor(() -> maker.getString(R.string.video_diy_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, maker.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * Measuring and laying out with exact sizes binds holders for the visible positions. A
     * position outside the 800-pixel height has no holder, and the helper would then throw a
     * NullPointerException.
     */
    private static String content(RecyclerView lines, int position) {
        lines.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = lines.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString();
    }
}
