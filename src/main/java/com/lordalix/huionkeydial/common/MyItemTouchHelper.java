package com.lordalix.huionkeydial.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.adapter.AppAdapter;
import com.lordalix.huionkeydial.bean.AppEntity;

import java.util.Collections;
import java.util.List;

/**
 * Long-press drag to reorder the horizontal app list. The list is reordered in place, so the
 * caller's saved copy of it keeps the new order; swiping is off.
 */
public class MyItemTouchHelper extends ItemTouchHelper.Callback {

    private final List<AppEntity> data;
    private final AppAdapter adapter;

    public MyItemTouchHelper(List<AppEntity> data, AppAdapter adapter) {
        this.data = data;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag only, left or right. Swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Binding positions of the dragged row and the row it is over.
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // The data is swapped before the adapter is notified, so rebinding reads the new order.
        Collections.swap(data, from, to);
        adapter.notifyItemMoved(from, to);
        // Returning true accepts the move, and the drag continues from the new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
