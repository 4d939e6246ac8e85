/*
 * Binds a list of Charactor items into RecyclerView rows and shows each item's name and an image
 * that Picasso loads from a fixed host prefix plus the item's image path. The row layout is
 * portrait or landscape, chosen by the orientation value given at construction. Row clicks go from
 * the inner ViewHolder, which registers itself as its item view's click listener, to the
 * OnItemClickListener set most recently; with none set, clicks do nothing. The constructor keeps
 * the caller's list reference, so the caller must notify the adapter after changing that list.
 */
package com.alderex.player.activity.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.Charactor;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CharacterListAdapter extends RecyclerView.Adapter<CharacterListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Charactor> characterList;
    private Context context;
    /**
     * Only Configuration.ORIENTATION_PORTRAIT picks the portrait layout; any other value,
     * landscape or undefined, gets the landscape layout.
     */
    private int orientation;

    public CharacterListAdapter(Context context, List<Charactor> list,int orientation) {
        this.context = context;
        this.characterList = list;
        this.orientation = orientation;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CharacterListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // This reads the stored field, not the parent's current configuration, so a rotation
        // switches layouts only when a new adapter is built with the new value.
        if(this.orientation== Configuration.ORIENTATION_PORTRAIT){
            view= mInflater.inflate(R.layout.character_list_item, parent, false);
        }else{
            view= mInflater.inflate(R.layout.character_list_item_land, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CharacterListAdapter.ViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        Charactor character = characterList.get(position);
        holder.title.setText(character.getName());
        // The image path is appended to the prefix with no separator inserted, so the path must
        // carry its own leading separator.
        Picasso.get().load("https://www.courses.example" + character.getImage()).into(holder.image);
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this id only if the caller enables stable ids.
        return characterList.get(position).getId();
    }

    // Provide a reference to the views for each data item
    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView title;
        public ImageView image;
        ViewHolder(View itemView) {
            super(itemView);
            title =  itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is still
                // pending, and the listener receives that value unchanged.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(characterList == null) return 0;
        return characterList.size();
    }
    /**
     * Returns this adapter so the call can be chained into setAdapter.
     */
    public RecyclerView.Adapter setOnItemClickListener(CharacterListAdapter.OnItemClickListener listener) {

        this.mOnItemClickListener = listener;
        return this;
    }
    /**
     * Null until a listener is set; onClick reads it at click time, so a listener set after rows
     * exist still takes effect.
     */
    private CharacterListAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // every position gets its own view type
        return position;
    }
}
