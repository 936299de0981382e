/*
 * Binds one lesson row: each of the four setters stores its variable, sets a dirty bit and
 * requests a rebind, and executeBindings updates only the views whose inputs changed. Whether the
 * item reports the lesson enabled picks both the icon resource and the progress bar background;
 * the StudentLesson supplies the name, the completed/total label and the bar maximum. One
 * ClickListener on the root forwards a click to the item with the current lesson progress.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.obveza.R;
import com.obveza.click.listener.ClickListener;
import com.obveza.learn.lessons.LessonBindingAdapters;
import com.obveza.learn.lessons.LessonListAdapter.LessonClickListener;
import com.obveza.shared.StudentLesson;
import com.obveza.shared.models.Lesson;

public class LessonItemBindingImpl extends LessonItemBinding implements ClickListener.ClickHandler {

  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  @NonNull private final TextView progressText;

  @NonNull private final ConstraintLayout mboundView0;
  private final View.OnClickListener mCallback1;
  /**
   * All bits set at first; invalidateAll then replaces them with 0x10, the full-refresh bit
   * contained in every mask executeBindings tests.
   */
  private long mDirtyFlags = -1L;

  public LessonItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
    // Five views, all found by tag since sViewsWithIds is null: 0 root, 1 progressBar, 2 icon, 3
    // progressText, 4 label.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes,
        sViewsWithIds));
  }

  private LessonItemBindingImpl(DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.ImageView)bindings[2],
        (android.widget.ProgressBar)bindings[1], (android.widget.TextView)bindings[4]
    );

    // Tags are cleared once the views have been located.
    this.icon.setTag(null);
    this.progressBar.setTag(null);
    this.label.setTag(null);
    this.mboundView0 = (ConstraintLayout)bindings[0];
    this.mboundView0.setTag(null);
    this.progressText = (TextView)bindings[3];
    this.progressText.setTag(null);

    setRootTag(root);

    // listeners

    this.mCallback1 = new ClickListener(this, 1);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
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
  public void setItem(@Nullable LessonClickListener Item) {
    this.mItem = Item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // The ids passed to notifyPropertyChanged match those accepted by setVariable: 8 item, 9
    // active, 2 inactive, 10 progress.
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setActiveResId(@DrawableRes int ActiveResId) {
    this.mActiveResId = ActiveResId;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  public void setInactiveResId(@DrawableRes int InactiveResId) {
    this.mInactiveResId = InactiveResId;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setLessonProgress(@Nullable StudentLesson LessonProgress) {
    this.mLessonProgress = LessonProgress;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (8 == variableId) {
      setItem((LessonClickListener) variable);
    } else if (9 == variableId) {
      // Ids 9 and 2 carry Integer resource ids that are unboxed for the int setters.
      setActiveResId((Integer) variable);
    } else if (2 == variableId) {
      setInactiveResId((Integer) variable);
    } else if (10 == variableId) {
      setLessonProgress((StudentLesson) variable);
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LessonClickListener item = mItem;
    int activeResId = mActiveResId;
    int inactiveResId = mInactiveResId;
    StudentLesson lessonProgress = mLessonProgress;

    boolean canStart = false;
    Drawable progressDrawable = null;
    int progressMax = 0;
    String progressLabel = null;
    String lessonName = null;

    // 0x17 covers item, both resource ids and full refresh, because the icon depends on all of
    // them; a null item leaves canStart false.
    if ((dirtyFlags & 0x17L) != 0) {

      if (item != null) {
        canStart = item.isLessonEnabled();
      }
      if ((dirtyFlags & 0x17L) != 0) {
        if (canStart) {
          dirtyFlags |= 0x40L;
        } else {
          dirtyFlags |= 0x20L;
        }
      }
      if ((dirtyFlags & 0x11L) != 0) {
        if (canStart) {
          dirtyFlags |= 0x100L;
        } else {
          dirtyFlags |= 0x80L;
        }
      }
      // The background depends only on the item, so mask 0x11 skips it when only a resource id or
      // the progress changes.
      if ((dirtyFlags & 0x11L) != 0) {
        progressDrawable = ((canStart) ?
            (getDrawableFromResource(progressBar, R.drawable.lesson_background)) :
            (getDrawableFromResource(progressBar, R.drawable.lesson_background_disabled)));
      }
    }
    // 0x18 covers lessonProgress and full refresh; with no progress every value stays zero or
    // null, giving the label "0/0" and a bar maximum of 0.
    if ((dirtyFlags & 0x18L) != 0) {
      Lesson lesson = null;
      int totalParts = 0;
      int completedParts = 0;
      int maxProgress = 0;

      if (lessonProgress != null) {
        lesson = lessonProgress.getLesson();
        totalParts = lessonProgress.getTotalParts();
        completedParts = lessonProgress.getCompletedParts();
        maxProgress = lessonProgress.getTotalTags();
      }
      lessonName = lesson != null ? lesson.name() : null;
      String completedPartsLabel = completedParts + "/";
      // The maximum is scaled by 100: with 4 tags and 3 of 5 parts done, the bar maximum becomes
      // 400 and the text "3/5".
      progressMax = maxProgress * 100;
      progressLabel = completedPartsLabel + totalParts;
    }

    int iconResId = 0;
    if ((dirtyFlags & 0x17L) != 0) {
      // Example: an enabled item shows activeResId; a disabled or missing item shows
      // inactiveResId.
      iconResId = ((canStart) ? (activeResId) : (inactiveResId));
    }

    if ((dirtyFlags & 0x17L) != 0) {
      LessonBindingAdapters.setLessonIcon(this.icon, iconResId);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      // Only the maximum is set here; the bar's current progress is not bound in this method.
      this.progressBar.setMax(progressMax);
      TextViewBindingAdapter.setText(this.label, lessonName);
      TextViewBindingAdapter.setText(this.progressText, progressLabel);
    }
    if ((dirtyFlags & 0x11L) != 0) {
      this.progressBar.setProgressDrawable(progressDrawable);
    }
    if ((dirtyFlags & 0x10L) != 0) {
      // Attached only on a full refresh, normally once after construction.
      this.mboundView0.setOnClickListener(mCallback1);
    }
  }

  // Listener Stub Implementations
  @Override
  public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
    // localize variables for thread safety
    boolean itemJavaLangObjectNull = false;
    // Both values are read at click time, so the listener sees the latest item and progress; a
    // null item makes the click do nothing, while a null progress is passed through.
    LessonClickListener item = mItem;
    StudentLesson lessonProgress = mLessonProgress;

    itemJavaLangObjectNull = (item) != (null);
    if (itemJavaLangObjectNull) {
      item.onLessonClick(lessonProgress);
    }
  }

    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): activeResId
        flag 2 (0x4L): inactiveResId
        flag 3 (0x8L): lessonProgress
        flag 4 (0x10L): null
        flag 5 (0x20L): item.isLessonEnabled() ? activeResId : inactiveResId
        flag 6 (0x40L): item.isLessonEnabled() ? activeResId : inactiveResId
        flag 7 (0x80L): item.isLessonEnabled() ? @drawable/lesson_background : @drawable/lesson_background_disabled
        flag 8 (0x100L): item.isLessonEnabled() ? @drawable/lesson_background : @drawable/lesson_background_disabled
    flag mapping end*/
}
