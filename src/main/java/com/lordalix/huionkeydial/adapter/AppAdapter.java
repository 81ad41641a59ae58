/*
 * Lists AppEntity items as an icon with a name below or beside it, outlines the selected one in
 * blue and lets a tap move the selection. The constructor derives one shared right margin from the
 * given width, and onBindViewHolder applies it to every icon. A tap clears the selected flag on
 * every entry of the shared list, sets it on the tapped one, redraws all rows and then reports
 * that entry's code to the listener set through setOnClickListener. Selection lives in the
 * AppEntity objects themselves, so the caller's list always reflects it.
 */
package com.lordalix.huionkeydial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.bean.AppEntity;
import com.lordalix.huionkeydial.utils.PGUtil;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    private Context context;
    private List<AppEntity> apps;
    private int itemMarginEnd;
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(int code);
    }

    public AppAdapter(Context context, List<AppEntity> apps,int width) {
        this.context = context;
        this.apps = apps;
        if (width != 0){
            // Splits the width left after 16dp padding on each side, four and a half 48dp icons
            // and five 14dp gaps across four margins; if dip2px returned 32, 96 and 28, a width of
            // 1080 gives (1080 - 64 - 432 - 140) / 4 = 111. A width of 0 leaves the margin at 0.
            itemMarginEnd = (int)((width - 2 * PGUtil.dip2px(context,16) - 4.5f * PGUtil.dip2px(context,48) - 5 * PGUtil.dip2px(context,14))/4);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app, null);
        return new AppAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppAdapter.ViewHolder holder, int position) {
        holder.imageView.setImageResource(apps.get(position).iconRes);
        holder.nameTv.setText(apps.get(position).appName);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
        // With no layout params or a zero margin, the icon keeps the margin from its layout file.
        if (params != null && itemMarginEnd != 0){
            params.rightMargin = itemMarginEnd;
            holder.imageView.setLayoutParams(params);
        }
        // Both branches set a stroke because recycled holders may still show the previous row's
        // blue outline.
        if (apps.get(position).selected){
            holder.imageView.setStrokeColorResource(R.color.blue_0A84FF);
        }else{
            holder.imageView.setStrokeColorResource(R.color.white);
        }
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's current position at tap time instead of the bound position, which
            // may be stale after the list changes.
            int positionCurrent = holder.getBindingAdapterPosition();
            // Tapping the already selected entry skips the reset and redraw but still reports its
            // code below.
            if (!apps.get(positionCurrent).selected){
                for (AppEntity app : apps){
                    if (app.selected){
                        app.selected = false;
                    }
                }
                apps.get(positionCurrent).selected = true;
                // A full refresh is needed because the previously selected row, wherever it sits,
                // must lose its blue stroke.
                notifyDataSetChanged();
            }
            if (listener != null){
                listener.onClick(apps.get(positionCurrent).code);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private ShapeableImageView imageView;
        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_app);
            nameTv = itemView.findViewById(R.id.text);
        }
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

}
