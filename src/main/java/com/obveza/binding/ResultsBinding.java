/*
 * Abstract data-binding class for the results screen. It passes the root view to ViewDataBinding,
 * keeps the nine child views it is given as public final fields, and holds the screen's nine
 * variables in protected fields. Each setter is abstract, so a subclass decides how a variable
 * reaches the views. The getters only read back the fields. The flow is: construct with the
 * inflated views, call the setters, then read the values through the getters.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.learn.study.ResultsFragment;

/**
 * Holds the results screen's views and variables; only some fields have getters, so mTotal and
 * mStudyTopic are reachable only from subclasses.
 */
public abstract class ResultsBinding extends ViewDataBinding {

    /**
     * Boxed types, so each variable is null until its setter stores a value, and the getters
     * return null until then.
     */
    protected Integer mCorrect;
    protected Integer mTotal;
    protected Integer mLevel;
    protected Integer mStreak;
    protected ResultsFragment mStudyTopic;
    protected Boolean mLocked;
    protected String mHeading;
    protected String mBody;
    protected String mFooter;
    /**
     * Assigned once in the constructor and never reassigned, so callers can hold these view
     * references for the binding's lifetime.
     */
    public final Button learnIncorrectButton;
    public final TextView passMarkText;
    public final TextView ratingsQuestionText;
    public final Button ratingsNoButton;
    public final Button ratingsYesButton;
    public final TextView passedText;
    public final Button reviseButton;
    public final TextView scoreText;
    public final ImageView ratingsIcon;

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
        // Java requires the superclass constructor to run first, so ViewDataBinding receives the
        // root and localFieldCount before any view field is set.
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

    public Integer getLevel() {
        return this.mLevel;
    }

    public Integer getStreak() {
        return this.mStreak;
    }

    public Boolean getLocked() {
        return this.mLocked;
    }

    public String getHeading() {
        return this.mHeading;
    }

    public String getBody() {
        return this.mBody;
    }

    public String getFooter() {
        return this.mFooter;
    }

    /**
     * The getters read the m-fields directly, so a subclass setter must store its value there for
     * getCorrect and the other getters to return it.
     */
    public abstract void setStudyTopic(ResultsFragment studyTopic);

    public abstract void setHeading(String heading);

    public abstract void setLocked(Boolean locked);

    public abstract void setCorrect(Integer correct);

    public abstract void setBody(String body);

    public abstract void setTotal(Integer total);

    public abstract void setFooter(String footer);

    public abstract void setLevel(Integer level);

    public abstract void setStreak(Integer streak);

}
