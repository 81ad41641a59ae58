/*
 * Shows an expandable list of keys that can be selected. Style attributes choose which of four
 * string arrays fills the list, the tip text, whether the list starts expanded, and a cap on how
 * many keys can be selected at once. Each key becomes a KeyEntity row in a RecyclerView. Taps
 * toggle the row, keep mSelectedEntries in step, and report to the listener inherited from
 * BaseKeyboardView, whose isAllowSelect can refuse a tap. Tapping the tip row shows or hides the
 * key area.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.bean.KeyEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyBoardsListView extends BaseKeyboardView implements View.OnClickListener {
    private View view;
    private String[] keyArray;
    private TextView mInputTv;
    private View mKeyLayout;
    private KeyBoardsAdapter keyBoardsAdapter;
    private List<KeyEntity> mEntries = new ArrayList<>();
    /**
     * Holds the same entity objects as mEntries that are currently selected. Its size is what gets
     * compared with cap.
     */
    private Set<KeyEntity> mSelectedEntries = new HashSet<>();
    private int cap;
    private Context context;


    public KeyBoardsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_keyboards_list, this);
        // Saved so the adapter's callbacks pass this outer view, not a row view, to the listener.
        view = this;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KeyBoardsListView);

        // Attributes are read by index in the order R.styleable.KeyBoardsListView declares them.
        // The defaults are type 1, a null tip, collapsed, and a cap of 6.
        int type = ta.getInt(3, 1);
        String inputTip = ta.getString(2);
        boolean expand = ta.getBoolean(1, false);

        cap = ta.getInt(0, 6);
        ta.recycle();

        mInputTv = findViewById(R.id.tv_input);
        mKeyLayout = findViewById(R.id.layout_key);
        mKeyLayout.setVisibility(expand ? VISIBLE : GONE);
        mInputTv.setText(inputTip);
        mInputTv.setSelected(expand);
        mInputTv.setOnClickListener(this);

        // The type must be 1–4. Any other value leaves keyArray null, and the for-each loop below
        // throws.
        switch (type) {
            case 1:
                keyArray = context.getResources().getStringArray(R.array.key_modifier);
                break;
            case 2:
                keyArray = context.getResources().getStringArray(R.array.key_function);
                break;
            case 3:
                keyArray = context.getResources().getStringArray(R.array.key_mouse);
                break;
            case 4:
                keyArray = context.getResources().getStringArray(R.array.key_other);
                break;
        }
        // Each key gets a fresh, unselected entity in the array's order.
        mEntries.clear();
        for (String key : keyArray) {
            mEntries.add(new KeyEntity(key, 0));
        }
        // The adapter shares the mEntries list and its entity objects, so selection changes made
        // here show up once the adapter is notified.
        keyBoardsAdapter = new KeyBoardsAdapter(context, mEntries, cap);
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Turns off nested scrolling, so the list does not scroll on its own inside a scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(keyBoardsAdapter);
    }

    /**
     * Marks the rows whose key is in the list. mSelectedEntries follows, so the cap check and
     * isSelected() count these rows.
     */
    public void setCurrentKeys(List<String> list) {
        // A null list changes nothing. Unlike a tap, no listener callback is sent.
        if (list != null && mEntries != null) {
            for (KeyEntity keyEntity : mEntries) {
                keyEntity.setSelected(list.contains(keyEntity.getKey()));
                if (keyEntity.isSelected()) mSelectedEntries.add(keyEntity); else mSelectedEntries.remove(keyEntity);
            }
            keyBoardsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is an inner, non-static class so it can reach the outer listener, view and
     * mSelectedEntries.
     */
    public class KeyBoardsAdapter extends RecyclerView.Adapter<KeyBoardsAdapter.ViewHolder> {
        private Context context;
        private List<KeyEntity> entities;
        private int cap;

        public KeyBoardsAdapter(Context context, List<KeyEntity> entities,int cap) {
            this.context = context;
            this.entities = entities;
            this.cap=cap;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_key_boards, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            KeyEntity entity = entities.get(position);
            holder.keyTv.setText(entity.getKey());
            holder.selectIv.setSelected(entity.isSelected());
            // A new listener is bound for each row, capturing that position's entity, and it
            // replaces the previous one when the row is rebound.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isAllowSelect is asked on both select and unselect taps. When it returns
                    // false, the tap is ignored entirely.
                    if (listener != null && listener.isAllowSelect(view)) {

                        if (entity.isSelected()) {
                            entity.setSelected(false);
                            mSelectedEntries.remove(entity);
                            listener.onKeyUnselected(view, entity.getKey());


                        } else {

                            // Reaching the cap does not evict just one key: every current
                            // selection is cleared, and then only the tapped key is kept. With cap
                            // 6, the 7th tap leaves 1 key selected. An unselect callback is sent
                            // for each cleared key (over a copy, as the listener may reset the set).
                            if (mSelectedEntries.size() >= cap) {
                                for (KeyEntity keyEntity : new ArrayList<>(mSelectedEntries)) {
                                    keyEntity.setSelected(false);
                                    listener.onKeyUnselected(view, keyEntity.getKey());
                                }
                                mSelectedEntries.clear();

                            }
                            entity.setSelected(true);
                            mSelectedEntries.add(entity);
                            listener.onKeySelected(view, entity.getKey());

                        }
                        // Refreshes every row, because the cap branch can clear many rows at once.
                        notifyDataSetChanged();

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView keyTv;
            private ImageView selectIv;


            public ViewHolder(View itemView) {
                super(itemView);

                keyTv = itemView.findViewById(R.id.tv_key);
                selectIv = itemView.findViewById(R.id.iv_select);

            }
        }
    }

    /**
     * Toggles the tip row's selected state and shows or hides the key area to match. Starting
     * collapsed, the first tap selects the tip row and shows the keys.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_input) {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                mKeyLayout.setVisibility(VISIBLE);
            } else {
                mKeyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overrides View.isSelected to report whether any key of this list is picked, by a tap or
     * through setCurrentKeys.
     */
    @Override
    public boolean isSelected() {
        return !mSelectedEntries.isEmpty();
    }
}
