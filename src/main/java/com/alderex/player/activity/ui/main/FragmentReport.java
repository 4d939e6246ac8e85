/*
 * Shows the learner's report for the current Sunday-to-Saturday week as a list of report items,
 * plus counters for practise, game and test. fetchReportAsync runs once when the view is created
 * and again on each swipe refresh, sending two separate requests through the StudentService built
 * in onCreate. The fragment acts as its own list adapter's OnSelect, so tapping an item calls
 * select, which opens WrongWordsActivity for that test.
 */
package com.alderex.player.activity.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alderex.player.R;
import com.alderex.player.activity.WrongWordsActivity;
import com.alderex.player.activity.adapter.ReportListAdapter;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.ReportItem;
import com.alderex.player.activity.data.model.Result;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.StudentService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentReport extends Fragment implements ReportListAdapter.OnSelect {

    private static final String TAG = FragmentReport.class.getName();
    /**
     * Keys read from the map returned by getLearnTime.
     */
    private static final String LEARN_PRACTISE = "practise";
    private static final String LEARN_GAME = "game";
    private static final String LEARN_TEST = "test";
    private ListView listView;
    private TextView practiseCount;
    private TextView gameCount;
    private TextView testCount;
    private SwipeRefreshLayout swipeContainer;
    private View parent;
    private StudentService studentService;
    private ReportListAdapter reportListAdapter;
    /**
     * Holds this fragment, set in onCreate, so the anonymous callback can hand it to the adapter,
     * where a bare this would refer to the callback instead.
     */
    private ReportListAdapter.OnSelect onSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentService = RetrofitClientInstance.getRetrofitApiInstance().create(StudentService.class);
        onSelect = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_report, container, false);
        listView = parent.findViewById(R.id.list_report);
        View emtyView = parent.findViewById(R.id.list_empty);
        // The empty view is shown while the list has no adapter or the adapter holds no items.
        listView.setEmptyView(emtyView);
        swipeContainer = parent.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchReportAsync();
            }
        });
        fetchReportAsync();
        return parent;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, " onAttach ");
    }

    public void fetchReportAsync(){
        Calendar calendar = Calendar.getInstance();
        Log.v("Current Week", String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR)));
        calendar.get(Calendar.WEEK_OF_YEAR);//Current week of the year
        // With Sunday as the first day, setting DAY_OF_WEEK to Sunday moves to the start of the
        // current week, and adding 6 days reaches its Saturday; on a Wednesday the range runs from
        // the Sunday three days before to the Saturday three days after.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Set the calendar to sunday of the current week
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Start and end dates of the current week
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String startDate = df.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        String endDate = df.format(calendar.getTime());
        // The dates are sent as yyyy-MM-dd strings formatted in the default locale, together with
        // the learner's student id.
        studentService.reportByStudentId(startDate, endDate,
                UserManager.Instance().getLearner().getStudent().getId())
                .enqueue(new Callback<ApiResult<List<ReportItem>>>() {
                    @Override
                    public void onResponse(Call<ApiResult<List<ReportItem>>> call, Response<ApiResult<List<ReportItem>>> response) {
                        // Each refresh builds a new adapter from the response data; if the
                        // fragment has detached, getContext is null and the list is left
                        // unchanged.
                        if(response.isSuccessful() && getContext() != null){
                            reportListAdapter = new ReportListAdapter(getContext(), onSelect, response.body().getData());
                            listView.setAdapter(reportListAdapter);
                        } else {
                            Log.d(TAG, "No data found");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<List<ReportItem>>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                    }
                });

        // The counter views are looked up again on every fetch, so parent must already be
        // inflated.
        practiseCount = parent.findViewById(R.id.practise);
        gameCount = parent.findViewById(R.id.game);
        testCount = parent.findViewById(R.id.test);
        studentService.getLearnTime(UserManager.Instance().getLearner().getStudent().getId())
                .enqueue(new Callback<Result<HashMap<String, Integer>>>() {
                    @Override
                    public void onResponse(Call<Result<HashMap<String, Integer>>> call, Response<Result<HashMap<String, Integer>>> response) {
                        if(response.isSuccessful()){
                            HashMap<String, Integer> data = response.body().getData();
                            // A key missing from a non-empty map gives a null count, which %d
                            // prints as "null".
                            if(data != null && data.size() > 0) {
                                Integer count = data.get(LEARN_PRACTISE);
                                practiseCount.setText(String.format("%d", count));
                                count = data.get(LEARN_GAME);
                                gameCount.setText(String.format("%d", count));
                                count = data.get(LEARN_TEST);
                                testCount.setText(String.format("%d", count));
                            }
                        }
                        // Only this request stops the refresh spinner, on success and on failure;
                        // the list request never touches it.
                        swipeContainer.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<Result<HashMap<String, Integer>>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        swipeContainer.setRefreshing(false);
                    }
                });
    }

    @Override
    public void select(long testId) {
        Intent intent = new Intent(getActivity(), WrongWordsActivity.class);
        intent.putExtra("test_id", testId);
        startActivity(intent);
    }
}
