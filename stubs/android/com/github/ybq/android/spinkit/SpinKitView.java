/*
 * Stand-in for the SpinKit library's SpinKitView (com.github.ybq:Android-SpinKit), written for
 * this app. It has only the members the app calls: the view constructors and setColor(int).
 * It is a plain indeterminate ProgressBar.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    /** Tints the spinning drawable with the given color. */
    public void setColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
