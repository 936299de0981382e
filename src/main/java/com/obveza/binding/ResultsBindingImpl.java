/*
 * Drives the results screen's views from nine bound variables and sends its four button taps back
 * to the ResultsFragment held as studyTopic. Each setter stores its value, marks its bit under the
 * object lock, raises a property change and asks for a rebind. executeBindings later snapshots and
 * clears the bits and derives what it needs: whether correct reaches level, the score text and
 * colour, the pass mark text and which buttons show. It then writes only the views whose inputs
 * changed. The click listeners are fixed objects made in the constructor, attached on the first
 * full rebind, and onItemClick looks up studyTopic at tap time.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.R;
import com.obveza.click.listener.ClickListener;
import com.obveza.learn.study.ResultsFragment;
import com.obveza.learn.study.ScoreFormatter;

/**
 * Data-binding class for the results screen: setters record which inputs changed as bits in
 * mDirtyFlags, and executeBindings pushes only the affected views. Bits 0x1 to 0x100 are the nine
 * inputs and 0x200 means rebind everything.
 */
public class ResultsBindingImpl extends ResultsBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }


    /**
     * Starts as -1 with every bit set, but the constructor's invalidateAll overwrites it with
     * 0x200 before any bind runs.
     */
    private long mDirtyFlags = -1;

    private final NestedScrollView scrollView;

    /**
     * Each listener is tied to this object and forwards taps to onItemClick with its own id. They
     * are created once and never replaced.
     */
    private final View.OnClickListener mCallback3, mCallback2, mCallback1, mCallback4;

    public ResultsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings finds the ten bound views and returns them in an array indexed 0 to 9. Index
        // 0 is the root NestedScrollView, and the rest are cast and passed to ResultsBinding in
        // its parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ResultsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
                , (Button) bindings[9]
                , (Button) bindings[8]
                , (TextView) bindings[3]
                , (Button) bindings[7]
                , (TextView) bindings[1]
                , (ImageView) bindings[4]
        );
        this.learnIncorrectButton.setTag(null);
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.passMarkText.setTag(null);
        this.ratingsQuestionText.setTag(null);
        this.ratingsNoButton.setTag(null);
        this.ratingsYesButton.setTag(null);
        this.passedText.setTag(null);
        this.reviseButton.setTag(null);
        this.scoreText.setTag(null);
        this.ratingsIcon.setTag(null);
        setRootTag(root);
        // Each listener carries the id that onItemClick switches on: 1 learn incorrect, 2 revise,
        // 3 ratings yes, 4 ratings no.
        mCallback3 = new ClickListener(this, 3);
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        mCallback4 = new ClickListener(this, 4);
        // Forces a first full pass, so every view gets its initial value and the click listeners
        // get attached.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough, because every mask that executeBindings
            // tests on the stored flags includes 0x200.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters write them with, so a bit set on another
        // thread is seen.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setStudyTopic(ResultsFragment studyTopic) {
        // Every setter follows this order: store the value, mark its bit, notify with the id that
        // setVariable uses for it, then request a rebind. No mask in executeBindings tests bit
        // 0x1, so a new studyTopic changes no view and only decides where later taps go.
        this.mStudyTopic = studyTopic;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setCorrect(Integer correct) {
        this.mCorrect = correct;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setHeading(String heading) {
        this.mHeading = heading;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setStreak(Integer streak) {
        this.mStreak = streak;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setLocked(Boolean locked) {
        this.mLocked = locked;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLevel(Integer level) {
        this.mLevel = level;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setBody(String body) {
        this.mBody = body;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setTotal(Integer total) {
        this.mTotal = total;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setFooter(String footer) {
        this.mFooter = footer;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * Returns false for an unknown id and leaves every field untouched. A value of the wrong type
     * for a known id fails its cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (8 == variableId) {
            setStudyTopic((ResultsFragment) variable);
        } else if (13 == variableId) {
            setCorrect((Integer) variable);
        } else if (14 == variableId) {
            setHeading((String) variable);
        } else if (18 == variableId) {
            setStreak((Integer) variable);
        } else if (3 == variableId) {
            setLocked((Boolean) variable);
        } else if (7 == variableId) {
            setLevel((Integer) variable);
        } else if (15 == variableId) {
            setBody((String) variable);
        } else if (21 == variableId) {
            setTotal((Integer) variable);
        } else if (27 == variableId) {
            setFooter((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount is 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The snapshot and reset happen in one locked block, so a setter running after this point
        // marks a bit for the next pass instead of losing its change.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are copied to locals once, so the whole pass works on the values read at
        // this point.
        ResultsFragment studyTopic = mStudyTopic;
        Integer correct = mCorrect;
        String heading = mHeading;
        Integer streak = mStreak;
        Boolean locked = mLocked;
        Integer level = mLevel;
        String body = mBody;
        Integer total = mTotal;
        String footer = mFooter;

        String summaryText = null;
        boolean countVisible = true;
        boolean levelReached;
        int progressColor;
        String progressValue;
        // 0x2aa covers correct, streak, level, total and full rebind. 0x22a drops total, and 0x222
        // also drops streak, so the colour is recomputed only when correct or level changes.
        if ((dirtyFlags & 0x2aaL) != 0) {
            if ((dirtyFlags & 0x22aL) != 0) {
                // safeUnbox turns null into 0. Example: correct 7 and level 5 give true and the
                // correct colour, correct 3 and level 5 give false and the incorrect colour, and
                // both null give 0 >= 0, which is true.
                levelReached = safeUnbox(correct) >= safeUnbox(level);
                if ((dirtyFlags & 0x222L) != 0) {
                    if (levelReached) {
                        // The high bits OR-ed into the local dirtyFlags only record which branch
                        // was taken and never reach mDirtyFlags. Of them, only 0x2000, 0x8000 and
                        // 0x20000 are read later.
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x22aL) != 0) {
                    if (levelReached) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x222L) != 0) {
                    if (levelReached) {
                        progressColor = getColorFromResource(scoreText, R.color.colorCorrect);
                    } else {
                        progressColor = getColorFromResource(scoreText, R.color.colorIncorrect);
                    }
                } else {
                    progressColor = 0;
                }
            } else {
                levelReached = false;
                progressColor = 0;
            }
            if ((dirtyFlags & 0x20aL) != 0) {
                // Runs when correct, streak or full rebind is marked, and the returned text is
                // written to scoreText below.
                progressValue = ScoreFormatter.formatScore(correct, streak);
            } else {
                progressValue = null;
            }
        } else {
            progressValue = null;
            levelReached = false;
            progressColor = 0;
        }

        // Views bound to the locked state are shown only while locked
        int lockedVisibility;
        if ((dirtyFlags & 0x210L) != 0) {
            // A null locked unboxes to false, which hides the ratings question, both ratings
            // buttons and the icon.
            boolean isLocked = safeUnbox(locked);
            if (isLocked) {
                dirtyFlags |= 0x80000L;
            } else {
                dirtyFlags |= 0x40000L;
            }
            lockedVisibility = isLocked ? View.VISIBLE : View.GONE;
        } else {
            lockedVisibility = View.VISIBLE;
        }

        boolean hasTotal;
        boolean totalIsZero;
        if ((dirtyFlags & 0x2baL) != 0) {
            if ((dirtyFlags & 0x2aaL) != 0) {
                // Also passes total, so a change to total alone rewrites passMarkText through mask
                // 0x2aa.
                summaryText = ScoreFormatter.formatPassMarkExplanation(level, correct, total, streak, getRoot().getContext());
            }
            if ((dirtyFlags & 0x290L) != 0) {
                // A null total unboxes to 0, so it counts as zero. Example: total 5 sets hasTotal,
                // while total 0 or null sets totalIsZero.
                int totalValue = safeUnbox(total);
                // A negative total sets neither hasTotal nor totalIsZero, so both learn-incorrect
                // and revise buttons end up hidden.
                hasTotal = totalValue > 0;
                totalIsZero = totalValue == 0;
                if (hasTotal) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
                if ((dirtyFlags & 0x290L) != 0) {
                    if (totalIsZero) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            } else {
                totalIsZero = false;
                hasTotal = false;
            }
        } else {
            totalIsZero = false;
            hasTotal = false;
        }

        boolean notLocked;
        // The 0x8000 and 0x20000 bits are set just above when total is positive or zero, so
        // notLocked is computed only when learn-incorrect or revise might be shown.
        if ((dirtyFlags & 0x28000L) != 0) {
            // locked is read again here because this block can run when only total changed, and in
            // that case the earlier locked block was skipped.
            boolean isLocked = safeUnbox(locked);
            if ((dirtyFlags & 0x210L) != 0) {
                if (isLocked) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            notLocked = !isLocked;
        } else {
            notLocked = false;
        }

        // The count is shown once the level is reached and no streak is set
        if ((dirtyFlags & 0x2000L) == 0 || streak != null) {
            countVisible = false;
        }
        int countVisibility;
        // This mask repeats the condition under which 0x2000 could have been set. Example: correct
        // 8, level 6 and streak null show passedText, while the same values with streak 3 hide it.
        if ((dirtyFlags & 0x22aL) != 0) {
            if (!levelReached) {
                countVisible = false;
            }
            if (countVisible) {
                dirtyFlags |= 0x2000000L;
            } else {
                dirtyFlags |= 0x1000000L;
            }
            countVisibility = countVisible ? View.VISIBLE : View.GONE;
        } else {
            countVisibility = View.VISIBLE;
        }

        int backVisibility;
        int startVisibility;
        if ((dirtyFlags & 0x290L) != 0) {
            // Learn-incorrect needs a positive total and revise a total of exactly 0, and both
            // also need the card to be unlocked.
            boolean showBack = hasTotal ? notLocked : false;
            Boolean showStart = totalIsZero ? notLocked : false;
            if (showBack) {
                dirtyFlags |= 0x200000L;
            } else {
                dirtyFlags |= 0x100000L;
            }
            // Example: total 4 with locked false shows learn-incorrect and hides revise. Total 0
            // with locked false shows only revise, and locked true hides both whatever the total.
            backVisibility = showBack ? View.VISIBLE : View.GONE;
            boolean startShown = safeUnbox(showStart);
            if ((dirtyFlags & 0x290L) != 0) {
                if (startShown) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            startVisibility = startShown ? View.VISIBLE : View.GONE;
        } else {
            startVisibility = View.VISIBLE;
            backVisibility = View.VISIBLE;
        }

        if ((dirtyFlags & 0x290L) != 0) {
            learnIncorrectButton.setVisibility(backVisibility);
            reviseButton.setVisibility(startVisibility);
        }
        // Listeners are attached only on a full rebind. They are final fields, so later partial
        // passes leave them in place.
        if ((dirtyFlags & 0x200L) != 0) {
            learnIncorrectButton.setOnClickListener(mCallback1);
            ratingsNoButton.setOnClickListener(mCallback4);
            ratingsYesButton.setOnClickListener(mCallback3);
            reviseButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x2aaL) != 0) {
            // summaryText is computed under this same mask, so the text written is always the
            // fresh result.
            TextViewBindingAdapter.setText(passMarkText, summaryText);
        }
        // heading, body and footer go unchanged into the ratings question and the labels of the
        // yes and no buttons.
        if ((dirtyFlags & 0x204L) != 0) {
            TextViewBindingAdapter.setText(ratingsQuestionText, heading);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            ratingsQuestionText.setVisibility(lockedVisibility);
            ratingsNoButton.setVisibility(lockedVisibility);
            ratingsYesButton.setVisibility(lockedVisibility);
            ratingsIcon.setVisibility(lockedVisibility);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            TextViewBindingAdapter.setText(ratingsNoButton, footer);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            TextViewBindingAdapter.setText(ratingsYesButton, body);
        }
        if ((dirtyFlags & 0x22aL) != 0) {
            passedText.setVisibility(countVisibility);
        }
        if ((dirtyFlags & 0x20aL) != 0) {
            TextViewBindingAdapter.setText(scoreText, progressValue);
        }
        if ((dirtyFlags & 0x222L) != 0) {
            // progressColor holds a resolved colour value rather than a resource id, so it goes
            // straight to setTextColor.
            scoreText.setTextColor(progressColor);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // mStudyTopic is read at tap time, so a fragment set after binding still receives taps
        // even though no view was rebound. With no fragment set, the tap is dropped.
        switch (sourceId) {
            case 1: {
                ResultsFragment studyTopic = mStudyTopic;
                if (studyTopic != null) {
                    studyTopic.onLearnIncorrectClick();
                }
                break;
            }
            case 2: {
                ResultsFragment studyTopic = mStudyTopic;
                if (studyTopic != null) {
                    studyTopic.onReviseClick();
                }
                break;
            }
            case 3: {
                ResultsFragment studyTopic = mStudyTopic;
                if (studyTopic != null) {
                    studyTopic.onRatingsYesClick();
                }
                break;
            }
            case 4: {
                ResultsFragment studyTopic = mStudyTopic;
                if (studyTopic != null) {
                    studyTopic.onRatingsNoClick();
                }
                break;
            }
            default:
                break;
        }
    }
}
