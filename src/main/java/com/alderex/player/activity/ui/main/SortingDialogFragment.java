/*
 * Shows the sort choices as a radio group inside an AlertDialog and turns a checked button into a
 * presenter call. The saved option is checked first, through the SortingDialogView methods, and
 * only then is the listener attached. After that, a choice saves the option, closes the dialog
 * through dismissDialog and asks the listing presenter for its first page. The presenter drops its
 * reference to this view when the dialog's view is destroyed.
 */
package com.alderex.player.activity.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alderex.player.R;

import javax.inject.Inject;

/**
 * Lets the user pick the order of the course list, then shows the list again from its first page.
 * ListingComponent.inject must fill the presenter before the dialog is shown.
 */
public class SortingDialogFragment extends DialogFragment
        implements SortingDialogView, RadioGroup.OnCheckedChangeListener {

    @Inject
    SortingDialogPresenter sortingDialogPresenter;

    /**
     * Receives the firstPage call after each choice.
     */
    private CoursesListingPresenter coursesListingPresenter;
    private RadioGroup sortingGroup;

    public static SortingDialogFragment newInstance(CoursesListingPresenter coursesListingPresenter) {
        SortingDialogFragment fragment = new SortingDialogFragment();
        fragment.coursesListingPresenter = coursesListingPresenter;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_sorting_options, null);
        sortingGroup = view.findViewById(R.id.sorting_group);
        // setView must come before setLastSavedOption, which does nothing while the presenter has
        // no view.
        sortingDialogPresenter.setView(this);
        sortingDialogPresenter.setLastSavedOption();
        // The listener is attached after the saved option is checked, so that restoring it does
        // not count as a choice, which would save, dismiss and reload the list at once.
        sortingGroup.setOnCheckedChangeListener(this);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.sort_by)
                .setView(view)
                .create();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.most_popular) {
            sortingDialogPresenter.onPopularCoursesSelected();
        } else if (checkedId == R.id.highest_rated) {
            sortingDialogPresenter.onHighestRateCoursesSelected();
        } else if (checkedId == R.id.newest) {
            sortingDialogPresenter.onNewestCoursesSelected();
        } else if (checkedId == R.id.favorites) {
            sortingDialogPresenter.onFavoritesSelected();
        }
        // Runs after the new option is stored, so the first page is fetched in the new order; it
        // also runs for an id that matches none of the four buttons.
        coursesListingPresenter.firstPage();
    }

    @Override
    public void setPopularChecked() {
        ((RadioButton) sortingGroup.findViewById(R.id.most_popular)).setChecked(true);
    }

    @Override
    public void setHighestRatedChecked() {
        ((RadioButton) sortingGroup.findViewById(R.id.highest_rated)).setChecked(true);
    }

    @Override
    public void setNewestChecked() {
        ((RadioButton) sortingGroup.findViewById(R.id.newest)).setChecked(true);
    }

    @Override
    public void setFavoritesChecked() {
        ((RadioButton) sortingGroup.findViewById(R.id.favorites)).setChecked(true);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Clears the presenter's view, so later presenter calls do not reach a view that is gone.
        sortingDialogPresenter.destroy();
        super.onDestroyView();
    }
}
