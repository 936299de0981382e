/*
 * Abstract binding for the lessons screen: it exposes the progress bar, the lessons tree and
 * memory chain lists, the mock test button, the content view and the revise container, and
 * declares the LessonsFragment handler, loaded and reviseEnabled variables, whose setters a
 * subclass implements.
 */
package com.obveza.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obveza.learn.lessons.LessonsFragment;

public abstract class LessonsTreeBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView lessonsTree;
    @NonNull
    public final RecyclerView memoryChain;
    @NonNull
    public final Button mockTestButton;
    @NonNull
    public final View contentView;
    @NonNull
    public final RelativeLayout reviseContainer;
    /**
     * Receives the mock test button click in the subclass; when null the click is a no-op.
     */
    @Bindable
    protected LessonsFragment mHandler;
    /**
     * Switches between the progress bar and the content; mReviseEnabled enables or disables the
     * mock test button.
     */
    @Bindable
    protected boolean mLoaded;
    @Bindable
    protected boolean mReviseEnabled;

    /**
     * Stores views found by the subclass; localFieldCount goes to ViewDataBinding unchanged.
     */
    protected LessonsTreeBinding(DataBindingComponent bindingComponent, View root,
                                 int localFieldCount, ProgressBar progressBar, RecyclerView lessonsTree, RecyclerView memoryChain,
                                 Button mockTestButton, View contentView, RelativeLayout reviseContainer) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.lessonsTree = lessonsTree;
        this.memoryChain = memoryChain;
        this.mockTestButton = mockTestButton;
        this.contentView = contentView;
        this.reviseContainer = reviseContainer;
    }

    public abstract void setHandler(@Nullable LessonsFragment handler);

    public abstract void setLoaded(boolean loaded);

    public abstract void setReviseEnabled(boolean reviseEnabled);
}
