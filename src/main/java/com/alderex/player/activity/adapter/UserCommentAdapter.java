package com.alderex.player.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.UserComment;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds a list of user comments into rows showing avatar, user name and message. The list may be
 * null; the count is then zero.
 */
public class UserCommentAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private List<UserComment> userCommentList;

    private Context context;

    /**
     * The list is kept by reference, not copied, so later changes to it show up once the adapter
     * is told to refresh.
     */
    public UserCommentAdapter(final Context context, final List<UserComment> userCommentList) {
        super();
        this.userCommentList = userCommentList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (this.userCommentList != null) {
            return userCommentList.size();
        }
        return 0;
    }

    @Override
    public UserComment getItem(int position) {
        if (this.userCommentList != null) {
            return userCommentList.get(position);
        }
        return null;
    }

    /**
     * The row id is the comment's id, not the position, so the id stays with its comment when rows
     * shift.
     */
    @Override
    public long getItemId(int position) {
        if (this.userCommentList != null) {
            return userCommentList.get(position).getComment().getId();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Inflated with no parent, so layout params from the row's root are not applied from
            // the parent.
            convertView = layoutInflater.inflate(R.layout.item_user_comment, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.username = convertView.findViewById(R.id.user_name);
            holder.comment = convertView.findViewById(R.id.comment);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the views.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data with the holder.

        holder.username.setText(userCommentList.get(position).getUser().getUsername());
        holder.comment.setText(userCommentList.get(position).getComment().getMessage());

        // The avatar URL is the server prefix joined directly to the path, so the prefix must
        // carry any separating slash.
        String url = userCommentList.get(position).getUser().getAvatar_server() + userCommentList.get(position).getUser().getAvatar();
        Picasso.get().load(url).into(holder.avatar);

        return convertView;
    }

    /**
     * createdAt is never looked up in getView, so it stays null.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView username;
        TextView createdAt;
        TextView comment;
    }

}
