/*
 * Binds a list of GameItem objects to grid cells that show a title and an icon, and passes taps to
 * the listener given through setListener. The icon comes from the item's drawable when it has one;
 * otherwise Picasso loads it from the item's icon URL. A null or empty list reports zero rows.
 */
package com.DrasaVik.Game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.videodownloader.forface.messenger.lite.R;

import java.util.List;

public class GameAdapter extends  RecyclerView.Adapter<GameAdapter.GameViewHolder>{

    List<GameItem> items;
    Context context;
    String[]  fallbackTitles;
    public GameAdapter(Context c, List<GameItem> items){
        super();
        this.items = items;
        context = c;
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, final int position) {
        // The click passes the position captured at bind time. The listener is called with no null
        // check, so setListener must run before any tap can arrive.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        if(items != null && items.size() >0 ){
            final GameItem item = items.get(position);
            holder.titleText.setText(item.getTitle());
            // A drawable already on the item takes priority over fetching the icon from the
            // network.
            if(item.getIcon()!=null){
                holder.iconView.setImageDrawable(item.getIcon());
            }else{
                Picasso.get().load(items.get(position).getIconUrl()).into(holder.iconView);
            }

        }else{
            holder.titleText.setText(fallbackTitles[position]);
        }

    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_game_item, parent, false);
        return new GameViewHolder(v);
    }
    @Override
    public int getItemCount() {
        // Returns zero for a null or empty list, so the grid shows no cells.
        if(items != null && items.size() >0 ){
           return items.size();
        }else{
            return 0;
        }
    }

    /**
     * Holds the title, icon and clickable container views, which are looked up once per inflated
     * cell so that binding does not repeat findViewById.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public ImageView iconView;
        public RelativeLayout container;

        public GameViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_app_name);
            iconView = itemView.findViewById(R.id.ic_app_icon);
            container = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Receives item taps and is assigned only through setListener.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
