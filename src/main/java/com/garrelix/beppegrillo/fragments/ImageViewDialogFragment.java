/*
 * Shows a single image, given by path or URL, in a full-screen dialog with no title and a
 * transparent background. newInstance stores the path in the fragment arguments, and onCreateView
 * styles the dialog window, then returns a bare ImageView that Universal Image Loader fills
 * asynchronously.
 */
package com.garrelix.beppegrillo.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewDialogFragment extends DialogFragment {

    private static final String KEY_IMAGE_URL = "imageUrl";

    public static DialogFragment newInstance(String imagePath) {
        DialogFragment fragment = new ImageViewDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE_URL, imagePath);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog = getDialog();

        // getDialog returns null when the fragment is shown as an ordinary embedded fragment, and
        // then the window styling is skipped.
        if (dialog != null) {
            Window window = dialog.getWindow();

            window.getAttributes().windowAnimations = R.style.DialogAnimation;

            // requestFeature has to run before the dialog's content is set, which DialogFragment
            // does only after onCreateView returns.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ImageView screenShot = new ImageView(getActivity());

        Bundle bndl = getArguments();
        if (bndl != null) {
            String imageUrl = bndl.getString(KEY_IMAGE_URL);

            // A missing or empty path leaves the view blank rather than failing.
            if (!Utils.isEmpty(imageUrl)) {
                // The loader singleton must already be configured with init before displayImage is
                // called.
                ImageLoader.getInstance().displayImage(imageUrl, screenShot);
            }
        }

        return screenShot;
    }
}
