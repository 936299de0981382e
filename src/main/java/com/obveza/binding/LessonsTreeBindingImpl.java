/*
 * Binds the lessons screen: the setters for handler, loaded and reviseEnabled each store a value,
 * set a dirty bit and request a rebind. executeBindings uses loaded to show either the progress
 * bar or the content and mock test button, and reviseEnabled to enable that button. The button's
 * ClickListener routes clicks through onItemClick to the handler current at click time.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.obveza.R;
import com.obveza.click.listener.ClickListener;
import com.obveza.learn.lessons.LessonsFragment;

public class LessonsTreeBindingImpl extends LessonsTreeBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indexes 4 to 6 are found by view id; indexes 0 to 3, the root, progressBar, contentView
        // and mockTestButton, by tag, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.lessons_tree, 4);
        sViewsWithIds.put(R.id.revise, 5);
        sViewsWithIds.put(R.id.memory_chain, 6);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;
    public LessonsTreeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LessonsTreeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index mapping: 1 progressBar, 4 lessonsTree, 6 memoryChain, 3 mockTestButton, 2
        // contentView, 5 reviseContainer.
        super(bindingComponent, root, 0
                , (android.widget.ProgressBar) bindings[1]
                , (android.support.v7.widget.RecyclerView) bindings[4]
                , (android.support.v7.widget.RecyclerView) bindings[6]
                , (android.widget.Button) bindings[3]
                , (android.view.View) bindings[2]
                , (android.widget.RelativeLayout) bindings[5]
        );
        this.progressBar.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mockTestButton.setTag(null);
        this.contentView.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone is the full-refresh bit; every mask in executeBindings includes it, so all
            // bound views are refreshed.
            mDirtyFlags = 0x8L;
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
    public void setHandler(@Nullable LessonsFragment Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // Bit 0x1 is never tested by executeBindings; the handler is read only on click.
            mDirtyFlags |= 0x1L;
        }
        // Property ids match setVariable: 8 handler, 11 loaded, 1 reviseEnabled.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setLoaded(boolean Loaded) {
        this.mLoaded = Loaded;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setReviseEnabled(boolean ReviseEnabled) {
        this.mReviseEnabled = ReviseEnabled;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (8 == variableId) {
            setHandler((LessonsFragment) variable);
        } else if (11 == variableId) {
            // Boolean values are unboxed for the primitive setters.
            setLoaded((Boolean) variable);
        } else if (1 == variableId) {
            setReviseEnabled((Boolean) variable);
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
        synchronized (this) {
            // Snapshot and clear under the lock so changes made during binding are kept for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LessonsFragment handler = mHandler;
        boolean loaded = mLoaded;
        boolean reviseEnabled = mReviseEnabled;

        // Defaults to VISIBLE and becomes GONE only while not loaded.
        int contentVisibility = View.VISIBLE;
        int progressVisibility;
        // 0xa covers loaded and full refresh. Example: loaded false shows the progress bar and
        // hides the content and button; loaded true hides the progress bar and shows both.
        if ((dirtyFlags & 0xaL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                if (loaded) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }
            progressVisibility = ((loaded) ? (View.GONE) : (View.VISIBLE));
            if (!loaded) {
                contentVisibility = View.GONE;
            }
        } else {
            // Not applied, since the visibility calls below use the same 0xa mask.
            progressVisibility = 0;
        }

        if ((dirtyFlags & 0xaL) != 0) {
            this.progressBar.setVisibility(progressVisibility);
            this.mockTestButton.setVisibility(contentVisibility);
            this.contentView.setVisibility(contentVisibility);
        }
        // 0xc covers reviseEnabled and full refresh; enabling is independent of visibility, so a
        // hidden button can already be enabled.
        if ((dirtyFlags & 0xcL) != 0) {
            this.mockTestButton.setEnabled(reviseEnabled);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on a full refresh, normally once after construction.
            this.mockTestButton.setOnClickListener(mCallback1);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean handlerJavaLangObjectNull = false;
        // Read at click time; with no handler set the click is ignored.
        LessonsFragment handler = mHandler;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onMockTestClicked();
        }
    }

    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): loaded
        flag 2 (0x4L): reviseEnabled
        flag 3 (0x8L): null
        flag 4 (0x10L): loaded ? GONE : VISIBLE
        flag 5 (0x20L): loaded ? GONE : VISIBLE
        flag 6 (0x40L): loaded ? VISIBLE : GONE
        flag 7 (0x80L): loaded ? VISIBLE : GONE
        flag mapping end*/
}
