package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.learn.study.ResultsFragment;

/**
 * Holds the results screen's views and variables; only some fields have getters, so
 * mSkippedIncorrectCount and mHandler are reachable only from subclasses.
 */
public abstract class ResultsBinding extends ViewDataBinding {

    /**
     * Boxed types let each value be null until a setter runs.
     */
    protected Integer mCorrect;
    protected Integer mSkippedIncorrectCount;
    protected Integer mPassMark;
    protected Integer mTotalCards;
    protected ResultsFragment mHandler;
    protected Boolean mShowRatingsQuestion;
    protected String mRatingsQuestion;
    protected String mRatingsYesText;
    protected String mRatingsNoText;
    public final Button learnIncorrectButton;
    public final TextView passMarkText;
    public final TextView ratingsQuestionText;
    public final Button ratingsNoButton;
    public final Button ratingsYesButton;
    public final TextView passedText;
    public final Button reviseButton;
    public final TextView scoreText;
    public final ImageView ratingsIcon;

    /**
     * The nine views are stored in this argument order; a subclass must pass the casts of its
     * mapBindings slots in this same order.
     */
    protected ResultsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Button learnIncorrectButton
            , TextView passMarkText
            , TextView ratingsQuestionText
            , Button ratingsNoButton
            , Button ratingsYesButton
            , TextView passedText
            , Button reviseButton
            , TextView scoreText
            , ImageView ratingsIcon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.learnIncorrectButton = learnIncorrectButton;
        this.passMarkText = passMarkText;
        this.ratingsQuestionText = ratingsQuestionText;
        this.ratingsNoButton = ratingsNoButton;
        this.ratingsYesButton = ratingsYesButton;
        this.passedText = passedText;
        this.reviseButton = reviseButton;
        this.scoreText = scoreText;
        this.ratingsIcon = ratingsIcon;
    }

    public Integer getCorrect() {
        return this.mCorrect;
    }

    public Integer getPassMark() {
        return this.mPassMark;
    }

    public Integer getTotalCards() {
        return this.mTotalCards;
    }

    public Boolean getShowRatingsQuestion() {
        return this.mShowRatingsQuestion;
    }

    public String getRatingsQuestion() {
        return this.mRatingsQuestion;
    }

    public String getRatingsYesText() {
        return this.mRatingsYesText;
    }

    public String getRatingsNoText() {
        return this.mRatingsNoText;
    }

    public abstract void setHandler(ResultsFragment handler);

    public abstract void setRatingsQuestion(String ratingsQuestion);

    public abstract void setShowRatingsQuestion(Boolean showRatingsQuestion);

    public abstract void setCorrect(Integer correct);

    public abstract void setRatingsYesText(String ratingsYesText);

    public abstract void setSkippedIncorrectCount(Integer skippedIncorrectCount);

    public abstract void setRatingsNoText(String ratingsNoText);

    public abstract void setPassMark(Integer passMark);

    public abstract void setTotalCards(Integer totalCards);

}
