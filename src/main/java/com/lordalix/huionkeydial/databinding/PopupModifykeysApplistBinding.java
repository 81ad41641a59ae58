/*
 * Gives typed access to the single RecyclerView of the popup_modifykeys_applist layout, whose root
 * is a LinearLayout. inflate builds the tree, bind finds rv_app, and the private constructor
 * stores both views.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class PopupModifykeysApplistBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvApp;

    private PopupModifykeysApplistBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView rvApp) {
        this.rootView = rootView;
        this.rvApp = rvApp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupModifykeysApplistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupModifykeysApplistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent only shapes the root's layout params. Attaching is done by hand below, so
        // the returned view is the layout root, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_modifykeys_applist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupModifykeysApplistBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.rv_app;
            RecyclerView rvApp = ViewBindings.findChildViewById(rootView, id);
            if (rvApp == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException if the view passed to bind is not a
            // LinearLayout.
            return new PopupModifykeysApplistBinding((LinearLayout) rootView, rvApp);
        }
        // Only rv_app can be absent at this point, so the message always names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
