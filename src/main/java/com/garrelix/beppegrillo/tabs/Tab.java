/*
 * Represents one tab with a label, a normal and a selected icon, and either an Intent or a Dialog
 * to open when tapped. getView inflates the header the first time it is called and binds click
 * handling. Two static fields, isClicked and prevTabTag, are shared by all tabs and keep the
 * current tab from relaunching itself. Intent tabs with no request code start the activity with
 * CLEAR_TOP and no animation, then finish the current activity; with a request code they use
 * startActivityForResult and keep it.
 */
package com.garrelix.beppegrillo.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrelix.beppegrillo.R;

public class Tab {

    private int resourceIcon;
    /**
     * Zero means no selected icon, so the header falls back to resourceIcon.
     */
    private int resourceIconSelected = 0;
    public int preferedHeight = -1; // default
    private View view;
    private CharSequence text;

    private Activity context;
    private Intent intent;

    private String tabTag;
    private boolean isSelected;

    private Dialog dialog;
    /**
     * -1 selects the plain startActivity path, which also finishes the current activity.
     */
    private int requestCode = -1;

    /**
     * Static, so the value is shared by every Tab and outlives the activity that created it.
     */
    private static boolean isClicked = false;
    /**
     * Compared ignoring case, so this default matches a tab tagged "One".
     */
    private static String prevTabTag = "one";

    public Tab(Activity context, String tag) {
        if (context == null) {
            throw new IllegalStateException("Context can't be null");
        }
        this.tabTag = tag;
        this.context = context;
    }

    public void setIcon(int resid) {
        resourceIcon = resid;
    }

    public void setIconSelected(int resid) {
        resourceIconSelected = resid;
    }

    /**
     * Passing -1 here behaves the same as setIntent(Intent).
     */
    public void setIntent(Intent newIntent, int requestForResult) {
        this.intent = newIntent;
        this.requestCode = requestForResult;
    }

    /**
     * Leaves any request code set earlier unchanged.
     */
    public void setIntent(Intent newIntent) {
        this.intent = newIntent;
    }

    public Intent getIntent() {
        return intent;
    }

    public View getView() {
        // The header is built once and cached, so text, icon or selection changes made after the
        // first call do not show.
        if (view == null) {
            createView();
        }
        return view;
    }

    private View getTabHeader() {
        View view = LayoutInflater.from(context).inflate(R.layout.tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tabText);
        tv.setText(text);

        int resIcon = resourceIcon;

        // The selected icon applies only if setSelected(true) ran before the view was created.
        if (isSelected && resourceIconSelected != 0) {
            resIcon = resourceIconSelected;
        }
        ImageView iv = (ImageView) view.findViewById(R.id.tabIcon);
        iv.setImageResource(resIcon);

        return view;
    }

    private void createView() {
        view = getTabHeader();
        bindListeners();
    }

    private void bindListeners() {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With prevTabTag "Two" and isClicked true, tapping Two does nothing, while
                // tapping Three clears the flag, launches, and makes "Three" the previous tag.
                if (!tabTag.equalsIgnoreCase(prevTabTag)) {
                    isClicked = false;
                }
                // Exactly one of intent or dialog must be set; neither or both only shows a toast.
                if (intent == null && dialog == null) {
                    Toast.makeText(context, "Intent or Dialog not set for '" + tabTag + "'", Toast.LENGTH_SHORT).show();
                } else if (intent != null && dialog != null) {
                    Toast.makeText(context, " Only ONE can be set Intent or Dialog for '" + tabTag + "'", Toast.LENGTH_SHORT).show();
                } else if (intent != null) {
                    if (!isClicked) {

                        isClicked = true;
                        prevTabTag = tabTag;

                        // The result path neither finishes the current activity nor updates the
                        // animation, unlike the branch below.
                        if (requestCode != -1) {
                            context.startActivityForResult(intent, requestCode);
                        } else {
                            // CLEAR_TOP removes the activities above an existing copy of the
                            // target, and overridePendingTransition(0, 0) must follow
                            // startActivity to turn off the switch animation.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            context.overridePendingTransition(0, 0);
                            context.finish();
                        }
                    }
                } else if (dialog != null) {
                    // Dialog tabs ignore isClicked, so they open on every tap.
                    dialog.show();
                }
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
    }

    public String getTag() {
        return tabTag;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * These static setters change the state for every tab at once.
     */
    public static void setClicked(boolean isClicked) {
        Tab.isClicked = isClicked;
    }

    public static void setPrevTabTag(String prevTabTag) {
        Tab.prevTabTag = prevTabTag;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
