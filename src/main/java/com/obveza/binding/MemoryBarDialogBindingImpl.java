/*
 * Binds the memory-bar dialog: four setters each store a variable, set its dirty bit and schedule
 * a rebind, and executeBindings applies the pending bits to the views. showOptions and showAnswer
 * decide which of buyButton, noButton, videoButton and freeDayButton are visible, and title
 * becomes buyButton's text. The full-rebind bit 0x10 also attaches the five click listeners. Each
 * listener is a ClickListener carrying a source id, and onItemClick maps that id to a method on
 * the lesson fragment, read only when the click arrives.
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
import com.obveza.learn.lessons.MemoryBarDialogFragment;

public class MemoryBarDialogBindingImpl extends MemoryBarDialogBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 8 of the mapBindings array are found by id; slot 0 is the root scroll view and
     * slots 1 to 5 are the clickable views.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.memory_bar_dialog_banner, 6);
        sViewsWithIds.put(R.id.memory_bar_dialog_text, 7);
        sViewsWithIds.put(R.id.memory_bar_dialog_bottom_margin, 8);
    }

    private final NestedScrollView mScrollView;
    private final View.OnClickListener mCallbackFreeDay;
    private final View.OnClickListener mCallbackClose;
    private final View.OnClickListener mCallbackVideo;
    private final View.OnClickListener mCallbackBuy;
    private final View.OnClickListener mCallbackNo;
    /**
     * Bits 0x1 to 0x8 mark a changed variable and 0x10 asks for a full rebind; it is only read or
     * written under this binding's lock.
     */
    private long mDirtyFlags;

    public MemoryBarDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private MemoryBarDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[3]
                , (android.widget.ImageView) bindings[6]
                , (android.view.View) bindings[8]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[7]
                , (android.widget.Button) bindings[2]
                , (android.widget.Button) bindings[4]
        );
        this.mDirtyFlags = -1L;
        // mapBindings found these views by their tags; each tag is reset to null once its view is
        // held in a field.
        this.freeDayButton.setTag(null);
        this.mScrollView = (NestedScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.buyButton.setTag(null);
        this.closeIcon.setTag(null);
        this.noButton.setTag(null);
        this.videoButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallbackVideo = new ClickListener(this, 4);
        mCallbackFreeDay = new ClickListener(this, 5);
        mCallbackNo = new ClickListener(this, 2);
        mCallbackBuy = new ClickListener(this, 3);
        mCallbackClose = new ClickListener(this, 1);
        // Runs after the listeners are built, because the full rebind it schedules attaches them.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with just 0x10, which every branch of executeBindings that
            // sets a view tests, so all views refresh.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any setter call until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLesson(MemoryBarDialogFragment lesson) {
        // The field is written outside the lock; only the dirty bit is set under it. No branch of
        // executeBindings tests 0x1, so this setter changes no view.
        this.mLesson = lesson;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setShowAnswer(Boolean showAnswer) {
        this.mShowAnswer = showAnswer;
        synchronized (this) {
            // 0x2 is in the 0x16 mask but not in 0x14, so a new showAnswer recomputes videoButton
            // and freeDayButton visibility but leaves buyButton and noButton alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setShowOptions(Boolean showOptions) {
        this.mShowOptions = showOptions;
        synchronized (this) {
            // 0x4 is in both 0x16 and 0x14, so all four buttons' visibility is recomputed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            // 0x8 reaches only the 0x18 branch, which sets buyButton's text.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids match those each setter passes to notifyPropertyChanged; any other id returns
        // false, and a value of the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        if (8 == variableId) {
            setLesson((MemoryBarDialogFragment) variable);
        } else if (12 == variableId) {
            setShowAnswer((Boolean) variable);
        } else if (22 == variableId) {
            setShowOptions((Boolean) variable);
        } else if (6 == variableId) {
            setTitle((String) variable);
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
        // The snapshot and clear happen under the lock, so a setter called while this pass runs
        // sets bits and schedules the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read into a local once, so every branch in this pass sees the same
        // values.
        MemoryBarDialogFragment lesson = mLesson;
        Boolean showAnswer = mShowAnswer;
        Boolean showOptions = mShowOptions;
        String title = mTitle;

        boolean androidxDatabindingViewDataBindingSafeUnboxShowOptions = false;
        int androidxDatabindingViewDataBindingSafeUnboxShowAnswer0 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxShowAnswer1 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxShowAnswer = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowAnswer2 = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowOptions3 = false;
        Boolean androidxDatabindingViewDataBindingSafeUnboxShowAnswer3 = false;

        // 0x16 covers showAnswer, showOptions and full rebind, the inputs to the freeDayButton and
        // videoButton visibilities.
        if ((dirtyFlags & 0x16L) != 0) {

            // safeUnbox turns a null showOptions into false.
            androidxDatabindingViewDataBindingSafeUnboxShowOptions = ViewDataBinding.safeUnbox(showOptions);
            if ((dirtyFlags & 0x16L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxShowOptions) {
                    // 0x40 marks the showOptions-true case and gates the negated showAnswer read
                    // in the 0x440 branch below.
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxShowOptions) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }

            // buyButton and noButton show only when options are hidden: showOptions true gives
            // GONE, false or null gives VISIBLE.
            androidxDatabindingViewDataBindingSafeUnboxShowAnswer1 = androidxDatabindingViewDataBindingSafeUnboxShowOptions ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x440L) != 0) {
            if ((dirtyFlags & 0x40L) != 0) {
                // videoButton shows only when options are shown and the answer is not; a null
                // showAnswer counts as false here.
                androidxDatabindingViewDataBindingSafeUnboxShowAnswer2 = !ViewDataBinding.safeUnbox(showAnswer);
            }
        }

        if ((dirtyFlags & 0x16L) != 0) {

            if (!androidxDatabindingViewDataBindingSafeUnboxShowOptions) {
                // Forcing the flag false when options are hidden makes videoButton visible only
                // for showOptions true with showAnswer false or null.
                androidxDatabindingViewDataBindingSafeUnboxShowAnswer2 = false;
            }
            // A null showAnswer counts as false here too.
            androidxDatabindingViewDataBindingSafeUnboxShowAnswer3 = androidxDatabindingViewDataBindingSafeUnboxShowOptions ? ViewDataBinding.safeUnbox(showAnswer) : false;
            if ((dirtyFlags & 0x16L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxShowAnswer2) {
                    dirtyFlags |= 0x100L;

                }
                else {
                    dirtyFlags |= 0x80L;

                }
            }

            androidxDatabindingViewDataBindingSafeUnboxShowOptions3 = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxShowAnswer3);
            if ((dirtyFlags & 0x16L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxShowOptions3) {
                    dirtyFlags |= 0x4000L;

                }
                else {
                    dirtyFlags |= 0x2000L;

                }
            }

            // Example: showOptions true and showAnswer true leave the video flag false, so
            // videoButton is GONE, and set the free-day flag true, so freeDayButton is VISIBLE.
            androidxDatabindingViewDataBindingSafeUnboxShowAnswer0 = androidxDatabindingViewDataBindingSafeUnboxShowAnswer2 ? View.VISIBLE : View.GONE;
            // freeDayButton is visible only when showOptions and showAnswer are both true, so
            // freeDayButton and videoButton never show together.
            androidxDatabindingViewDataBindingSafeUnboxShowAnswer = androidxDatabindingViewDataBindingSafeUnboxShowOptions3 ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // Both are set together whenever either input or a full rebind is pending, since each
            // visibility depends on both variables.
            this.freeDayButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxShowAnswer);
            this.videoButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxShowAnswer0);
        }
        // title goes to buyButton, not to the text view, and is refreshed when title (0x8) or
        // full rebind (0x10) is set.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.buyButton, title);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The value was computed in the 0x16 branch, which any 0x14 bit also enters. Example:
            // showOptions false gives VISIBLE for both buttons.
            this.buyButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxShowAnswer1);
            this.noButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxShowAnswer1);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners are final fields, so attaching them once on a full rebind is enough.
            this.freeDayButton.setOnClickListener(mCallbackFreeDay);
            this.buyButton.setOnClickListener(mCallbackBuy);
            this.closeIcon.setOnClickListener(mCallbackClose);
            this.noButton.setOnClickListener(mCallbackNo);
            this.videoButton.setOnClickListener(mCallbackVideo);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Each case does nothing while mLesson is null, so a click before setLesson is dropped.
        switch (sourceId) {
            case 1:
                {
                    // lesson != null
                    boolean lessonJavaLangObjectNull = false;
                    // lesson
                    MemoryBarDialogFragment lesson = mLesson;


                    lessonJavaLangObjectNull = (lesson) != (null);
                    if (lessonJavaLangObjectNull) {



                        // sourceId 1 is closeIcon.
                        lesson.onCloseClicked();
                    }
                    break;
                }
            case 2:
                {
                    // lesson != null
                    boolean lessonJavaLangObjectNull = false;
                    // lesson
                    MemoryBarDialogFragment lesson = mLesson;


                    lessonJavaLangObjectNull = (lesson) != (null);
                    if (lessonJavaLangObjectNull) {



                        // sourceId 2 is noButton, which calls onNoBuyClicked; sourceId 3 is
                        // buyButton, which calls onBuyClicked.
                        lesson.onNoBuyClicked();
                    }
                    break;
                }
            case 3:
                {
                    // lesson != null
                    boolean lessonJavaLangObjectNull = false;
                    // lesson
                    MemoryBarDialogFragment lesson = mLesson;


                    lessonJavaLangObjectNull = (lesson) != (null);
                    if (lessonJavaLangObjectNull) {



                        lesson.onBuyClicked();
                    }
                    break;
                }
            case 4:
                {
                    // lesson != null
                    boolean lessonJavaLangObjectNull = false;
                    // lesson
                    MemoryBarDialogFragment lesson = mLesson;


                    lessonJavaLangObjectNull = (lesson) != (null);
                    if (lessonJavaLangObjectNull) {



                        // sourceId 4 is videoButton.
                        lesson.onVideoRewardClicked();
                    }
                    break;
                }
            case 5:
                {
                    // lesson != null
                    boolean lessonJavaLangObjectNull = false;
                    // lesson
                    MemoryBarDialogFragment lesson = mLesson;


                    lessonJavaLangObjectNull = (lesson) != (null);
                    if (lessonJavaLangObjectNull) {



                        // sourceId 5 is freeDayButton.
                        lesson.onFreeFirstDayClicked();
                    }
                    break;
                }
        }
    }
    /* flag mapping
        flag 0 (0x1L): lesson
        flag 1 (0x2L): showAnswer
        flag 2 (0x4L): showOptions
        flag 3 (0x8L): title
        flag 4 (0x10L): null
    flag mapping end*/
}
