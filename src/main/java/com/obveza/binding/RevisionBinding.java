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

    protected RevisionAdapter.RevisionClickListener listener;
    protected String title;
    protected Integer dueIndex;
    /**
     * Plain int, so an unset card count is 0 and shows the divider.
     */
    protected int cardCount;

    protected RevisionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }

    public abstract void setListener(RevisionAdapter.RevisionClickListener listener);

    public abstract void setTitle(String title);

    public abstract void setCardCount(int cardCount);

    public abstract void setDueIndex(Integer dueIndex);
}
