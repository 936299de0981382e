package com.obveza.learn.lessons;

import com.obveza.R;

/**
 * Logic for getting button drawables in revision days.
 */
public class ButtonDrawables {
  /**
   * Only negative due indexes get the overdue look. Null is drawn like a future day.
   */
  public static int getButtonDrawable(Integer dueIndex) {
    if (dueIndex == null) {
      return R.drawable.underdue_button;
    }
    if (dueIndex < 0) {
      return R.drawable.overdue_button;
    }
    if (dueIndex == 0) {
      return R.drawable.due_button;
    }
    return R.drawable.underdue_button;
  }
}
