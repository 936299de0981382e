/*
 * Binds the backup and restore layout: the constructor maps eight views into an array, hands them
 * to BackupBinding and creates one ClickListener per button, attached on the first binding pass.
 * Clicks return to onItemClick with the listener's id and are forwarded to whatever handler is set
 * at that moment. mDirtyFlags records which inputs changed, bit 0x1 for the handler and 0x2 for a
 * full invalidation, and executeBindings consumes them.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.obveza.R;
import com.obveza.click.listener.ClickListener;
import com.obveza.learn.backup.BackupRestoreHandler;

public class BackupBindingImpl extends BackupBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Indexes 3 to 7 are found by view id; indexes 0 to 2, the root and the two buttons, are
        // found by tag, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.restore_heading, 3);
        sViewsWithIds.put(R.id.restore_explanation, 4);
        sViewsWithIds.put(R.id.backup_divider, 5);
        sViewsWithIds.put(R.id.backup_heading, 6);
        sViewsWithIds.put(R.id.backup_explanation, 7);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set and is replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public BackupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private BackupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array indexes map to fields: 1 is restoreButton, 2 is backupButton, 3 to 7 are the
        // headings, explanations and divider; no observable fields are registered.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Button) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.Button) bindings[2]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.restoreButton.setTag(null);
        this.backupButton.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback2 = new ClickListener(this, 2);
        this.mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
    public void setHandler(@Nullable BackupRestoreHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 8 is accepted; any other id returns false so the caller knows this layout has no
        // such variable.
        if (8 == variableId) {
            setHandler((BackupRestoreHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount is 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter running during binding sets bits for the
        // next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BackupRestoreHandler handler = mHandler;
        // Listeners are attached only on a full invalidation, normally once after construction.
        if ((dirtyFlags & 0x2L) != 0) {
            this.restoreButton.setOnClickListener(mCallback1);
            this.backupButton.setOnClickListener(mCallback2);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 2: {
                // localize variables for thread safety
                boolean handlerJavaLangObjectNull = false;
                BackupRestoreHandler handler = mHandler;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.startBackupLogin();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                boolean handlerJavaLangObjectNull = false;
                BackupRestoreHandler handler = mHandler;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.startRestoreLogin();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
        flag mapping end*/
}
