package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obveza.learn.study.StudyFragment;
import com.obveza.learn.study.StudyState;
import com.obveza.shared.models.DrivingTheoryCard;

/**
 * Shared field holder for the driving card layout; each subclass decides how the inputs map onto
 * these views.
 */
public abstract class DrivingCardBindingBase extends ViewDataBinding {

    public final FrameLayout adBanner;
    public final ImageView option0Image;
    public final ImageView option1Image;
    public final ImageView option2Image;
    public final ImageView option3Image;
    public final ConstraintLayout option0Layout;
    public final ConstraintLayout option1Layout;
    public final ConstraintLayout option2Layout;
    public final ConstraintLayout option3Layout;
    public final TextView option0TextView;
    public final TextView option1TextView;
    public final TextView option2TextView;
    public final TextView option3TextView;
    public final View bottomAnswerOptionsMargin;
    public final View dividerTwo;
    public final View dividerThree;
    public final View continueButton;
    public final TextView explanationText;
    public final View explanationDivider;
    public final NestedScrollView contentScroll;
    public final ImageView questionImage;
    public final TextView dueIntervalTextView;
    public final View spacer;
    public final ConstraintLayout progressLayout;
    public final RoundCornerProgressBar progressBar;
    public final TextView questionText;
    public final Button skipButton;
    public final View separator;
    public final ConstraintLayout textBox;
    public final NestedScrollView textBoxScroll;

    /**
     * Views come in layout order, and subclasses must pass the same count and order in which they
     * cast them from the mapped bindings.
     */
    protected DrivingCardBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout adBanner, ImageView option0Image, ImageView option1Image, ImageView option2Image, ImageView option3Image, ConstraintLayout option0Layout, ConstraintLayout option1Layout, ConstraintLayout option2Layout, ConstraintLayout option3Layout, TextView option0TextView, TextView option1TextView, TextView option2TextView, TextView option3TextView, View bottomAnswerOptionsMargin, View dividerTwo, View dividerThree, View continueButton, TextView explanationText, View explanationDivider, NestedScrollView contentScroll, ImageView questionImage, TextView dueIntervalTextView, View spacer, ConstraintLayout progressLayout, RoundCornerProgressBar progressBar, TextView questionText, Button skipButton, View separator, ConstraintLayout textBox, NestedScrollView textBoxScroll) {
        super(bindingComponent, root, localFieldCount);
        this.adBanner = adBanner;
        this.option0Image = option0Image;
        this.option1Image = option1Image;
        this.option2Image = option2Image;
        this.option3Image = option3Image;
        this.option0Layout = option0Layout;
        this.option1Layout = option1Layout;
        this.option2Layout = option2Layout;
        this.option3Layout = option3Layout;
        this.option0TextView = option0TextView;
        this.option1TextView = option1TextView;
        this.option2TextView = option2TextView;
        this.option3TextView = option3TextView;
        this.bottomAnswerOptionsMargin = bottomAnswerOptionsMargin;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.continueButton = continueButton;
        this.explanationText = explanationText;
        this.explanationDivider = explanationDivider;
        this.contentScroll = contentScroll;
        this.questionImage = questionImage;
        this.dueIntervalTextView = dueIntervalTextView;
        this.spacer = spacer;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.questionText = questionText;
        this.skipButton = skipButton;
        this.separator = separator;
        this.textBox = textBox;
        this.textBoxScroll = textBoxScroll;
    }

    protected DrivingTheoryCard card;
    protected StudyState studyAnswer;
    protected StudyFragment studyViewModel;
    /**
     * Boxed so null can mean unset; subclasses handle null when reading it.
     */
    protected Float ratio;
    /**
     * Passed by reference, so later changes to the array by the caller are seen on the next
     * rebind.
     */
    protected int[] answerOrder;


    protected Integer selectedAnswer;
    protected Integer interval;

    public abstract void setStudyAnswer(StudyState studyAnswer);

    public abstract void setStudyViewModel(StudyFragment studyViewModel);

    public abstract void setCard(DrivingTheoryCard card);

    public abstract void setRatio(Float ratio);

    public abstract void setAnswerOrder(int[] answerOrder);

    /**
     * Plain getter that returns the stored value without triggering a rebind.
     */
    public DrivingTheoryCard getCard() {
        return card;
    }

    /**
     * The selected answer and the interval are stored separately so each can change alone; any
     * relation between them is checked by the subclass.
     */
    public abstract void setSelectedAnswer(Integer selectedAnswer);

    public Integer getSelectedAnswer() {
        return selectedAnswer;
    }

    public abstract void setInterval(Integer interval);
}
