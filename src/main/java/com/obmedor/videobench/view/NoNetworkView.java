/*
 * Shows a no-network message on demand; when tapped, it hides itself and calls the optional retry
 * listener.
 */
package com.obmedor.videobench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obmedor.videobench.R;

/**
 * A bar that tells the user there is no network; a tap hides it and hands on to the retry
 * listener.
 */
public class NoNetworkView extends TextView implements View.OnClickListener {

    private ActionListener retryListener;

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own clicks, so another setOnClickListener call would replace
        // this and the retry hand-off.
        setOnClickListener(this);
    }

    public void setRetryListener(ActionListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showNoNetwork() {
        setText(R.string.no_network_retry);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Hiding comes first, so a listener that still finds no network can call showNoNetwork to
        // bring the bar back.
        setVisibility(View.GONE);
        if (retryListener != null) {
            retryListener.onAction();
        }
    }
}
