/*
 * Stand-in for the sectioned RecyclerView adapter library (shipped obfuscated as
 * e.a.a.a.c_2): rows are the rows of its Sections, one after the other.
 * d() = removeAllSections, a(Section) = addSection, c() = notifyDataSetChanged.
 */
package e.a.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Section> sections = new ArrayList<>();

    /** Removes all sections. */
    public void d() {
        sections.clear();
    }

    /** Adds a section after the others. */
    public void a(Section section) {
        sections.add(section);
    }

    /** Refreshes the list. */
    public void c() {
        notifyDataSetChanged();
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
