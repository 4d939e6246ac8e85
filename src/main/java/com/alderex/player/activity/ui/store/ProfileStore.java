/*
 * Keeps the latest Profile from update actions and notifies the base Store's listeners after each
 * change.
 */
package com.alderex.player.activity.ui.store;

import com.alderex.player.activity.data.model.Profile;
import com.alderex.player.activity.ui.action.Action;

public class ProfileStore extends Store<ProfileStore> {

    public static final String ACTION_UPDATE_PROFILE = "ProfileStore.UPDATE_PROFILE";

    private Profile profile;

    public ProfileStore(){}

    public Profile profile(){
        return profile;
    }

    @Override
    public void dispatchAction(Action action) {
        // Other action types are ignored; for the update type the data must be a Profile or the
        // cast throws.
        switch (action.type()){
            case ACTION_UPDATE_PROFILE:
                profile = (Profile) action.data();
                notifyStoreChanged(this);
                break;
        }
    }
}
