/*
 * Fills a BaseAdapter list with phone contacts; each row shows name, phone and a button whose role
 * depends on whether the contact is a registered user. For a user row, getView asks the user
 * service through Retrofit whether the signed-in user already follows that phone. The reply greys
 * the button, or makes it pink and wires it to focus, which posts a follow request and greys the
 * button when it succeeds. Replies arrive asynchronously, after the row may have been reused, so
 * every callback compares the row's shown phone with the phone it was issued for before changing
 * the holder. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.alderex.player.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Contact;
import com.alderex.player.activity.data.model.UserFocus;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindFriendsFromContactAdapter extends BaseAdapter {
    private static final String TAG = FindFriendsFromContactAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Contact> contactList;
    private UserService userService;

    public FindFriendsFromContactAdapter(Context context, List<Contact> list) {
        this.contactList = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // One service instance is shared by every row's lookup and follow request.
        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView phone;
        Button buttonFocus;
    }

    @Override
    public int getCount() {
        if (contactList != null) {
            return contactList.size();
        }
        return 0;
    }

    /**
     * Returns null for a null or empty list; with a non-empty list, an out-of-range position still
     * throws from List.get.
     */
    @Override
    public Contact getItem(int position) {
        if (contactList != null && contactList.size() > 0) {
            return contactList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when contacts are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_add_friend_from_contact, null);

            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.name = convertView.findViewById(R.id.name);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.buttonFocus = convertView.findViewById(R.id.button_focus);

            // Keeping the holder in the tag lets a reused row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(contactList.get(position).getName());
        holder.phone.setText(contactList.get(position).getPhone());
        // The old listener is cleared first so a reused button cannot follow the previous contact;
        // only a not-following reply sets a new listener.
        holder.buttonFocus.setOnClickListener(null);

        // A value of 1 marks a registered user; any other value takes the invite branch.
        if (contactList.get(position).getIs_user() == 1) {
            holder.buttonFocus.setVisibility(View.VISIBLE);
            holder.buttonFocus.setText(R.string.focus);
            holder.name.setTextColor(context.getColor(R.color.white));

            // UserManager must hold a signed-in user here, because its id is read without a check.
            int myUid = UserManager.Instance().getUser().getId();
            String friendPhone = contactList.get(position).getPhone();
            // A network lookup is sent on every bind of a user row, so scrolling back to a row
            // sends it again.
            userService.findFocusByPhone(myUid, friendPhone).enqueue(new Callback<ApiResult<UserFocus>>() {
                @Override
                public void onResponse(Call<ApiResult<UserFocus>> call, Response<ApiResult<UserFocus>> response) {
                    // The callback writes to the holder it captured only while its row still
                    // shows this contact; a row reused for another contact is left alone.
                    if (response.isSuccessful() && holder.phone.getText().toString().equals(friendPhone)) {
                        if (response.body().getData().getIs_focus() == 1) { // Already focus on
                            holder.buttonFocus.setBackgroundColor(context.getColor(R.color.gray));
                        } else {
                            // Any is_focus value other than 1 counts as not yet following: the
                            // button turns pink and becomes clickable.
                            holder.buttonFocus.setBackgroundColor(context.getColor(R.color.deeppink));
                            // The id to follow comes from the server reply, not from the Contact.
                            long focusUserId = response.body().getData().getFocus_user_id();
                            holder.buttonFocus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    focus(myUid, focusUserId, holder);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<UserFocus>> call, Throwable t) {
                    Log.e(TAG, String.valueOf(t.getMessage()));
                    // After a failed lookup the button offers an invite, but only if the row still
                    // shows the same phone.
                    if (holder.phone.getText().toString().equals(friendPhone))
                        holder.buttonFocus.setText(R.string.invite);
                }
            });

        } else {
            // The reset is only partial: the button colour set on a recycled row for a user
            // stays as it was.
            holder.buttonFocus.setText(R.string.invite);
            // Gives the name the phone field's colours again, undoing the white set when the row
            // showed a user.
            holder.name.setTextColor(holder.phone.getTextColors());
        }

        return convertView;
    }

    /**
     * Follows the contact, as UserVideoActivity does; once followed, the button turns grey if its
     * row still shows the contact.
     */
    private void focus(int myUid, long focusUserId, ViewHolder holder) {
        // The phone is captured when the button is tapped, so the reply can check that the row
        // still shows the same contact.
        String phone = holder.phone.getText().toString();
        // The body is the JSON form of a UserFocus built from both ids, sent with the
        // multipart/form-data media type.
        RequestBody parameters = RequestBody.create(MediaType.parse("multipart/form-data"),
                new Gson().toJson(new UserFocus(myUid, focusUserId)));
        userService.postFocus(myUid, parameters).enqueue(new Callback<ApiResult<UserFocus>>() {
            @Override
            public void onResponse(Call<ApiResult<UserFocus>> call, Response<ApiResult<UserFocus>> response) {
                // The button turns grey only when the server reports is_focus 1 and the row is
                // unchanged; otherwise it stays pink and clickable.
                if (response.isSuccessful() && response.body().getData().getIs_focus() == 1
                        && holder.phone.getText().toString().equals(phone)) {
                    holder.buttonFocus.setBackgroundColor(context.getColor(R.color.gray));
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserFocus>> call, Throwable t) {
                // A failure is only logged, so the button stays pink and can be tapped again.
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }
}
