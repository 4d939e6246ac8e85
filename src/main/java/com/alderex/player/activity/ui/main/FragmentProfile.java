/*
 * Shows the signed-in user's profile page, with the avatar, login name, class and school. It also
 * has entries that open the QR code, profile editing, about, custom video and TV login screens,
 * and a logout confirmation. onCreate builds the quit dialog before onCreateView wires the logout
 * row to it, and the inflated layout is kept in mView, which loadAvatar later reads. A new avatar
 * goes from the bottom popup menu to ImageCropActivity, comes back through onActivityResult as an
 * "image-path" extra, and is uploaded by postAvatar. The user is then fetched again and the new
 * avatar redrawn. UserManager supplies the shared user and learner state throughout.
 */
package com.alderex.player.activity.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.AboutActivity;
import com.alderex.player.activity.DiyVideoActivity;
import com.alderex.player.activity.EditProfileActivity;
import com.alderex.player.activity.ImageCropActivity;
import com.alderex.player.activity.QrCodeActivity;
import com.alderex.player.activity.TvLoginActivity;
import com.alderex.player.activity.WCPopupWindow;
import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Profile;
import com.alderex.player.activity.data.model.Result;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.controller.UserManager;
import com.alderex.player.helper.PermissionHelper;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.StudentService;
import com.alderex.player.service.UserService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.xu.xbase.bases.BasePopupWindow;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentProfile extends Fragment {

    private static final String TAG = FragmentProfile.class.getSimpleName();

    private View mView;
    private CardView buttonTakeAvatar;
    private Button buttonEditProfile;
    /**
     * Request code used by both the camera and the gallery launches, so onActivityResult handles
     * the two results the same way.
     */
    public static final int PICK_PHOTO_FOR_AVATAR = 100;
    private PopupWindow mPopupWindow;
    /**
     * Extra key under which editProfile passes the current user's id to EditProfileActivity.
     */
    private final String EXTRA_USER_ID = "user_id";
    private Student student;
    private TextView myClass;
    private TextView mySchool;
    private ImageButton buttonShowQr;
    /**
     * Request code for the QR screen; onActivityResult only acts on PICK_PHOTO_FOR_AVATAR, so
     * nothing is done with this screen's result.
     */
    private static final int CODE_SHOW_QR = 101;
    private WCPopupWindow mWCPopupWindow;

    /**
     * Both parameters are ignored and an empty argument bundle is attached.
     */
    public static FragmentProfile newInstance(String param1, String param2) {
        FragmentProfile fragment = new FragmentProfile();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built here, while the fragment is attached and getActivity is available,
        // so that it already exists when the logout row set up in onCreateView shows it.
        initQuitConfirmDlg();
    }

    /**
     * The dialog reports the chosen button as a string tag: "0" only dismisses it and "1" runs
     * onLogout; any other value does nothing.
     */
    private void initQuitConfirmDlg() {
        mWCPopupWindow = new WCPopupWindow(getActivity());
        mWCPopupWindow.setShow(getString(R.string.alert), getString(R.string.do_you_want_to_quit), getString(R.string.cancel), getString(R.string.confirm));
        mWCPopupWindow.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                if (object.equals("0")) {
                    mWCPopupWindow.dismiss();
                }
                if (object.equals("1")) {
                    onLogout();
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, " onAttach ");
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
     * the array; for example, Wednesday gives 4 and picks index 3.
     */
    public String getCurrentDay() {
        String[] days = {
                getString(R.string.sunday),
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday)
        };
        return days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Started for a result under CODE_SHOW_QR.
     */
    private void showQrCode() {
        Intent intent = new Intent(getContext(), QrCodeActivity.class);
        startActivityForResult(intent, CODE_SHOW_QR);
    }

    /**
     * Builds a new avatar-source menu on each call and replaces mPopupWindow, then shows it and
     * attaches the button handlers.
     */
    private void pupupMenu() {
        /**
         * Get the screen size and set it to menu window
         */
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        /**
         * Inflate the avatar menu
         */
        View menuView = View.inflate(getActivity(), R.layout.menu_make_avatar, null);

        // The popup starts out at the full display size, but the next lines reset it to full width
        // and content height so the menu sits against the bottom edge.
        mPopupWindow = new PopupWindow(menuView, width, height);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        /**
         * The page's own view, attached to the window, anchors the popup window
         */
        View rootview = getView();

        /**
         * Show the popup window at the bottom of the screen.
         */
        mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        // Closing the window when clicking on the cancel button.
        Button buttonCancel = menuView.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Each action button starts its action and then dismisses the menu, so the menu is already
        // gone when the crop screen returns.
        Button buttonTakePicture = menuView.findViewById(R.id.button_take_picture);
        buttonTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
                mPopupWindow.dismiss();
            }
        });

        Button buttonPickPicture = menuView.findViewById(R.id.button_pick_picture);
        buttonPickPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.isShowing();
    }

    /**
     * Asks ImageCropActivity for camera mode through the "ACTION" extra; the cropped result
     * returns under PICK_PHOTO_FOR_AVATAR.
     */
    private void takePicture() {
        Intent takePictureIntent = new Intent(getActivity(), ImageCropActivity.class);
        takePictureIntent.putExtra("ACTION", "action-camera");
        startActivityForResult(takePictureIntent, PICK_PHOTO_FOR_AVATAR);
    }

    /**
     * submit a new avatar to server
     */
    private void postAvatar(String imagePath) {
        UserService client = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        User user = UserManager.Instance().getUser();
        File file = new File(imagePath);
        // The image file is sent as a form part named "avatar" with its own file name, and the
        // current user, serialized to JSON by Gson, goes as a second part along with the user id.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        Gson gson = new Gson();
        RequestBody rbUser = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(user));

        Call<ApiResult<User>> call = client.updateAvatar(body, user.getId(), rbUser);
        call.enqueue(new Callback<ApiResult<User>>() {
            @Override
            public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                // The upload reply's body is not read; a separate getInfo request fetches the user
                // again, and that copy replaces UserManager's user before loadAvatar redraws the
                // image from the new avatar path.
                if (response.isSuccessful()) {
                    UserService service = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
                    service.getInfo(UserManager.Instance().getUser().getId()).enqueue(new Callback<ApiResult<User>>() {
                        @Override
                        public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                            if (response.isSuccessful()) {
                                // If getData returns null, the stored user and the shown image
                                // stay as they were.
                                User user = response.body().getData();
                                if (user != null) {
                                    UserManager.Instance().setUser(user);
                                    loadAvatar();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                            Log.e(TAG, String.valueOf(t.getMessage()));
                        }
                    });
                    // The toast appears as soon as the upload succeeds, before the refetch
                    // finishes; the context check skips it if the fragment has detached in the
                    // meantime.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.update_avatar_success, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results both arrive here; cancelled results and other request codes
        // are ignored.
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                Toast.makeText(getContext(), getString(R.string.make_avatar_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The crop screen returns the cropped file's path under "image-path"; any
                // exception while building the upload is only printed, and the user sees no
                // message.
                String imagePath = data.getStringExtra("image-path");
                postAvatar(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If PermissionHelper reports missing gallery permissions, the permissions are requested and
     * the gallery is not opened, so the user has to tap again after granting them.
     */
    private void pickImageFromGallery() {
        PermissionHelper permissionHelper = new PermissionHelper(getContext());
        List<String> neededPermissions = permissionHelper.verifyGalleryPermissions();
        if (neededPermissions != null && neededPermissions.size() > 0) {
            permissionHelper.fetchPermissions(neededPermissions);
        } else {
            Intent pickPictureIntent = new Intent(getActivity(), ImageCropActivity.class);
            pickPictureIntent.putExtra("ACTION", "action-gallery");
            startActivityForResult(pickPictureIntent, PICK_PHOTO_FOR_AVATAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // student can be null; in that case the class and school request below is skipped and
        // those fields keep their layout text.
        student = UserManager.Instance().getLearner().getStudent();
        mView = inflater.inflate(R.layout.fragment_profile, container, false);
        buttonEditProfile = mView.findViewById(R.id.button_edit_profile);
        buttonShowQr = mView.findViewById(R.id.button_show_qr_code);
        buttonShowQr.setOnClickListener(view -> showQrCode());

        myClass = mView.findViewById(R.id.myClass);
        mySchool = mView.findViewById(R.id.mySchool);
        buttonTakeAvatar = mView.findViewById(R.id.button_take_avatar);
        buttonTakeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pupupMenu();
            }
        });

        // loadAvatar looks up the image view through mView, so it has to run after the inflate
        // above.
        loadAvatar();

        TextView username = mView.findViewById(R.id.username);
        // The login name is read from the same preference key that onLogout clears, and a missing
        // value gives an empty string after the hint prefix.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String loginName = sharedPref.getString(getString(R.string.key_username), "");
        username.setText(String.format("%s%s", getString(R.string.hint_box_account), loginName));

        StudentService service = RetrofitClientInstance.getRetrofitApiInstance().create(StudentService.class);
        if (student != null) {
            // Fetches the profile by student id and fills in the class and school text from the
            // response data.
            service.profile(student.getId())
                    .enqueue(new Callback<Result<Profile>>() {
                        @Override
                        public void onResponse(Call<Result<Profile>> call, Response<Result<Profile>> response) {
                            if (response.isSuccessful()) {
                                Profile profile = response.body().getData();
                                myClass.setText(profile.getClassName());
                                mySchool.setText(profile.getSchool());
                            }
                        }

                        @Override
                        public void onFailure(Call<Result<Profile>> call, Throwable t) {
                            Log.e(TAG, String.valueOf(t.getMessage()));
                        }
                    });
        }

        LinearLayout buttonQuit = mView.findViewById(R.id.logout);
        buttonQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is shown centred, using the edit button to find the
                // window it is attached to.
                mWCPopupWindow.showAtLocation(buttonEditProfile, Gravity.CENTER, 0, 0);
            }
        });

        LinearLayout version = mView.findViewById(R.id.version);
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version();
            }
        });

        mView.findViewById(R.id.diy).setOnClickListener(v -> diy());
        mView.findViewById(R.id.connect).setOnClickListener(v -> connect());

        buttonEditProfile = mView.findViewById(R.id.button_edit_profile);
        buttonEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfile();
            }
        });
        return mView;
    }

    /**
     * Passes the current user's id under "user_id"; the activity is started without a result, so
     * the avatar is not reloaded when it returns.
     */
    private void editProfile() {
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        intent.putExtra(EXTRA_USER_ID, UserManager.Instance().getUser().getId());
        startActivity(intent);
    }

    /**
     * set avatar user on profile fragment
     */
    public void loadAvatar() {
        // The URL is the avatar server value joined directly to the avatar path with no separator
        // added, so any slash between them has to come from the stored values. Picasso's memory
        // and network caches are both bypassed so that a new upload is shown even when its URL
        // matches the old one.
        User user = UserManager.Instance().getUser();
        ImageView imageView = mView.findViewById(R.id.imageAvatar);
        String url = user.getAvatar_server() + user.getAvatar();
        Picasso.get().load(url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
    }

    private void diy() {
        Intent intent = new Intent(getActivity(), DiyVideoActivity.class);
        startActivity(intent);
    }

    private void version() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Clears the stored login name (commit writes it before returning), deletes every row through
     * userDAO, then starts LoginActivity and finishes the host activity so Back does not return to
     * this screen.
     */
    private void onLogout() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getString(R.string.key_username), "");
        editor.commit();

        AppDatabase.getDB().userDAO().deleteAll();

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);

        getActivity().finish();
    }

    /**
     * Opens TvLoginActivity.
     */
    private void connect() {
        Intent intent = new Intent(getContext(), TvLoginActivity.class);
        startActivity(intent);
    }
}
