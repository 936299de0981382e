/*
 * Holds direct references to each view of a driving theory card layout, together with the
 * variables bound into it. A subclass constructor hands in the views once, and subclass setters
 * store each variable and refresh the views from it. The views are public final fields, so callers
 * reach them without lookups. The variables are protected fields that the abstract setters fill,
 * and the two getters read them back, so they see whatever the latest setter call stored.
 */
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
 * Callers work with this type rather than the concrete binding. Every variable setter is abstract,
 * so the subclass pairs storing the value with its own rebinding logic.
 */
public abstract class DrivingCardBindingBase extends ViewDataBinding {

    public final FrameLayout frameLayout;
    public final ImageView topImage;
    public final ImageView leftImage;
    public final ImageView rightImage;
    public final ImageView bottomImage;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout bodyLayout;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout answerLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView scoreText;
    public final TextView hintText;
    public final View dividerOne;
    public final View dividerTwo;
    public final View dividerThree;
    public final View continueButton;
    public final TextView explanationText;
    public final View overlayView;
    public final NestedScrollView contentScroll;
    public final ImageView iconImage;
    public final TextView statusText;
    public final View spacer;
    public final ConstraintLayout progressLayout;
    public final RoundCornerProgressBar progressBar;
    public final TextView questionText;
    public final Button skipButton;
    public final View separator;
    public final ConstraintLayout buttonLayout;
    public final NestedScrollView sideScroll;

    /**
     * localFieldCount goes straight to ViewDataBinding, which uses it as the number of observable
     * fields the subclass may register. The views are then stored exactly as the subclass supplies
     * them, with no checks.
     */
    protected DrivingCardBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout frameLayout, ImageView topImage, ImageView leftImage, ImageView rightImage, ImageView bottomImage, ConstraintLayout headerLayout, ConstraintLayout bodyLayout, ConstraintLayout footerLayout, ConstraintLayout answerLayout, TextView titleText, TextView subtitleText, TextView scoreText, TextView hintText, View dividerOne, View dividerTwo, View dividerThree, View continueButton, TextView explanationText, View overlayView, NestedScrollView contentScroll, ImageView iconImage, TextView statusText, View spacer, ConstraintLayout progressLayout, RoundCornerProgressBar progressBar, TextView questionText, Button skipButton, View separator, ConstraintLayout buttonLayout, NestedScrollView sideScroll) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.topImage = topImage;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.bottomImage = bottomImage;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.answerLayout = answerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.scoreText = scoreText;
        this.hintText = hintText;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.continueButton = continueButton;
        this.explanationText = explanationText;
        this.overlayView = overlayView;
        this.contentScroll = contentScroll;
        this.iconImage = iconImage;
        this.statusText = statusText;
        this.spacer = spacer;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.questionText = questionText;
        this.skipButton = skipButton;
        this.separator = separator;
        this.buttonLayout = buttonLayout;
        this.sideScroll = sideScroll;
    }

    /**
     * Each variable field starts null and stays so until its setter runs, so reading one earlier
     * gives null.
     */
    protected DrivingTheoryCard card;
    protected StudyState studyAnswer;
    protected StudyFragment studyViewModel;
    /**
     * ratio is a boxed Float and colors an array reference, so a setter can clear either back to
     * null.
     */
    protected Float ratio;
    protected int[] colors;


    /**
     * score and maxScore are boxed Integers, so null is a legal value distinct from zero, and
     * getScore hands that null straight back.
     */
    protected Integer score;
    protected Integer maxScore;

    public abstract void setStudyAnswer(StudyState studyAnswer);

    public abstract void setStudyViewModel(StudyFragment studyViewModel);

    public abstract void setCard(DrivingTheoryCard card);

    public abstract void setRatio(Float ratio);

    public abstract void setColors(int[] colors);

    /**
     * Returns the card last stored by setCard, or null before any call.
     */
    public DrivingTheoryCard getCard() {
        return card;
    }

    public abstract void setScore(Integer score);

    public Integer getScore() {
        return score;
    }

    /**
     * maxScore has a setter but no getter here, so outside code can write it but only subclasses
     * can read it.
     */
    public abstract void setMaxScore(Integer maxScore);
}
