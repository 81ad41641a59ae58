/*
 * Shows a popup for picking, adding and deleting hotkey groups: a translucent full-area backdrop
 * holds a 240 dp white card placed just below an anchor view, and tapping the backdrop closes it.
 * The card lists the group names in a RecyclerView, with a selection toggle on every row except
 * the first. A bottom button deletes the selected groups or, when none are selected, asks for a
 * new group name in a dialog. Row taps reach reuseViewClickAction through the adapter, and each
 * outcome is reported through KDLocalGroupOp before the popup removes itself. Whenever this view
 * or the anchor lays out, a posted task re-centres the card under the anchor.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.R;

import java.util.ArrayList;

public class KDLocalHotkeyListView extends RelativeLayout {
    /**
     * At five groups the button is left without text and the add dialog is not offered.
     */
    private final static int maxGroups = 5;
    private RelativeLayout container;
    private RecyclerView recyclerView;
    private View layoutView;
    private View.OnLayoutChangeListener layoutLister;
    /**
     * Reused buffer for the anchor's on-screen position.
     */
    private final int[] loc = new int[2];
    /**
     * Row state shared by reference with the adapter, so a selection toggled here is seen on the
     * next rebind.
     */
    private KDGroupAttr[] groupAttts;
    private TextView btnTextView;
    private KDLocalGroupOp opertion;

    public KDLocalHotkeyListView(@NonNull Context context,  String[] groups, View layoutView, KDLocalGroupOp opertion) {
        super(context);
        // Rows follow the given group order, and all start unselected.
        groupAttts = new KDGroupAttr[groups.length];
        for (int i = 0; i < groups.length; i++) {
            groupAttts[i] = new KDGroupAttr(groups[i], false);
        }
        this.opertion = opertion;
        // Tapping the dim backdrop outside the card closes the popup.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromSuperview();
            }
        });
        this.layoutView = layoutView;
        float d = getResources().getDisplayMetrics().density;
        this.container = new RelativeLayout(context);
        this.container.setBackgroundResource(R.drawable.bg_r16_ffffff);
        LayoutParams containerParam = new LayoutParams((int)(240 * d), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.container, containerParam);

        this.recyclerView = new RecyclerView(context);
        this.recyclerView.setId(RelativeLayout.generateViewId());
        LayoutParams recycler = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recycler.alignWithParent = true;
        this.container.addView(this.recyclerView, recycler);

        // A translucent black backdrop over whatever lies beneath.
        this.setBackgroundColor(0x20000000);
        // The anchor may move or resize while the popup is open, so each of its layouts queues a
        // reposition; the listener is kept so removeFromSuperview can detach it.
        this.layoutView.addOnLayoutChangeListener(this.layoutLister = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                postDelayedUpdateRecyclerViewLayout();
            }
        });

        KDListAdapter adapter = new KDListAdapter(this.groupAttts, new KDReuseViewClickAction() {
            @Override
            public void clickAction(int pos, int act) {
                reuseViewClickAction(pos, act);
            }
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.setAdapter(adapter);

        View lineView = new View(context);
        lineView.setBackgroundColor(0xFFD8D8D8);
        lineView.setId(RelativeLayout.generateViewId());
        // Hairline divider about half a dp thick but never under one pixel: density 2 gives (int)
        // 1.5 = 1 px, and density 3 gives 2 px.
        LayoutParams vp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Math.max((d * 0.5f + 0.5f), 1));
        vp.addRule(RelativeLayout.BELOW, this.recyclerView.getId());
        this.container.addView(lineView, vp);

        this.btnTextView = new TextView(context);
        this.btnTextView.setMaxLines(1);
        this.btnTextView.setTextSize(14);
        this.btnTextView.setTextColor(0xFF484848);
        this.btnTextView.setGravity(Gravity.CENTER);
        // When five groups already exist, the button starts with no text.
        if (groups.length != maxGroups) {
            this.btnTextView.setText(R.string.str_add);
        }
        LayoutParams btnLoc = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(40 * d));
        btnLoc.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnLoc.addRule(RelativeLayout.BELOW, lineView.getId());
        this.container.addView(this.btnTextView, btnLoc);

        this.btnTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected indexes are gathered in ascending order.
                ArrayList<Integer> pos = new ArrayList<>();
                for (int i = 0; i < groupAttts.length; i++) {
                    if (groupAttts[i].selected) {
                        pos.add(i);
                    }
                }
                int cnt = pos.size();
                if (cnt != 0) {
                    // delete the selected groups
                    if (opertion != null) {
                        final int[] toRemove = new int[cnt];
                        for (int i = 0; i < cnt; i++) {
                            toRemove[i] = pos.get(i);
                        }
                        // Action 2 reports every selected index at once; the popup closes even
                        // when no operation is set.
                        opertion.operation(2, toRemove, null);
                    }
                    removeFromSuperview();
                } else {
                    // nothing selected: ask for the name of a new group
                    if (groupAttts.length < maxGroups) {
                        // The dialog's EditText takes a single line of at most 20 characters.
                        AlertDialog.Builder builder = new AlertDialog.Builder(KDLocalHotkeyListView.this.getContext());
                        final EditText input = new EditText(KDLocalHotkeyListView.this.getContext());
                        input.setMaxLines(1);
                        InputFilter filter = new InputFilter.LengthFilter(20);
                        input.setFilters(new InputFilter[]{filter});
                        builder.setView(input);

                        final AlertDialog dialog = builder.create();
                        dialog.show();

                        // The keyboard is shown 100 ms after the dialog is shown and the field is
                        // focused.
                        input.requestFocus();
                        InputMethodManager imm = (InputMethodManager) KDLocalHotkeyListView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
                                }
                            }, 100);

                            // The submit listener is attached only when the input method service
                            // exists, since both keyboard calls use it.
                            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    // Only IME_NULL with a key event, as sent for the Enter key,
                                    // submits; the keyboard is hidden and the dialog closed before
                                    // the text is read.
                                    if (actionId == EditorInfo.IME_NULL && event != null) {
                                        EditText et = (EditText) v;
                                        et.clearFocus();
                                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                                        dialog.dismiss();

                                        String sn = et.getText().toString();
                                        // An empty name closes just the dialog and leaves the
                                        // popup open. A non-empty name is reported as action 1
                                        // with position 0 and the name, and then the popup closes.
                                        if (!sn.isEmpty()) {
                                            if (opertion != null) {
                                                opertion.operation(1, new int[]{0}, sn);
                                            }
                                            removeFromSuperview();
                                        }
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * Undoes what the constructor attached to the anchor and backdrop, then removes this popup
     * from its parent. It expects to still be attached, since the parent is cast and used without
     * a check.
     */
    private void removeFromSuperview() {
        this.layoutView.removeOnLayoutChangeListener(this.layoutLister);
        this.layoutLister = null;
        this.setOnClickListener(null);
        ViewGroup pv = (ViewGroup)this.getParent();
        pv.removeView(this);
    }

    /**
     * act 1 comes from a row's selection icon and toggles that group; any other act comes from
     * tapping the name and picks the group.
     */
    private void reuseViewClickAction(int pos, int act) {
        final RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        if (act == 1) {
            if (adapter != null) {
                KDGroupAttr obj = this.groupAttts[pos];
                obj.selected = !obj.selected;
                // All rows are rebound so the icons match the shared selection array.
                adapter.notifyDataSetChanged();
                // Any selection turns the button into Delete; with none, it goes back to Add, or
                // to no text when five groups exist.
                for (KDGroupAttr d : this.groupAttts) {
                    if (d.selected) {
                        this.btnTextView.setText(R.string.str_delete);
                        return;
                    }
                }
                if (groupAttts.length != maxGroups) {
                    this.btnTextView.setText(R.string.str_add);
                } else {
                    this.btnTextView.setText("");
                }
            }
        } else {
            if (opertion != null) {
                // Action 0 reports the single tapped position, and then the popup closes.
                opertion.operation(0, new int[]{pos}, null);
            }
            this.removeFromSuperview();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout of this popup also queues a reposition, so the card is placed once the popup
        // itself has a size.
        this.postDelayedUpdateRecyclerViewLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the adapter, layout manager and button listener here releases the rows and
        // callbacks once the popup leaves the window.
        this.recyclerView.setAdapter(null);
        this.recyclerView.setLayoutManager(null);
        this.btnTextView.setOnClickListener(null);
    }

    private void postDelayedUpdateRecyclerViewLayout() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
                final int vw = layoutView.getWidth();
                final int vh = layoutView.getHeight();
                layoutView.getLocationOnScreen(loc);

                int ct = loc[1] + vh;
                // The card's top edge goes to the anchor's bottom in screen coordinates, and its
                // left edge centres the card under the anchor, clamped to at least 20 px. With
                // density 2 the card is 480 px wide, so an anchor at x 100 that is 200 px wide
                // gives 100 + 100 - 240 = -40, clamped to 20.
                int cl = loc[0] + vw / 2 - (layoutParams.width / 2);
                if (cl < 20) {cl = 20;}

                // Params are set only when a margin changes, because setting them requests another
                // layout whose onLayout posts this task again; the check ends that cycle once the
                // card has settled.
                if ((layoutParams.topMargin != ct) || (layoutParams.leftMargin != cl)) {
                    layoutParams.topMargin = ct;
                    layoutParams.leftMargin = cl;
                    container.setLayoutParams(layoutParams);
                }
            }
        }, 0);
    }

    /**
     * Callback for the popup's result: action 0 passes one tapped position, 1 passes position 0
     * and the new name, and 2 passes the selected positions; str is null for actions 0 and 2.
     */
    public interface KDLocalGroupOp {
        void operation(int action, int[] pos, String str);
    }

    private static class KDGroupAttr {
        String name;
        boolean selected;

        public KDGroupAttr(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }

    /**
     * Keeps direct references to the row's text, icon and icon touch area so binding needs no
     * lookups.
     */
    static class KDListHolder extends RecyclerView.ViewHolder {
        public View imgActionView;
        private ImageView imageView;
        private TextView textView;

        public KDListHolder(@NonNull KDListResueView itemView) {
            super(itemView);
            this.imgActionView = itemView.imgActionView;
            this.imageView = itemView.imageView;
            this.textView = itemView.textView;
        }
    }

    private class KDListAdapter extends RecyclerView.Adapter<KDListHolder> {
        private final KDGroupAttr[] dataSource;
        private final KDReuseViewClickAction listener;

        public KDListAdapter(KDGroupAttr[] data, KDReuseViewClickAction listener) {
            this.dataSource = data;
            this.listener = listener;
        }

        @Override
        public KDListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a fresh KDListResueView 35 dp tall.
            KDListResueView resView = new KDListResueView(parent.getContext());
            float d = getResources().getDisplayMetrics().density;
            resView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(35 * d)));
            return new KDListHolder(resView);
        }

        @Override
        public void onBindViewHolder(@NonNull KDListHolder holder, int position) {
            // Listeners capture the position at bind time; notifyDataSetChanged rebinds every row,
            // which keeps those positions current.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    KDListAdapter.this.listener.clickAction(position, 0);
                }
            });
            // Row 0 has no selection control, so the first group can never be selected for
            // deletion. Other rows set the control visible again because a recycled holder may
            // last have shown row 0.
            if (position == 0) {
                holder.imgActionView.setVisibility(View.GONE);
            } else {
                holder.imgActionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KDListAdapter.this.listener.clickAction(position, 1);
                    }
                });
                holder.imgActionView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(dataSource[position].selected ? R.drawable.group_select : R.drawable.group_unselect);
            }
            holder.textView.setText(dataSource[position].name);
        }

        @Override
        public int getItemCount() {
            return dataSource.length;
        }
    }

    /**
     * act 0 means the name was tapped, and act 1 means the selection icon was tapped.
     */
    private interface KDReuseViewClickAction {
        public void clickAction(int pos, int act);
    }

    private class KDListResueView extends RelativeLayout {
        public View imgActionView;
        public ImageView imageView;
        public TextView textView;

        public KDListResueView(@NonNull Context context) {
            super(context);
            this.setGravity(Gravity.CENTER);
            float d = context.getResources().getDisplayMetrics().density;
            this.textView = new TextView(context);
            this.textView.setMaxLines(2);
            this.textView.setTextSize(14);
            this.textView.setTextColor(0xFF484848);
            this.textView.setGravity(Gravity.CENTER);
            // Zero width with both start and end rules stretches the text across the row, while
            // the 30 dp end margin keeps it clear of the action area.
            LayoutParams tviewParam = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            tviewParam.leftMargin = (int)(8 * d);
            tviewParam.rightMargin = (int)(30 * d);
            tviewParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            tviewParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            this.addView(this.textView, tviewParam);

            // A 30 dp square touch area at the row's end holds the 13 dp selection icon centred,
            // giving a larger tap target than the icon alone.
            this.imgActionView = new RelativeLayout(context);
            int for30 = (int)(30 * d);
            LayoutParams imageActionLayout = new LayoutParams(for30, for30);
            imageActionLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            imageActionLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
            this.addView(this.imgActionView, imageActionLayout);

            this.imageView = new ImageView(context);
            LayoutParams imageLayout = new LayoutParams((int)(13 * d), (int)(13 * d));
            imageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout)this.imgActionView).addView(this.imageView, imageLayout);
        }
    }
}
