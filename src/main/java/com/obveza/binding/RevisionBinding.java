/*
 * Declares the shape shared by revision day row bindings: one title view, plus the click listener,
 * title, progress and position that subclasses store and draw.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.obveza.learn.lessons.RevisionAdapter;

/**
 * Base for revision day bindings; subclasses hold the dirty-flag bookkeeping and must rebind when
 * any setter is called.
 */
public abstract class RevisionBinding extends ViewDataBinding {

    public final TextView titleView;

    protected RevisionAdapter.RevisionClickListener lesson;
    protected String title;
    protected Integer progress;
    /**
     * position is a primitive int, so it is 0 until set, while the other variables start null.
     */
    protected int position;

    protected RevisionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }

    public abstract void setLesson(RevisionAdapter.RevisionClickListener lesson);

    public abstract void setTitle(String title);

    public abstract void setPosition(int position);

    public abstract void setProgress(Integer progress);
}
