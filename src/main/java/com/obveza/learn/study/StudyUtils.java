/*
 * Turns study-screen state into values the views use: resource ids for answer option colors, texts
 * for the due interval and the continue button, visibility flags and pixel sizes scaled for the
 * user's font setting. The setters at the end apply such values to views, and a null progress
 * value is shown as zero. Every size goes through one helper that squares the system font scale,
 * so at scales above 1 these sizes grow faster than the scale itself.
 */
package com.obveza.learn.study;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obveza.R;
import com.obveza.shared.models.DrivingTheoryCard;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StudyUtils {

    /**
     * The pattern keeps at most one fractional digit and drops a zero one, so 1.0 prints as "1"
     * and 1.43 as "1.4"; the singular checks below compare against that exact "1".
     */
    private static final NumberFormat decimalFormat = new DecimalFormat("#.#");

    /**
     * Checks run in order. In the incorrect state the option the student picked is marked red
     * first. While studying, every option gets a drawable background id instead of a color id.
     * Otherwise the card's correct option is green and all others are grey, so in the correct
     * state only the right answer stands out.
     */
    public static int getAnswerOptionColor(StudyState studyState,
                                           DrivingTheoryCard card,
                                           Integer answerSelection,
                                           int index) {
        if (StudyState.INCORRECT.equals(studyState) &&
                answerSelection != null &&
                answerSelection == index) {
            return R.color.colorIncorrect;
        }
        if (StudyState.STUDYING.equals(studyState)) {
            return R.drawable.answer_option_background;
        }
        if (card != null &&
                index == card.answerIndex()) {
            return R.color.colorCorrect;
        }
        return R.color.colorGrey200;
    }

    /**
     * Null gives an empty string and a negative interval throws. The ranges are: 1 means tomorrow;
     * 0 and 2 to 6 count days; below one average month of 30.4375 days counts weeks; below 364
     * counts months; the rest count years, and each text ends with a period. For example, 10 gives
     * 10/7 = 1.43, shown as "1.4" weeks, and 7 gives exactly "1", so the singular week text is
     * used. 364 gives 0.997 years, which rounds to "1" and also takes the singular text.
     */
    public static String formatDueInterval(Integer interval, Context context) {
        if (interval == null) {
            return "";
        }
        if (interval < 0) {
            throw new IllegalArgumentException();
        } else {
            StringBuilder builder = new StringBuilder();
            if (interval == 1) {
                builder.append(context.getString(R.string.due_tomorrow));
            } else if (interval < 7) {
                builder.append(context.getString(R.string.due_learning))
                        .append(" ")
                        .append(context.getString(R.string.daysInterval, String.valueOf(interval)));
            } else if (interval < (365.25 / 12)) {
                builder.append(context.getString(R.string.due_learning)).append(" ");
                String weeks = decimalFormat.format((double) interval / 7.0);
                builder.append(context.getString(weeks.equals("1") ? R.string.weekInterval : R.string.weeksInterval, weeks));
            } else if (interval < 364) {
                builder.append(context.getString(R.string.due_mature)).append(" ");
                String months = decimalFormat.format((double) interval / (365.25 / 12));
                builder.append(context.getString(months.equals("1") ? R.string.monthInterval : R.string.monthsInterval, months));
            } else {
                builder.append(context.getString(R.string.due_mature)).append(" ");
                String years = decimalFormat.format((double) interval / 365.25);
                builder.append(context.getString(years.equals("1") ? R.string.yearInterval : R.string.yearsInterval, years));
            }
            return builder.append(".").toString();
        }
    }

    public static int getLargeScaledPx(Context context) {
        return scaleForFontSize(context, 100);
    }

    public static int getSmallScaledPx(Context context) {
        return scaleForFontSize(context, 75);
    }

    /**
     * The due interval shows only after a correct state with a known interval. In every other case
     * the view is removed from layout, not just hidden.
     */
    public static int getAnswerVisibility(StudyState studyState, Integer interval) {
        return StudyState.CORRECT.equals(studyState) && interval != null ? View.VISIBLE : View.GONE;
    }

    public static float floatOrZero(Float maybeNull) {
        if (maybeNull == null) {
            return 0f;
        } else {
            return maybeNull;
        }
    }

    public static int getStudyBannerHeight(Context context) {
        return scaleForFontSize(context, context.getResources().getInteger(R.integer.study_banner_height));
    }

    /**
     * Accessibility fudge to make text scale a lot more for larger fonts settings.
     */
    private static int scaleForFontSize(Context context, int sp) {
        // The size is used as dp after being multiplied by the font scale twice. At font scale
        // 1.3, 100 becomes 169 dp, which on a density-2 screen rounds to 338 px.
        Resources resources = context.getResources();
        float textScale = resources.getConfiguration().fontScale;
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                sp * textScale * textScale,
                resources.getDisplayMetrics()));
    }

    /**
     * An interval of 1 picks the "add to memory bar" text and any other interval picks "update".
     * This holds only in the correct state.
     */
    public static String getContinueButtonText(StudyState studyState, Integer interval, Context context) {
        if (StudyState.CORRECT == studyState && interval != null) {
            return context.getString(interval == 1
                    ? R.string.continue_and_add_to_memory_bar_button
                    : R.string.continue_and_update_memory_bar_button);
        }
        return context.getString(R.string.continue_button);
    }

    /**
     * The view must already have layout params, since their height is changed in place; setting
     * them back makes the view request a new layout.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setViewMinimumHeight(View view, int minimumHeight) {
        view.setMinimumHeight(minimumHeight);
    }

    public static void setProgressBarValue(RoundCornerProgressBar view, Float value) {
        view.setProgress(floatOrZero(value));
    }
}
