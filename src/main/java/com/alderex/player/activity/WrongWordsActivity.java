/*
 * Shows a report for one test. It fetches that test's study records through StudyService and, when
 * the call succeeds with at least one record, fills two lists and two labels. One list counts how
 * often each wrong word appears across all the records. The other shows each record's script with
 * its score. The score label shows the truncated average of all the scores and the scene label
 * shows the first record's scene. Both lists are then stretched to the full height of their rows.
 * A failure is only logged, and an unsuccessful or empty response leaves the screen unfilled.
 */
package com.alderex.player.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alderex.player.R;
import com.alderex.player.activity.adapter.WrongWordsAdapter;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.Record;
import com.alderex.player.activity.data.model.WrongWord;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.StudyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WrongWordsActivity extends BaseActivity {

    private static final String TAG = WrongWord.class.getSimpleName();
    private ListView wrongWordsListView;
    private ListView recordsListView;
    private Context context;
    private StudyService studyService;
    private Course course;
    private TextView scene;
    private TextView score;
    private List<Record> studyRecord = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_words);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            getSupportActionBar().setTitle(getString(R.string.report));
        }

        // With no "test_id" extra, the records for id 0 are requested.
        long testId = getIntent().getLongExtra("test_id", 0);
        scene = findViewById(R.id.scene);
        score = findViewById(R.id.score);
        wrongWordsListView = findViewById(R.id.wrong_words);
        recordsListView = findViewById(R.id.records);
        studyService = RetrofitClientInstance.getRetrofitApiInstance().create(StudyService.class);
        Call<ApiResult<List<Record>>> recordsCall = studyService.fetchRecord(testId);

        // enqueue runs the request in the background. Retrofit on Android delivers these callbacks
        // on the main thread, so the views can be updated directly here.
        recordsCall.enqueue(new Callback<ApiResult<List<Record>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<Record>>> call, Response<ApiResult<List<Record>>> response) {
                if (response.isSuccessful()) {
                    studyRecord = response.body().getData();
                    if (studyRecord != null && studyRecord.size() > 0) {
                        Map<String, Integer> wrongWords = new HashMap<>();
                        float total = 0;
                        List<WrongWord> sentenceList = new ArrayList<>();
                        for (Record r : studyRecord) {
                            // Every record adds to the total, including records without wrong
                            // words, so all of them count in the average.
                            total += r.getScore();
                            String[] words = r.getWrong_words();
                            if (words != null) {
                                for (String word : words) {
                                    // Counts across all records. For example, ["cat","dog"] and
                                    // ["cat"] give cat 2 and dog 1.
                                    if (wrongWords.containsKey(word)) {
                                        wrongWords.put(word, wrongWords.get(word) + 1);
                                    } else {
                                        wrongWords.put(word, 1);
                                    }
                                }
                                // A record is listed as a sentence only when its wrong_words array
                                // is present. Its float score is truncated, so 87.9 is shown as
                                // 87.
                                WrongWord sentence = new WrongWord();
                                sentence.setScore((int) r.getScore());
                                sentence.setWord(r.getScript());
                                sentenceList.add(sentence);
                            }
                        }

                        // HashMap iteration order is not defined, so the order of the word rows is
                        // not fixed.
                        List<WrongWord> wrongWordList = new ArrayList<>();
                        for (Map.Entry entry : wrongWords.entrySet()) {
                            WrongWord wrongWord = new WrongWord();
                            // Here the score field holds the number of times the word was wrong,
                            // not a test score.
                            wrongWord.setScore((Integer) entry.getValue());
                            wrongWord.setWord((String) entry.getKey());
                            wrongWordList.add(wrongWord);
                        }

                        WrongWordsAdapter wrongWordsAdapter = new WrongWordsAdapter(context, wrongWordList);
                        wrongWordsListView.setAdapter(wrongWordsAdapter);

                        WrongWordsAdapter recordsAdapter = new WrongWordsAdapter(context, sentenceList);
                        recordsListView.setAdapter(recordsAdapter);

                        // For example, scores 80, 95 and 70 give 245 / 3 = 81.67, which the int
                        // cast shows as "81".
                        float average = total / studyRecord.size();
                        score.setText(String.format("%d", (int)average));
                        if (studyRecord.size() > 0) {
                            scene.setText(studyRecord.get(0).getScene());
                        }

                        // This runs after both adapters are set, because the measuring reads each
                        // list's adapter.
                        setListViewHeightBasedOnChildren(wrongWordsListView);
                        setListViewHeightBasedOnChildren(recordsListView);

                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<Record>>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * Sets the list's height to the sum of its rows plus the dividers between them. For example,
     * three rows of 40px with a 2px divider give 120 + 2 × 2 = 124. A list with no adapter is left
     * alone.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;

        // 处理累计高度
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a new view for each row just for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height with no parent limit.
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen the same way the up button does.
        finish();
    }
}
