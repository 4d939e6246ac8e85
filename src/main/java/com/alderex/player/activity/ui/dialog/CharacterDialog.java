/*
 * Shows a list of characters in a full-screen dialog, laid out vertically or horizontally by the
 * display rotation at creation, and reports a clicked character's name to the public listener.
 * D-pad keys move a wrapping index through the list and scroll to it, while default key handling
 * still runs.
 */
package com.alderex.player.activity.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.R;
import com.alderex.player.activity.adapter.CharacterListAdapter;
import com.alderex.player.activity.data.model.Charactor;
import com.alderex.player.activity.ui.widget.SnapHelperOneByOne;

import java.util.List;

public class CharacterDialog extends Dialog {

        private Activity context;
        private RecyclerView characterListView;

        private List<Charactor> characters;

        /**
         * Moved only by the d-pad keys in onKeyDown, starting at 0; touch scrolling does not
         * change it.
         */
        private int currentIndex;
        private CharacterListAdapter characterListAdapter;

        /**
         * The click handler in onCreate calls this without a null check, so it must be assigned
         * before an item is clicked.
         */
        public OnCharacterItemClickLisener onCharacterItemClickLisener;
    public interface OnCharacterItemClickLisener{
        public void OnItemClick(String name);
    }
    public CharacterDialog(Activity context, List<Charactor> chars) {

            super(context, R.style.full_screen_dialog);

            this.context = context;
            this.characters = chars;
            this.currentIndex = 0;

        }

        public void dismiss() {
            super.dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.character_dialog);

            characterListView = findViewById(R.id.characterList);

            // Rotation of the Activity's display, read once when the dialog is created, picks the
            // list direction.
            int deviceOrientation = context.getWindowManager().getDefaultDisplay().getRotation();

            // Rotation 0 or 180 gives a vertical list with the portrait flag; 90 or 270 gives a
            // horizontal list with the landscape flag.
            if (deviceOrientation == Surface.ROTATION_0 || deviceOrientation == Surface.ROTATION_180){
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                characterListView.setLayoutManager(linearLayoutManager);
                characterListAdapter = new CharacterListAdapter(context, characters, Configuration.ORIENTATION_PORTRAIT);
            }
            else if (deviceOrientation == Surface.ROTATION_90 || deviceOrientation == Surface.ROTATION_270){
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                characterListView.setLayoutManager(linearLayoutManager);
                characterListAdapter = new CharacterListAdapter(context, characters, Configuration.ORIENTATION_LANDSCAPE);
            }

            SnapHelperOneByOne snapHelper = new SnapHelperOneByOne();
            snapHelper.attachToRecyclerView(characterListView);

            characterListView.setAdapter(characterListAdapter);
            characterListAdapter.setOnItemClickListener(new CharacterListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter is built on this same list, so a clicked position is also an
                    // index here; only the name is passed on.
                    Charactor character = characters.get(position);
                    onCharacterItemClickLisener.OnItemClick(character.getName());
                }
            });
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) {

            // DOWN and LEFT step back and wrap to the last item: with three characters, index 0
            // becomes -1 and then 2.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                currentIndex -= 1;
                if (currentIndex < 0){
                    currentIndex = characters.size() - 1;
                }

                characterListView.scrollToPosition(currentIndex);
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                currentIndex += 1;
                if (currentIndex >= characters.size()){
                    currentIndex = 0;
                }

                characterListView.scrollToPosition(currentIndex);
            }

            // The key still goes to the default handler, so BACK and other keys keep their normal
            // behaviour.
            return super.onKeyDown(keyCode, event);
        }
}
