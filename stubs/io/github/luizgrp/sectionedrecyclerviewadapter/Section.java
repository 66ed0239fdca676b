/*
 * Stand-in for the section base class of the sectioned RecyclerView adapter library, which no
 * registry serves: one section of rows in a SectionedRecyclerViewAdapter.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows only; library sections also have headers, footers and loading, failed and empty states.
 */
public abstract class Section {

    private final int itemResourceId;

    /** Section whose rows are inflated from the layout itemResourceId. */
    public Section(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /** Layout resource of one row. */
    public final int getItemResourceId() {
        return itemResourceId;
    }

    /** Number of rows in this section. */
    public abstract int getContentItemsTotal();

    /** Holder for a row view inflated from getItemResourceId(). */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds row position (0-based within this section) to holder. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
