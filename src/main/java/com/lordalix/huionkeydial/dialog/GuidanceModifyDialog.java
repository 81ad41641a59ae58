/*
 * Multi-step guide in which a single tv_next button walks through screens of a layout bound
 * through view binding. A counter records the current step. Each press hides the previous step's
 * views, shows the next ones and advances the counter; at steps 0, 1 and 3 it also asks the base
 * class to move the newly shown view to where the host says it belongs. At step 2 it instead tells
 * the host through onLocation.onClick, and the press after the last step dismisses the dialog.
 */
package com.lordalix.huionkeydial.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.databinding.DialogModifyBinding;

public class GuidanceModifyDialog extends BaseGuidanceDialog {
    private DialogModifyBinding binding;
    /**
     * Step counter: values 0 to 3 select a screen, and 4 or more means the next press dismisses.
     */
    private int index = 0;

    public GuidanceModifyDialog(Context context, OnGetParams onLocation) {
        super(context, onLocation);
        // The binding is inflated in the constructor so its views exist before any showView call;
        // the click listener is attached later, in onCreate.
        binding = DialogModifyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                if (index == 0) {
                    binding.layoutApp.setVisibility(View.INVISIBLE);
                    binding.layoutKey.setVisibility(View.VISIBLE);
                    binding.tvSelectApp.setText(getContext().getString(R.string.guidance_select_key_tips));
                    index ++;
                    showView(R.id.layout_key);
                } else if (index == 1) {
                    binding.layoutKey.setVisibility(View.GONE);
                    binding.tvSelectApp.setVisibility(View.GONE);
                    binding.tvCus.setVisibility(View.VISIBLE);
                    binding.ivArrow.setVisibility(View.VISIBLE);
                    binding.tvSelectKeyTips.setVisibility(View.VISIBLE);
                    binding.tvSelectKeyTips.setText(getContext().getString(R.string.guidance_cus_key));
                    index ++;
                    showView(R.id.tv_cus);
                } else if (index == 2) {
                    binding.tvCus.setVisibility(View.GONE);
                    binding.ivArrow.setVisibility(View.GONE);
                    binding.tvSelectKeyTips.setVisibility(View.GONE);
                    binding.tvSelectApp.setVisibility(View.GONE);

                    binding.ivI.setVisibility(View.VISIBLE);
                    binding.tvSelectKey.setVisibility(View.VISIBLE);
                    index ++;

                // No view is repositioned at this step. The host receives R.id.tv_enter_key and
                // may react to it; a null callback skips the call.
                if (onLocation != null) {
                    onLocation.onClick(R.id.tv_enter_key);
                }

                } else if (index == 3) {
                    binding.ivI.setVisibility(View.GONE);
                    binding.tvSelectApp.setVisibility(View.GONE);

                    binding.layoutComplete.setVisibility(View.VISIBLE);
                    binding.ivArrow2.setVisibility(View.VISIBLE);
                    binding.tvCompleteTips.setVisibility(View.VISIBLE);
                    // The button text changes here because the following press takes the dismiss
                    // branch.
                    binding.tvNext.setText(getContext().getString(R.string.guidance_got_it));
                    index ++;
                    showView(R.id.layout_complete);
                } else {
                    dismiss();
                }

                break;
        }
    }

}
