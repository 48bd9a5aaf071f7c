/*
 * Binds the main screen's layout to typed fields: a back button, an image view, two toolbar views
 * and a WebView from the com.tencent.smtt.sdk package. inflate inflates R.layout.activity_main
 * detached, adds it to the parent only when asked, and hands it to bind. bind looks up each child
 * in a fixed order (back, ivBtn, tool, tool1, webview) and stops at the first absent one, so the
 * exception names only that id even if later ones are missing too. A binding is built only when
 * all five are found.
 */
package com.garsavan.kdzygjx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garsavan.kdzygjx.R;
import com.tencent.smtt.sdk.WebView;

public final class ActivityMainBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton back;

    @NonNull
    public final ImageView ivBtn;

    @NonNull
    public final RelativeLayout tool;

    @NonNull
    public final View tool1;

    @NonNull
    public final WebView webview;

    private ActivityMainBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageButton back, @NonNull ImageView ivBtn,
            @NonNull RelativeLayout tool, @NonNull View tool1,
            @NonNull WebView webview) {
        this.rootView = rootView;
        this.back = back;
        this.ivBtn = ivBtn;
        this.tool = tool;
        this.tool1 = tool1;
        this.webview = webview;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root layout params from the parent without attaching
        // it; the explicit addView below does the attaching.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.back;
            ImageButton back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.ivBtn;
            ImageView ivBtn = ViewBindings.findChildViewById(rootView, id);
            if (ivBtn == null) {
                break missingId;
            }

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

            id = R.id.webview;
            // The result is cast to the SDK's WebView, so the layout must declare that class at
            // this id.
            WebView webview = ViewBindings.findChildViewById(rootView, id);
            if (webview == null) {
                break missingId;
            }

            // The root view must itself be a RelativeLayout, or this cast throws
            // ClassCastException.
            return new ActivityMainBinding((RelativeLayout) rootView, back, ivBtn, tool, tool1, webview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
