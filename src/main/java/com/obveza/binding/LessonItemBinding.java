/*
 * Abstract binding for one lesson list row: it exposes the icon, progress bar and label views and
 * declares four variables, a click listener item, the lesson progress and two drawable resource
 * ids, whose setters a subclass implements.
 */
package com.obveza.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obveza.learn.lessons.LessonListAdapter.LessonClickListener;
import com.obveza.shared.StudentLesson;

public abstract class LessonItemBinding extends ViewDataBinding {
  @Bindable protected LessonClickListener mItem;
  @Bindable protected StudentLesson mLessonProgress;
  /**
   * Icon drawable used when the item reports the lesson enabled; mInactiveResId is used otherwise.
   */
  @Bindable protected int mActiveResId;

  @NonNull public final ImageView icon;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final TextView label;

  @Bindable protected int mInactiveResId;

  /**
   * Keeps the views located by the subclass; the progress text view is held only by the subclass.
   */
  protected LessonItemBinding(DataBindingComponent bindingComponent, View root,
                              int localFieldCount, ImageView icon, ProgressBar progressBar,
                              TextView label) {
    super(bindingComponent, root, localFieldCount);
    this.icon = icon;
    this.progressBar = progressBar;
    this.label = label;
  }

  public abstract void setItem(@Nullable LessonClickListener item);

  public abstract void setLessonProgress(@Nullable StudentLesson lessonProgress);

  public abstract void setActiveResId(@DrawableRes int activeResId);

  public abstract void setInactiveResId(@DrawableRes int inactiveResId);
}
