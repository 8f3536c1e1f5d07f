/*
 * Shows the user's playlists from DbHelper.queryUserList and returns the tapped one to the caller.
 * Its id goes into the result Intent as the "listId" extra with RESULT_OK, and the screen
 * finishes. The list is read once in onCreate and is not refreshed while the screen is open.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.PlayListInfo;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_list_selector)
public class ListSelectorActivity extends BaseActivity {
  @ViewInject(R.id.recycle)
  private RecyclerView recyclerView;
  public static int REQUEST_CODE = 1;
  private List<PlayListInfo> playListInfos;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be loaded before the adapter is set, because getItemCount reads playListInfos directly.
    playListInfos = DbHelper.queryUserList();
    recyclerView.setAdapter(new RecycleAdapter());
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder>{

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      // Inflating against the parent with attachToRoot false keeps the item layout's own layout
      // params without adding the view twice.
      View view = ListSelectorActivity.this.getLayoutInflater().inflate(R.layout.view_list_selector_item, viewGroup, false);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
      viewHolder.listName.setText(playListInfos.get(position).getTitle());
      viewHolder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
        @Override
        public void onComplete(RippleView rippleView) {
          Intent intent = new Intent();
          // The id is looked up in playListInfos using the position captured at bind time, when
          // the ripple animation completes.
          intent.putExtra("listId", playListInfos.get(position).getId());
          ListSelectorActivity.this.setResult(RESULT_OK, intent);
          ListSelectorActivity.this.finish();
        }
      });
    }

    @Override
    public int getItemCount() {
      return playListInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
      private TextView listName;
      private RippleView rippleView;
      public ViewHolder(View view) {
        super(view);
        listName = (TextView) view.findViewById(R.id.list_name);
        rippleView = (RippleView) view.findViewById(R.id.ripple);
      }
    }
  }
}
