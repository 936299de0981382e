/*
 * Binds one revision row. Four setters each store a value and mark a dirty bit, and
 * executeBindings later turns the marked values into view updates. A tap anywhere on the row goes
 * through a single ClickListener into onItemClick, which uses the listener and progress current at
 * tap time rather than those of the last bind.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.obveza.click.listener.ClickListener;
import com.obveza.learn.lessons.ButtonDrawables;
import com.obveza.learn.lessons.RevisionAdapter;

/**
 * Binding for one revision day: title, a position counter or a divider, and a background chosen from
 * the progress.
 */
public class RevisionBindingImpl extends RevisionBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }


    /**
     * The bits are 0x1 title, 0x2 lesson, 0x4 progress, 0x8 position and 0x10 rebind everything.
     * The initial -1 is replaced by 0x10 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    private final ConstraintLayout lessonContainer;

    private final TextView counterView;

    private final View divider;

    private final View.OnClickListener mCallback;

    public RevisionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings finds the four bound views and returns them in an array indexed 0 to 3,
        // which the private constructor unpacks: 0 container, 1 counter, 2 divider, 3 title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RevisionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
        );
        this.titleView.setTag(null);
        this.lessonContainer = (ConstraintLayout) bindings[0];
        this.lessonContainer.setTag(null);
        this.counterView = (TextView) bindings[1];
        this.counterView.setTag(null);
        this.divider = (View) bindings[2];
        this.divider.setTag(null);
        setRootTag(root);
        // Id 1 is the only id created, so onItemClick does not check sourceId.
        mCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x10 instead of OR-ing is enough, because every mask tested on the stored
            // flags includes 0x10.
            mDirtyFlags = 0x10L;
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
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setLesson(RevisionAdapter.RevisionClickListener lesson) {
        this.lesson = lesson;
        synchronized (this) {
            // No mask in executeBindings tests 0x2, so a new listener redraws nothing; onItemClick
            // reads it directly instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setProgress(Integer progress) {
        this.progress = progress;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (23 == variableId) {
            setTitle((String) variable);
        } else if (8 == variableId) {
            setLesson((RevisionAdapter.RevisionClickListener) variable);
        } else if (24 == variableId) {
            setProgress((Integer) variable);
        } else if (4 == variableId) {
            setPosition((Integer) variable);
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
        long dirtyFlags;
        // The snapshot and reset share the setters' lock, so a setter running after this point
        // leaves its bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = this.title;
        RevisionAdapter.RevisionClickListener lesson = this.lesson;
        Integer progress = this.progress;
        int position = this.position;

        boolean positionIsZero = true;
        int counterVisibility = View.VISIBLE;
        boolean titleIsNull;
        if ((dirtyFlags & 0x11L) != 0) {
            titleIsNull = title == null;
            if (titleIsNull) {
                // The bits OR-ed into the local dirtyFlags only record which branch was taken and
                // are never written back to mDirtyFlags.
                dirtyFlags |= 0x400L;
            } else {
                dirtyFlags |= 0x200L;
            }
        } else {
            titleIsNull = false;
        }
        int background;
        if ((dirtyFlags & 0x14L) != 0) {
            // Runs for a progress change or a full rebind, with progress possibly null. The
            // drawable id returned goes to both counterView and divider below.
            background = ButtonDrawables.getButtonDrawable(progress);
        } else {
            background = 0;
        }
        String positionText;
        int dividerVisibility;
        if ((dirtyFlags & 0x18L) != 0) {
            if (position != 0) {
                positionIsZero = false;
            }
            // Example: position 3 gives counter text "3" with the counter visible and the divider
            // gone. Position 0 gives text "0" on a hidden counter and a visible divider.
            positionText = String.valueOf(position);
            if (positionIsZero) {
                dirtyFlags = dirtyFlags | 0x40L | 0x100L;
            } else {
                dirtyFlags = dirtyFlags | 0x20L | 0x80L;
            }
            // The first item shows the divider instead of the counter
            dividerVisibility = positionIsZero ? View.VISIBLE : View.GONE;
            if (positionIsZero) {
                counterVisibility = View.GONE;
            }
        } else {
            positionText = null;
            dividerVisibility = View.VISIBLE;
        }
        // A null title is shown as an empty string. When neither the title bit nor the full-rebind
        // bit is set, this value is not used.
        String titleText = (dirtyFlags & 0x11L) != 0 ? (titleIsNull ? "" : title) : null;
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(titleView, titleText);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The row listener is attached only on a full rebind, which the constructor triggers.
            // It then stays, because mCallback never changes.
            lessonContainer.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            counterView.setVisibility(counterVisibility);
            TextViewBindingAdapter.setText(counterView, positionText);
            divider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            counterView.setBackgroundResource(background);
            divider.setBackgroundResource(background);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // Progress is passed as stored, so the listener receives null if setProgress has not been
        // called.
        RevisionAdapter.RevisionClickListener lesson = this.lesson;
        Integer lessonProgress = this.progress;
        if (lesson != null) {
            lesson.onRevisionClicked(lessonProgress);
        }
    }
}
