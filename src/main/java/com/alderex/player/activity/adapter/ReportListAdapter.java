/*
 * Shows ReportItem rows in a list and inflates a new list_item_report row on each getView call. A
 * tap on a row's container is reported through OnSelect as that item's test id. When an item's
 * learn text is "read" or "test", in any letter case, its score is appended as a two-decimal
 * average.
 */
package com.alderex.player.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.ReportItem;

import java.util.List;

public class ReportListAdapter extends ArrayAdapter<List<ReportItem>> {
  private final Context context;
  private List<ReportItem> list;
  private OnSelect onSelect;
  public interface OnSelect{
    void select(long testId);
  }
  public ReportListAdapter(Context context,OnSelect onSelect,List<ReportItem> list) {
    // The super call gets no data; rows come from the list field through the overridden getCount
    // and getView.
    super(context, R.layout.list_item_report);
    this.context = context;
    this.onSelect = onSelect;
    this.list = list;
  }
  @Override
  public boolean hasStableIds() {
    // Reporting false means the list does not use these ids to keep rows matched when the data
    // changes.
    return false;
  }
  @Override
  public long getItemId(int position) {
    // With a null list the id is 0.
    return list!=null?list.get(position).getTest_id():0;
  }
  @Override
  public int getCount(){
    return list.size();
  }
  @NonNull
  @Override
  public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // convertView is ignored, so every call builds a new row.
    View rowView = inflater.inflate(R.layout.list_item_report, parent, false);
    TextView titleText = rowView.findViewById(R.id.course);
    LinearLayout itemContainer = rowView.findViewById(R.id.item_container);
    TextView learn = rowView.findViewById(R.id.learn_data);
    TextView day = rowView.findViewById(R.id.day_of_week);
    titleText.setText(list.get(position).getTitle());
    // %s turns the learn value into text, and a null value becomes "null", so the comparisons
    // below never see null.
    String learnTxt = String.format("%s", list.get(position).getLearn());
    // Example: learn "Read" with score 3.456 shows "Read 3.46/AVG"; any other learn value is shown
    // as it is.
    if(learnTxt.compareToIgnoreCase("read")==0){
      learnTxt = String.format("%s %.2f/AVG", list.get(position).getLearn(),list.get(position).getScore());
    }else if(learnTxt.compareToIgnoreCase("test")==0){
      learnTxt = String.format("%s %.2f/AVG", list.get(position).getLearn(),list.get(position).getScore());
    }
    learn.setText(learnTxt);
    day.setText(String.format("%s", list.get(position).getDayAndMonth()));
    itemContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The tap reports the test id at the position captured when this row was built.
        onSelect.select(list.get(position).getTest_id());
      }
    });
    return rowView;
  }
}
