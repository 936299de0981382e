/*
 * Binds the premium dialog: title fills the text view, buttonText fills actionButton, and the
 * learn fragment receives clicks from closeIcon and actionButton. Each setter stores its value,
 * sets one dirty bit and schedules a rebind, and executeBindings updates only the views whose mask
 * matches the pending bits. The full-rebind bit 0x8, set by invalidateAll, enters every branch, so
 * the first pass also attaches both listeners.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;

import com.obveza.R;
import com.obveza.click.listener.ClickListener;
import com.obveza.learn.PremiumDialogFragment;

public class PremiumDialogBindingImpl extends PremiumDialogBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Banner and bottom margin are found by id into slots 4 and 5; slots 0 to 3 hold the root
     * scroll view, closeIcon, text and actionButton.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.premium_dialog_banner, 4);
        sViewsWithIds.put(R.id.premium_dialog_bottom_margin, 5);
    }

    private final NestedScrollView mScrollView;
    private final View.OnClickListener mCallbackClose;
    private final View.OnClickListener mCallbackAction;
    /**
     * Only read or written under this binding's lock; the constructor's -1 is narrowed to 0x8 by
     * invalidateAll.
     */
    private long mDirtyFlags;

    public PremiumDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PremiumDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[4]
                , (android.view.View) bindings[5]
                , (android.widget.Button) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.mDirtyFlags = -1L;
        this.mScrollView = (NestedScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.actionButton.setTag(null);
        this.closeIcon.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // listeners
        mCallbackClose = new ClickListener(this, 1);
        mCallbackAction = new ClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x8, which all three branches of executeBindings
            // test.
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
    public void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setLearn(PremiumDialogFragment learn) {
        this.mLearn = learn;
        synchronized (this) {
            // No branch of executeBindings tests 0x2, so a new fragment changes no view and is
            // used only on the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setButtonText(String buttonText) {
        this.mButtonText = buttonText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids match those each setter passes to notifyPropertyChanged; any other id returns
        // false, and a value of the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        if (19 == variableId) {
            setTitle((String) variable);
        } else if (8 == variableId) {
            setLearn((PremiumDialogFragment) variable);
        } else if (20 == variableId) {
            setButtonText((String) variable);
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
            // The snapshot and clear happen under the lock, so a setter called during this pass
            // schedules the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;
        PremiumDialogFragment learn = mLearn;
        String buttonText = mButtonText;
        // 0xc is buttonText plus full rebind. Example: after only setTitle the bits are 0x1, so
        // the text view updates and actionButton keeps its text.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, buttonText);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Listeners are final, so attaching them once on a full rebind is enough.
            this.actionButton.setOnClickListener(mCallbackAction);
            this.closeIcon.setOnClickListener(mCallbackClose);
        }
        // 0x9 is title plus full rebind.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.text, title);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Each case does nothing while mLearn is null.
        switch (sourceId) {
            case 1:
                {
                    // learn != null
                    boolean learnJavaLangObjectNull = false;
                    // learn
                    PremiumDialogFragment learn = mLearn;


                    learnJavaLangObjectNull = (learn) != (null);
                    if (learnJavaLangObjectNull) {



                        learn.onCloseClicked();
                    }
                    break;
                }
            case 2:
                {
                    // learn != null
                    boolean learnJavaLangObjectNull = false;
                    // learn
                    PremiumDialogFragment learn = mLearn;


                    learnJavaLangObjectNull = (learn) != (null);
                    if (learnJavaLangObjectNull) {



                        // actionButton always leads to onBuyClicked, whatever text buttonText
                        // gives it.
                        learn.onBuyClicked();
                    }
                    break;
                }
        }
    }
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): learn
        flag 2 (0x4L): buttonText
        flag 3 (0x8L): null
    flag mapping end*/
}
