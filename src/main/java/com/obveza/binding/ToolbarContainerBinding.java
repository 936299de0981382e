/*
 * Holds the toolbar, the content frame and the root constraint layout as public final fields, with
 * no bindable variables to set.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ToolbarContainerBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Only stores the views passed in; localFieldCount goes to ViewDataBinding unchanged.
     */
    protected ToolbarContainerBinding(DataBindingComponent bindingComponent, View root,
                                      int localFieldCount, Toolbar toolbar, FrameLayout container, ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.container = container;
        this.rootLayout = rootLayout;
    }
}
