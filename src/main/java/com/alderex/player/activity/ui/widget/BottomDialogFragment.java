/*
 * Shows a date picker in a bottom sheet. When OK is tapped, it passes the chosen date to a confirm
 * listener as a "year-month-day 00:00:00" string, then dismisses itself. The listener comes either
 * from the package-private constructor via newInstance or, after recreation through the
 * no-argument constructor, from the host in onAttach. Views are found in onCreateView and the
 * click handler is wired in onActivityCreated, so the button already exists when the handler is
 * set.
 */
package com.alderex.player.activity.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alderex.player.R;

public class BottomDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = BottomDialogFragment.class.getSimpleName();
    private DatePicker datePickerBirthday;
    private TextView buttonOk;

    /**
     * Default value until the user confirms; each OK tap overwrites it.
     */
    private String birthday = "1900-01-01 00:00:00";
    private OnConfirmListener onConfirmListener;
    public static Context context;


    public interface OnConfirmListener {
        void OnSelect(String birthday);
    }
    /**
     * The system recreates the fragment through this constructor; onAttach then takes the
     * listener from the activity.
     */
    public BottomDialogFragment() {
    }

    BottomDialogFragment(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public static BottomDialogFragment newInstance(Context context, OnConfirmListener onConfirmListener) {
        return new BottomDialogFragment(onConfirmListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Static, so it holds the most recently attached context until this fragment detaches.
        BottomDialogFragment.context = context;
        // A listener given through the constructor wins; the host is used only when none was set
        // and the host implements the interface.
        if (onConfirmListener == null && context instanceof OnConfirmListener) {
            onConfirmListener = (OnConfirmListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BottomDialogFragment.context = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_select_birthday, container, false);
        datePickerBirthday = v.findViewById(R.id.datepicker_birthday);
        buttonOk = v.findViewById(R.id.button_ok);
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            // Fields are not zero-padded: 5 March 2001 has getMonth 2, so it becomes "2001-3-5
            // 00:00:00".
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based
                birthday = String.format("%d-%d-%d 00:00:00", datePickerBirthday.getYear(), datePickerBirthday.getMonth() + 1, datePickerBirthday.getDayOfMonth());
                onConfirmListener.OnSelect(birthday);
                // Closes the sheet only after the listener has received the date.
                dismiss();
            }

        });
    }
}
