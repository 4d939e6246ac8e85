/*
 * Shows Segment items as script rows, each with answer text, sequence number and character. Each
 * row's play button calls the OnButtonClick callback with the fixed code CLICKED_BUTTON and that
 * segment's mp3 value. The list and the callback are both fixed at construction.
 */
package com.alderex.player.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.Segment;

import java.util.List;

public class ReadListAdapter extends RecyclerView.Adapter<ReadListAdapter.ViewHolder> {
    private List<Segment> scripts;
    private OnButtonClick onButtonClick;
    /**
     * This is the only buttonId the adapter ever sends.
     */
    private static final int CLICKED_BUTTON = 100;

    public ReadListAdapter(List<Segment> list, OnButtonClick onButtonClick) {
        scripts = list;
        this.onButtonClick = onButtonClick;
    }

    @NonNull
    @Override
    public ReadListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_sequence_script_item, parent, false);
        return new ReadListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReadListAdapter.ViewHolder holder, final int position) {
        // - get values from your data set at position
        // - replace the contents of the view with that element
        holder.script.setText(scripts.get(position).getAnswer());
        // String.format uses the default locale, so a sequence of 7 shows as "7" written in that
        // locale's digits.
        holder.sequence.setText(String.format("%d", scripts.get(position).getSequence()));
        holder.character.setText(scripts.get(position).getCharacter());
        // Each bind sets a new listener that captures the bound position, replacing the one from
        // the holder's last position.
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mp3 value is read at tap time, from the list as it is then.
                onButtonClick.OnClick(CLICKED_BUTTON, scripts.get(position).getMp3());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (scripts == null)
            return 0;
        return scripts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView script;
        public ImageButton play;
        public ImageButton favorite;
        public ImageButton ask;
        public TextView sequence;
        public TextView character;

        public ViewHolder(View v) {
            super(v);
            script = v.findViewById(R.id.script);
            play = v.findViewById(R.id.play);
            sequence = v.findViewById(R.id.sequence);
            character = v.findViewById(R.id.character);
        }
    }
}
