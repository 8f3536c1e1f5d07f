// Stand-in for recyclerview-animators: an adapter wrapper that slides each newly shown row in from below.
package jp.wasabeef.recyclerview.adapters;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Hands its calls to the wrapped adapter, so its view holders, counts and change notifications
 * are the RecyclerView's own. A row bound at a position beyond the furthest one shown so far
 * slides up from below into place.
 */
public class SlideInBottomAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private RecyclerView recyclerView;
    private int lastPosition = -1;

    @SuppressWarnings("unchecked")
    public SlideInBottomAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        if (position > lastPosition) {
            lastPosition = position;
            float from = recyclerView != null && recyclerView.getHeight() > 0
                    ? recyclerView.getHeight() / 2f : holder.itemView.getResources().getDisplayMetrics().heightPixels / 4f;
            // An animator of its own, so the item animator's use of animate() leaves it alone.
            ObjectAnimator slide = ObjectAnimator.ofFloat(holder.itemView, "translationY", from, 0f);
            slide.setDuration(300);
            slide.setInterpolator(new DecelerateInterpolator());
            slide.start();
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * The RecyclerView listens to both this wrapper and the wrapped adapter, so notifying either
     * one updates the list.
     */
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
