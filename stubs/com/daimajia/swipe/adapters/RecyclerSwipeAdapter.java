package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * Replacement for AndroidSwipeLayout (com.daimajia, not served for androidx): a RecyclerView
 * adapter whose rows hold a SwipeLayout. The item manager remembers which positions are open, so
 * a recycled row shows its own state, and in Single mode opening one row closes the others.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager(this);

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    public static class ItemManager {
        private final RecyclerSwipeAdapter<?> adapter;
        private Attributes.Mode mode = Attributes.Mode.Single;
        private final Set<Integer> openPositions = new HashSet<>();
        private final Set<SwipeLayout> shownLayouts = new HashSet<>();

        ItemManager(RecyclerSwipeAdapter<?> adapter) {
            this.adapter = adapter;
        }

        public void bindView(View view, int position) {
            SwipeLayout layout = view.findViewById(adapter.getSwipeLayoutResourceId(position));
            // A row without the SwipeLayout is skipped here, unlike the library's item manager,
            // which throws IllegalStateException.
            if (layout == null)
                return;
            Object tag = layout.getTag(adapter.getSwipeLayoutResourceId(position));
            PositionListener listener;
            if (tag instanceof PositionListener) {
                listener = (PositionListener) tag;
            } else {
                listener = new PositionListener();
                layout.addSwipeListener(listener);
                layout.setTag(adapter.getSwipeLayoutResourceId(position), listener);
                shownLayouts.add(layout);
            }
            listener.position = position;
            // The remembered state is applied at once in this stub, whereas the library applies it
            // when the SwipeLayout next lays out.
            if (openPositions.contains(position))
                layout.open(false);
            else
                layout.close(false);
        }

        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : shownLayouts)
                layout.close();
        }

        private class PositionListener extends SimpleSwipeListener {
            int position;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mode == Attributes.Mode.Single) {
                    for (SwipeLayout other : shownLayouts)
                        if (other != layout)
                            other.close();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                if (mode == Attributes.Mode.Single)
                    openPositions.clear();
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openPositions.remove(position);
            }
        }
    }
}
