/*
 * Binds a layout whose root is a ConstraintLayout holding a toolbar and a FrameLayout container,
 * and hands those three views to ToolbarContainerBinding. The layout has no variables and no
 * observed fields, so setVariable rejects every id. A rebind here only clears the dirty flags.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.obveza.R;

public class AppBarBinding extends ToolbarContainerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Puts the toolbar and container ids in slots 1 and 2 of the array mapBindings fills; slot 0
     * is the root layout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.fragment_container, 2);
    }

    private long mDirtyFlags;

    public AppBarBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings gets 3 slots, one for each view passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AppBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.support.v7.widget.Toolbar) bindings[1]
                , (android.widget.FrameLayout) bindings[2]
                , (android.support.constraint.ConstraintLayout) bindings[0]
        );
        // -1 marks everything dirty until invalidateAll narrows it to the single full-rebind bit
        // 0x1 and schedules a rebind.
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout binds no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount is 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and clear run under the lock so hasPendingBindings turns false; no view
            // depends on any bit, so nothing else happens.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
