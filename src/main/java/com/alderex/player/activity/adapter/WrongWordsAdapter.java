/*
 * Shows WrongWord entries in a list, one row per word, with the word rendered from HTML and its
 * score as a number. Rows come from the list field and not from ArrayAdapter's own storage, so
 * getCount and getView read that field directly. Each getView call inflates a fresh row and
 * ignores convertView.
 */
package com.alderex.player.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.WrongWord;

import java.util.List;

public class WrongWordsAdapter extends ArrayAdapter<List<WrongWord>> {

    private static final String TAG = "WrongWordsAdapter";
    private final Context context;
    private List<WrongWord> list;

    public WrongWordsAdapter(final Context context, final List<WrongWord> list) {
        super(context, R.layout.content_wrong_word_item);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which is why hasStableIds returns false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = layoutInflater.inflate(R.layout.content_wrong_word_item, parent, false);

        TextView wrongWord = rowView.findViewById(R.id.wrong_word);
        TextView wrongTimes = rowView.findViewById(R.id.wrong_times);

        // An exception while reading or binding the entry is logged, and the row is still returned
        // showing the layout's default text.
        try {
            WrongWord word = this.list.get(position);
            if (word != null) {
                // Html.fromHtml reads markup in the word, so a tag such as <b> styles the text
                // instead of showing up literally.
                wrongWord.setText(Html.fromHtml(word.getWord()));
                wrongTimes.setText(String.format("%d", word.getScore()));
            }
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }

        return rowView;
    }
}
