package com.alderex.player.activity.ui.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alderex.player.R;
import com.alderex.player.activity.adapter.MessageTypeListAdapter;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.MessageType;
import com.alderex.player.service.MessageService;
import com.alderex.player.service.RetrofitClientInstance;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentMessageTypeList#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentMessageTypeList extends Fragment {
    private static final String TAG = "FragmentMessageTypeList";

    private ListView mListView;
    private List<MessageType> mMessageTypeList;

    public FragmentMessageTypeList() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are currently not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentMessageTypeList.
     */
    public static FragmentMessageTypeList newInstance(String param1, String param2) {
        FragmentMessageTypeList fragment = new FragmentMessageTypeList();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    private void openChatMessage() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_type_list, container, false);

        mListView = view.findViewById(R.id.message_type_list);

        // A new request is sent each time the view is created. The adapter is attached later, in
        // the callback. If the status is unsuccessful, or the page has left its activity, the
        // list is left without an adapter.
        RetrofitClientInstance.getRetrofitApiInstance().create(MessageService.class)
                .getMessageTypes()
                .enqueue(new Callback<ApiResult<List<MessageType>>>() {
                    @Override
                    public void onResponse(Call<ApiResult<List<MessageType>>> call, Response<ApiResult<List<MessageType>>> response) {
                        if (response.isSuccessful() && getActivity() != null) {
                            // The fetched list is kept in the field and handed to the adapter
                            // built just below.
                            mMessageTypeList = response.body().getData();

                            MessageTypeListAdapter adapter = new MessageTypeListAdapter(getActivity(), mMessageTypeList);
                            mListView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<List<MessageType>>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                    }
                });

        // Every row, whatever its position, calls the same openChatMessage with no arguments.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChatMessage();
            }
        });
        return view;
    }
}
