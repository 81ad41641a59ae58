/*
 * Shows custom shortcut keys beneath two header rows: position 0 is an app-list panel, position 1
 * a search box, and each later position maps to mShortKeyLists at index position - 2.
 * getItemViewType turns positions 0 and 1 into view types 1 and 2, onCreateViewHolder inflates
 * each header once and hands its RecyclerView or SearchView to AdapterHeaderViewListener, and
 * onBindViewHolder binds no header content beyond restoring search focus. currentPosition holds
 * the selected data index; a tap sets it and calls notifyReloadData, which records whether the
 * search box has focus before redrawing so focus can be requested again afterwards.
 */
package com.lordalix.huionkeydial.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.bean.ShortKeyEntity;
import com.lordalix.huionkeydial.utils.CommonUtils;

import java.util.List;

/**
 * 自定义快捷键的Adapter适配器
 */
public class ShortKeyAdapter extends RecyclerView.Adapter<ShortKeyAdapter.ShortKeyViewHolder> {

    /**
     * Each callback fires only when its header view is first inflated, giving the caller the app
     * list and search box to wire up.
     */
    public interface AdapterHeaderViewListener {
        void searchViewDidCreate(SearchView searchView);
        void appListViewDidCreate(RecyclerView txRecyclerView);
    }

    private List<ShortKeyEntity> mShortKeyLists;
    private onItemClickListener mOnItemClickListener;
    private SearchView searchView;
    private View searchViewContainer;
    private View appListContainer;
    private final AdapterHeaderViewListener listener;
    /**
     * An index into mShortKeyLists, not an adapter position; -1 selects no row.
     */
    private int currentPosition = -1;
    private View view;
    private RecyclerView appListRv;
    /**
     * Snapshot of search focus taken just before a full refresh, read when the search header is
     * created or bound.
     */
    private boolean isFocus = false;

    public ShortKeyAdapter(List<ShortKeyEntity> shortKeyLists, AdapterHeaderViewListener listener) {
        this.mShortKeyLists = shortKeyLists;
        this.listener = listener;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 返回选中的位置
     *
     * @return 选中的位置
     */
    public int getSelectedPosition() {
        return this.currentPosition;
    }

    /**
     * 记录选中的位置
     *
     * @param currentPosition 选中的位置
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public void notifyReloadData(){
        // Captured before notifyDataSetChanged so the search header's bind can ask for focus again
        // after rows are rebound.
        isFocus = searchView != null && searchView.hasFocus();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShortKeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:
                // Header views are cached in fields, so every holder of type 1 wraps the same
                // container and appListViewDidCreate runs only once.
                if (appListContainer == null){
                    appListContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_modifykeys_applist, parent, false);
                    appListRv = appListContainer.findViewById(R.id.rv_app);
                    if (listener != null){
                        listener.appListViewDidCreate(appListRv);
                    }
                }
                return new ShortKeyViewHolder(appListContainer);
            case 2:
                if (searchViewContainer == null){
                    searchViewContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_view,parent,false);
                    searchView = searchViewContainer.findViewById(R.id.searchView);
                    // Looks up the search text field by its platform resource name; styling is
                    // skipped when the lookup yields no TextView.
                    int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                    View textView = searchView.findViewById(id);
                    if (textView instanceof TextView) {
                        TextView tx = (TextView) textView;
                        tx.setTextSize(14);
                        tx.setTextColor(0xFF484848);
                    }
                    // Keeps the query field expanded instead of collapsed to a search icon.
                    searchView.setIconifiedByDefault(false);
                    if (isFocus){
                        searchView.requestFocus();
                    }
                    if (listener != null){
                        listener.searchViewDidCreate(searchView);
                    }
                }
                return new ShortKeyViewHolder(searchViewContainer);
        }
        // The view field is overwritten with each newly inflated data row.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_key, parent, false);
        return new ShortKeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortKeyViewHolder holder, int position) {
        // Position 0 needs no binding; for position 1, focus is requested again 100 ms later on
        // the main thread when the box had focus before the refresh.
        switch (position){
            case 0:
                return;
            case 1:
                if (isFocus){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchView.requestFocus();
                        }
                    }, 100);
                }
                return;
        }

        // Skips the two header rows: adapter position 2 shows mShortKeyLists.get(0), position 5
        // shows index 3.
        int dataPosition = position - 2;
        if (currentPosition == dataPosition) { // 选中项：勾选并高亮显示
            holder.mRvKeyName.setChecked(true);
            holder.mTvKeyName.setTextColor(Color.parseColor("#0A84FF"));
        } else {
            holder.mRvKeyName.setChecked(false);
            holder.mTvKeyName.setTextColor(Color.parseColor("#48484E"));
        }

        String shortKey = mShortKeyLists.get(dataPosition).getShortKey();
        String keyName = mShortKeyLists.get(dataPosition).getKeyName();
        // A 12-character key with a 20-character name totals 32 and stacks vertically; a total of
        // exactly 30 stays horizontal.
        if ((shortKey.length() + keyName.length() > 30)){//辅助键+功能键长度大于30时候竖排显示
            holder.mContentLayout.setOrientation(LinearLayout.VERTICAL);
        }else{
            holder.mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        holder.mTvkey.setText(shortKey);
        holder.mTvKeyName.setText(keyName);
        // Applied after the text is set so the marquee works on the final name.
        CommonUtils.setTextMarquee(holder.mTvKeyName);

        holder.itemView.setOnClickListener((v) -> {
            // Uses the holder's current absolute position minus the two headers, then redraws so
            // the old row unchecks; the listener receives the data index, not the adapter
            // position.
            currentPosition = holder.getAbsoluteAdapterPosition() - 2;
            notifyReloadData();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, currentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds the app-list and search header rows to the data count.
        return mShortKeyLists.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives type 1, position 1 gives type 2, and every position from 2 up gives
        // type 0.
        return  position < 2 ? position+1 : 0;
    }

    /**
     * Header holders use this class too; their fields are never read because binding returns early
     * for positions 0 and 1.
     */
    static class ShortKeyViewHolder extends RecyclerView.ViewHolder {

        RadioButton mRvKeyName;

        TextView mTvKeyName;

        TextView mTvkey;

        LinearLayout mContentLayout;

        public ShortKeyViewHolder(@NonNull View itemView) {
            super(itemView);
            mRvKeyName = itemView.findViewById(R.id.rb_key_name);
            mTvKeyName = itemView.findViewById(R.id.tv_key_name);
            mTvkey = itemView.findViewById(R.id.tv_key);
            mContentLayout = itemView.findViewById(R.id.layout_content);
        }
    }

}
