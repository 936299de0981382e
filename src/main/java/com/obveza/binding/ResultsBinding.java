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
     * Boxed types let each value be null until a setter runs.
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
    public final Button backButton;
    public final TextView bodyText;
    public final TextView scoreText;
    public final Button nextButton;
    public final Button skipButton;
    public final TextView countText;
    public final Button startButton;
    public final TextView progressText;
    public final ImageView iconImage;

    /**
     * The nine views are stored in this argument order; a subclass must pass the casts of its
     * mapBindings slots in this same order.
     */
    protected ResultsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Button backButton
            , TextView bodyText
            , TextView scoreText
            , Button nextButton
            , Button skipButton
            , TextView countText
            , Button startButton
            , TextView progressText
            , ImageView iconImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.bodyText = bodyText;
        this.scoreText = scoreText;
        this.nextButton = nextButton;
        this.skipButton = skipButton;
        this.countText = countText;
        this.startButton = startButton;
        this.progressText = progressText;
        this.iconImage = iconImage;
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
