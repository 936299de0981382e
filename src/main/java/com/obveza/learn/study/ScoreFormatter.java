package com.obveza.learn.study;

import android.content.Context;

import com.obveza.R;

public class ScoreFormatter {
  
  /**
   * A null score gives an empty string; a null total shows only the score, such as "7", and
   * otherwise "7/10".
   */
  public static String formatScore(Integer score, Integer total) {
    if (score == null) {
      return "";
    }
    return total == null
        ? Integer.toString(score)
        : Integer.toString(score) + "/" + Integer.toString(total);
  }
  
  public static String formatPassMarkExplanation(Integer passMark, Integer correct, Integer incorrect,
      Integer totalCards, Context context) {
    // A total card count, or any missing value, gives no explanation. The count shown is correct
    // plus incorrect.
    if (totalCards != null || passMark == null || correct == null || incorrect == null) {
      return "";
    }
    return context.getString(R.string.pass_mark_explanation, passMark, correct + incorrect);
  }
}
