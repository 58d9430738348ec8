/*
 * Binds a list of HashtagCategory objects to RecyclerView rows and tracks which of them the user
 * has checked. The adapter holds the list passed in by reference, so insertCategory changes the
 * caller's list too, and setCategories swaps it for another. Checked categories live in a set kept
 * apart from the list. HashtagCategory does not override equals or hashCode, so membership in that
 * set is by object identity. A row click goes to the listener as an adapter position, while the
 * check box only changes the selection.
 */
package com.categories;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.VelviVio.forInstagram.instatags.instafame.Android.AppConstants;
import com.VelviVio.forInstagram.instatags.instafame.Android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the list it is given, not a copy of it: a row holds the category name and a check box that
 * selects the category.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    private final Context context;
    private List<HashtagCategory> categories;
    private final OnCategoryClickListener listener;
    /**
     * Kept across setCategories; objects that are no longer listed stay in the set, but
     * getSelectedCategories skips them.
     */
    private final Set<HashtagCategory> selected = new HashSet<>();

    public CategoryAdapter(Context context, List<HashtagCategory> categories, OnCategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * The checked categories among those shown, in list order.
     */
    public ArrayList<HashtagCategory> getSelectedCategories() {
        // Walking the list rather than the set gives list order and drops selected objects that
        // are no longer shown.
        ArrayList<HashtagCategory> result = new ArrayList<>();
        for (HashtagCategory category : categories) {
            if (selected.contains(category)) {
                result.add(category);
            }
        }
        return result;
    }

    public void insertCategory(int position, HashtagCategory category) {
        categories.add(position, category);
        // Only the new row is announced, so position must lie in 0..size; List.add throws
        // otherwise.
        notifyItemInserted(position);
    }

    public void setCategories(List<HashtagCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HashtagCategory category = categories.get(position);
        holder.name.setText(category.name);
        holder.name.setTypeface(AppConstants.boldTypeface);
        // A recycled holder still carries the listener of the category it showed before; clearing
        // it first stops setChecked below from adding or removing that old category.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selected.contains(category));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(category);
                } else {
                    selected.remove(category);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is asked for its position at click time, so rows inserted after
                // binding do not shift the reported index.
                listener.onCategoryClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            check = (CheckBox) itemView.findViewById(R.id.cbSelect);
        }
    }
}
