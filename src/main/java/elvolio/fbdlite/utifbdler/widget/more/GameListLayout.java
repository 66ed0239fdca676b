/*
 * Shows games in a three-column RecyclerView. The constructor adds the grid and starts
 * GameDataTask at once. On a result, the list is read back through GameListActivity.parseGames and
 * put in a GameAdapter, and a tap goes to the listener given to setOnGameClickListener.
 */
package elvolio.fbdlite.utifbdler.widget.more;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DrasaVik.Game.GameAdapter;
import com.DrasaVik.Game.GameDataTask;
import com.DrasaVik.Game.GameItem;
import com.DrasaVik.Game.GameListActivity;

import java.util.List;

/**
 * Grid of the games GameDataTask fetches, shown with GameAdapter; a tap reports the game to the
 * listener from setOnGameClickListener.
 */
public class GameListLayout extends FrameLayout {
    private RecyclerView gameList;
    private List<GameItem> games;
    private OnGameClickListener listener;

    public interface OnGameClickListener {
        void onGameClick(GameItem gameItem);
    }

    public GameListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gameList = new RecyclerView(context);
        gameList.setLayoutManager(new GridLayoutManager(context, 3));
        addView(gameList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Loading starts as soon as the view is built, before any listener can be set; the
        // listener is looked up when a tap happens.
        loadGames();
    }

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    /**
     * GameDataTask stores the list under data_game, which parseGames reads back.
     */
    private void loadGames() {
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it
        // behind them on the serial executor.
        new GameDataTask(getContext(), new GameDataTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                // The result string is not used. games is kept in the field so the click handler
                // looks up the same list the adapter shows.
                games = GameListActivity.parseGames();
                GameAdapter adapter = new GameAdapter(getContext(), games);
                adapter.setListener(new GameAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A tap that comes before any listener is set is ignored.
                        if (listener != null) {
                            listener.onGameClick(games.get(position));
                        }
                    }
                });
                gameList.setAdapter(adapter);
            }

            @Override
            public void onFailure() {
            }
        }, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
