/*
 * Binds the login layout's views to typed fields. Both inflate overloads inflate
 * R.layout.activity_login without attaching it and then call bind. bind looks up the two required
 * children by id and builds the binding only when both exist; otherwise it throws, naming the
 * first missing id. getRoot returns the LinearLayout root that bind got by casting the view it was
 * given.
 */
package com.garsavan.kdzygjx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garsavan.kdzygjx.R;

public final class ActivityLoginBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout tool;

    @NonNull
    public final View tool1;

    private ActivityLoginBinding(
            @NonNull LinearLayout rootView,
            @NonNull RelativeLayout tool, @NonNull View tool1) {
        this.rootView = rootView;
        this.tool = tool;
        this.tool1 = tool1;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the parent supply layout params without attaching the view; the
        // addView below does the attaching, and only when asked.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.tool;
            RelativeLayout tool = ViewBindings.findChildViewById(rootView, id);
            if (tool == null) {
                break missingId;
            }

            id = R.id.tool1;
            View tool1 = ViewBindings.findChildViewById(rootView, id);
            if (tool1 == null) {
                break missingId;
            }

            // The layout's root must itself be a LinearLayout, or this cast throws
            // ClassCastException.
            return new ActivityLoginBinding((LinearLayout) rootView, tool, tool1);
        }
        // getResourceName turns the id left by the failed lookup into its full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
