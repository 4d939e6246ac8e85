/*
 * Dagger subcomponent in the listing scope that combines the listing and sorting modules and
 * injects both listing fragments.
 */
package com.alderex.player.activity.ui.main;

import dagger.Subcomponent;

@ListingScope
@Subcomponent(
        modules = {
                ListingModule.class,
                SortingModule.class
        }
)
public interface ListingComponent {

    FragmentCourseList inject(FragmentCourseList fragmentCourseList);

    SortingDialogFragment inject(SortingDialogFragment sortingDialogFragment);

}
