package com.obveza.click.listener;

import android.view.View;

/**
 * Forwards click events to a handler together with a fixed position.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * The position is fixed at construction, so a recycled view needs a new listener to report a
     * different position.
     */
    final ClickHandler handler;
    final int position;
    public ClickListener(ClickHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }
    @Override public void onClick(View view) { handler.onItemClick(position, view); }
    public interface ClickHandler { void onItemClick(int position, View view); }
}
