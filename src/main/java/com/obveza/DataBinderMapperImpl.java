/*
 * Maps data-binding layout resource ids and root-view tags to the generated binding classes.
 * getDataBinder first turns a layout id into a small code through layoutIdToCode. It then checks
 * the root view's tag against the tags known for that layout and builds the matching binding.
 * getLayoutId goes the other way, from a tag to a layout id. A tag that does not fit its layout
 * throws, an unknown layout id gives null and an unknown tag gives 0, and collectDependencies
 * chains in no other mapper.
 */
package com.obveza;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.obveza.binding.AppBarBinding;
import com.obveza.binding.BackupBindingImpl;
import com.obveza.binding.RevisionBindingImpl;
import com.obveza.binding.LessonItemBindingImpl;
import com.obveza.binding.LessonsTreeBindingImpl;
import com.obveza.binding.MemoryBarDialogBindingImpl;
import com.obveza.binding.PremiumDialogBindingImpl;
import com.obveza.binding.ResultsBindingImpl;
import com.obveza.binding.DrivingCardBindingH540dpImpl;
import com.obveza.binding.DrivingCardBindingH924dpImpl;
import com.obveza.binding.DrivingCardBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean "not
   * handled". The switch cases in getDataBinder must use the same numbers as these puts, and the
   * initial capacity 9 matches the nine entries.
   */
  private static final SparseIntArray layoutIdToCode = new SparseIntArray(9);

  static {
    layoutIdToCode.put(R.layout.backup_login_fragment, 1);
    layoutIdToCode.put(R.layout.lesson, 2);
    layoutIdToCode.put(R.layout.lessons_fragment, 3);
    layoutIdToCode.put(R.layout.main_activity, 4);
    layoutIdToCode.put(R.layout.memory_bar_dialog, 5);
    layoutIdToCode.put(R.layout.premium_dialog, 6);
    layoutIdToCode.put(R.layout.results_fragment, 7);
    layoutIdToCode.put(R.layout.revision, 8);
    layoutIdToCode.put(R.layout.study_fragment, 9);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Layouts not in the table give 0 and fall through to null.
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for mapped layouts, so a view for an unmapped layout returns null
      // even when it has no tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tags of its own layout. A view inflated from one layout but
      // passed with another layout's id therefore throws rather than being bound to the wrong
      // class.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/backup_login_fragment_0".equals(tag)) {
            return new BackupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for backup_login_fragment is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/lesson_0".equals(tag)) {
            return new LessonItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lesson is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/lessons_fragment_0".equals(tag)) {
            return new LessonsTreeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lessons_fragment is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/main_activity_0".equals(tag)) {
            return new AppBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/memory_bar_dialog_0".equals(tag)) {
            return new MemoryBarDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for memory_bar_dialog is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/premium_dialog_0".equals(tag)) {
            return new PremiumDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for premium_dialog is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/results_fragment_0".equals(tag)) {
            return new ResultsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for results_fragment is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/revision_0".equals(tag)) {
            return new RevisionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for revision is invalid. Received: " + tag);
        }
        // study_fragment has three resource variants, one per screen-height folder, each with its
        // own binding class. The tag records which variant was inflated, and because the three
        // tags are distinct, the order of these checks does not change the result.
        case  9: {
          if("layout-h924dp/study_fragment_0".equals(tag)) {
            return new DrivingCardBindingH924dpImpl(component, view);
          }
          if("layout/study_fragment_0".equals(tag)) {
            return new DrivingCardBindingImpl(component, view);
          }
          if("layout-h540dp/study_fragment_0".equals(tag)) {
            return new DrivingCardBindingH540dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for study_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before the table is consulted, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no cases here, a mapped layout whose first view carries a tag falls through to null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // DataBindingUtil.bind(View) passes the root tag; the three study_fragment variants share one
    // layout id.
    if (tag == null) {
      return 0;
    }
    // Tags take the form "<resource folder>/<layout name>_0", and a string switch compares with
    // equals. Case and folder qualifier must therefore match exactly, or the result is 0.
    switch(tag) {
      case "layout/backup_login_fragment_0": return R.layout.backup_login_fragment;
      case "layout/lesson_0": return R.layout.lesson;
      case "layout/lessons_fragment_0": return R.layout.lessons_fragment;
      case "layout/main_activity_0": return R.layout.main_activity;
      case "layout/memory_bar_dialog_0": return R.layout.memory_bar_dialog;
      case "layout/premium_dialog_0": return R.layout.premium_dialog;
      case "layout/results_fragment_0": return R.layout.results_fragment;
      case "layout/revision_0": return R.layout.revision;
      case "layout/study_fragment_0":
      case "layout-h540dp/study_fragment_0":
      case "layout-h924dp/study_fragment_0": return R.layout.study_fragment;
    }
    return 0;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 only sizes the list; it is returned empty.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data binding 1.3.1 adapters ship no layouts and no mapper of their own, so there is no
    // dependency to add.
    return result;
  }
}
