/*
 * Stand-in for the sectioned RecyclerView adapter library, which no registry serves: rows are
 * the rows of its Sections, one after the other.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, sections have no keys or visibility, and all rows of a section share one
 * view type.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Section> sections = new ArrayList<>();

    /** Removes all sections. */
    public void removeAllSections() {
        sections.clear();
    }

    /** Adds a section after the others. */
    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getContentItemsTotal();
        }
        return count;
    }

    /** The view type is the index of the section holding the row. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int total = sections.get(i).getContentItemsTotal();
            if (position < total) {
                return i;
            }
            position -= total;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            int total = section.getContentItemsTotal();
            if (position < total) {
                section.onBindItemViewHolder(holder, position);
                return;
            }
            position -= total;
        }
    }
}
