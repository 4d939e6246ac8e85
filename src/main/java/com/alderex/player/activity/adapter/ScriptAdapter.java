/*
 * Binds Script items into item_short_video_script rows that show each script's sequence number and
 * content, with no click handling. Each script's own id serves as its item id, and a null list
 * counts as empty.
 */
package com.alderex.player.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.Script;

import java.util.List;

public class ScriptAdapter extends RecyclerView.Adapter<ScriptAdapter.ViewHolder> {
    private static final String TAG = "ScriptAdapter";
    private List<Script> scripts;
    private LayoutInflater layoutInflater;

    public ScriptAdapter(Context context, List<Script> list) {
        scripts = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ScriptAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_short_video_script, parent, false);
        return new ScriptAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScriptAdapter.ViewHolder holder, final int position) {
        // - get values from your data set at position
        // - replace the contents of the view with that element
        final Script script = scripts.get(position);
        // String.format uses the default locale, so the sequence digits follow that locale.
        holder.tvSequence.setText(String.format("%d", script.getSequence()));
        holder.tvScript.setText(script.getContent());
    }

    @Override
    public long getItemId(int position) {
        // With no list the id is 0; with a list, an out-of-range position throws from List.get.
        if (scripts != null) {
            Script script = scripts.get(position);
            return script.getId();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        if (scripts == null)
            return 0;
        return scripts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvScript;
        public TextView tvSequence;

        public ViewHolder(View v) {
            super(v);
            tvScript = v.findViewById(R.id.tv_content);
            tvSequence = v.findViewById(R.id.tv_sequence);
        }
    }
}
