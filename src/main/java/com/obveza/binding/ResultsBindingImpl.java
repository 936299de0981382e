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
     * Starts at -1 so every bit is set until the constructor's invalidateAll replaces it with the
     * full-rebind bit.
     */
    private long mDirtyFlags = -1;

    private final NestedScrollView scrollView;

    private final View.OnClickListener mCallback3, mCallback2, mCallback1, mCallback4;

    public ResultsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 10 is the number of view slots mapBindings fills; the casts in the private
        // constructor read slots 0 to 9 and must match it.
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
        // Tags are cleared after mapping so the views are not matched again as binding targets.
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
        invalidateAll();
    }

    /**
     * Sets only 0x200, which every mask in executeBindings includes, so the next pass rewrites
     * every view.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setHandler(ResultsFragment handler) {
        this.mHandler = handler;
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
    public void setRatingsQuestion(String ratingsQuestion) {
        this.mRatingsQuestion = ratingsQuestion;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setTotalCards(Integer totalCards) {
        this.mTotalCards = totalCards;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setShowRatingsQuestion(Boolean showRatingsQuestion) {
        this.mShowRatingsQuestion = showRatingsQuestion;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPassMark(Integer passMark) {
        this.mPassMark = passMark;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setRatingsYesText(String ratingsYesText) {
        this.mRatingsYesText = ratingsYesText;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setSkippedIncorrectCount(Integer skippedIncorrectCount) {
        this.mSkippedIncorrectCount = skippedIncorrectCount;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setRatingsNoText(String ratingsNoText) {
        this.mRatingsNoText = ratingsNoText;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (8 == variableId) {
            setHandler((ResultsFragment) variable);
        } else if (13 == variableId) {
            setCorrect((Integer) variable);
        } else if (14 == variableId) {
            setRatingsQuestion((String) variable);
        } else if (18 == variableId) {
            setTotalCards((Integer) variable);
        } else if (3 == variableId) {
            setShowRatingsQuestion((Boolean) variable);
        } else if (7 == variableId) {
            setPassMark((Integer) variable);
        } else if (15 == variableId) {
            setRatingsYesText((String) variable);
        } else if (21 == variableId) {
            setSkippedIncorrectCount((Integer) variable);
        } else if (27 == variableId) {
            setRatingsNoText((String) variable);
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ResultsFragment handler = mHandler;
        Integer correct = mCorrect;
        String ratingsQuestion = mRatingsQuestion;
        Integer totalCards = mTotalCards;
        Boolean showRatingsQuestion = mShowRatingsQuestion;
        Integer passMark = mPassMark;
        String ratingsYesText = mRatingsYesText;
        Integer skippedIncorrectCount = mSkippedIncorrectCount;
        String ratingsNoText = mRatingsNoText;

        String passMarkExplanation = null;
        boolean passedVisible = true;
        boolean passed;
        int scoreColor;
        String scoreValue;
        // 0x2aa covers correct, totalCards, passMark, skippedIncorrectCount and the full-rebind
        // bit; the score text, its colour and the pass mark explanation depend only on these.
        if ((dirtyFlags & 0x2aaL) != 0) {
            if ((dirtyFlags & 0x22aL) != 0) {
                // Null counts as 0 through safeUnbox, so with both unset, correct 0 >= passMark 0
                // and the test counts as passed.
                passed = safeUnbox(correct) >= safeUnbox(passMark);
                if ((dirtyFlags & 0x222L) != 0) {
                    if (passed) {
                        // The bits at 0x400 and above are set only for this pass and are never
                        // stored back in mDirtyFlags.
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x22aL) != 0) {
                    if (passed) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x222L) != 0) {
                    if (passed) {
                        // Colour changes only when correct or passMark changes: with correct 7 and
                        // passMark 5 the text uses colorCorrect, with correct 4 it uses
                        // colorIncorrect.
                        scoreColor = getColorFromResource(scoreText, R.color.colorCorrect);
                    } else {
                        scoreColor = getColorFromResource(scoreText, R.color.colorIncorrect);
                    }
                } else {
                    scoreColor = 0;
                }
            } else {
                passed = false;
                scoreColor = 0;
            }
            if ((dirtyFlags & 0x20aL) != 0) {
                scoreValue = ScoreFormatter.formatScore(correct, totalCards);
            } else {
                scoreValue = null;
            }
        } else {
            scoreValue = null;
            passed = false;
            scoreColor = 0;
        }

        // Views of the ratings question are shown only while it is asked
        int ratingsVisibility;
        if ((dirtyFlags & 0x210L) != 0) {
            boolean showRatings = safeUnbox(showRatingsQuestion);
            if (showRatings) {
                dirtyFlags |= 0x80000L;
            } else {
                dirtyFlags |= 0x40000L;
            }
            ratingsVisibility = showRatings ? View.VISIBLE : View.GONE;
        } else {
            ratingsVisibility = View.VISIBLE;
        }

        boolean hasSkippedIncorrect;
        boolean noSkippedIncorrect;
        if ((dirtyFlags & 0x2baL) != 0) {
            if ((dirtyFlags & 0x2aaL) != 0) {
                // Also passes skippedIncorrectCount, so a change to it alone rewrites passMarkText
                // through mask 0x2aa.
                passMarkExplanation = ScoreFormatter.formatPassMarkExplanation(passMark, correct, skippedIncorrectCount, totalCards, getRoot().getContext());
            }
            if ((dirtyFlags & 0x290L) != 0) {
                int skippedIncorrectValue = safeUnbox(skippedIncorrectCount);
                // A negative count sets neither hasSkippedIncorrect nor noSkippedIncorrect, so both
                // the learn-incorrect and the revise buttons end up hidden.
                hasSkippedIncorrect = skippedIncorrectValue > 0;
                noSkippedIncorrect = skippedIncorrectValue == 0;
                if (hasSkippedIncorrect) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
                if ((dirtyFlags & 0x290L) != 0) {
                    if (noSkippedIncorrect) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            } else {
                noSkippedIncorrect = false;
                hasSkippedIncorrect = false;
            }
        } else {
            noSkippedIncorrect = false;
            hasSkippedIncorrect = false;
        }

        boolean ratingsHidden;
        // The 0x8000 and 0x20000 bits are set just above when skippedIncorrectCount is positive or
        // zero, so ratingsHidden is computed only when learn-incorrect or revise might be shown.
        if ((dirtyFlags & 0x28000L) != 0) {
            boolean showRatings = safeUnbox(showRatingsQuestion);
            if ((dirtyFlags & 0x210L) != 0) {
                if (showRatings) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            ratingsHidden = !showRatings;
        } else {
            ratingsHidden = false;
        }

        // "Passed" is shown once the pass mark is reached and no totalCards is set
        if ((dirtyFlags & 0x2000L) == 0 || totalCards != null) {
            passedVisible = false;
        }
        int passedVisibility;
        if ((dirtyFlags & 0x22aL) != 0) {
            if (!passed) {
                passedVisible = false;
            }
            if (passedVisible) {
                dirtyFlags |= 0x2000000L;
            } else {
                dirtyFlags |= 0x1000000L;
            }
            passedVisibility = passedVisible ? View.VISIBLE : View.GONE;
        } else {
            passedVisibility = View.VISIBLE;
        }

        int learnIncorrectVisibility;
        int reviseVisibility;
        if ((dirtyFlags & 0x290L) != 0) {
            // Learn-incorrect needs a positive skippedIncorrectCount and revise a count of exactly
            // 0, and both also need the ratings question to be hidden.
            boolean showLearnIncorrect = hasSkippedIncorrect ? ratingsHidden : false;
            Boolean showRevise = noSkippedIncorrect ? ratingsHidden : false;
            if (showLearnIncorrect) {
                dirtyFlags |= 0x200000L;
            } else {
                dirtyFlags |= 0x100000L;
            }
            learnIncorrectVisibility = showLearnIncorrect ? View.VISIBLE : View.GONE;
            boolean reviseShown = safeUnbox(showRevise);
            if ((dirtyFlags & 0x290L) != 0) {
                if (reviseShown) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            reviseVisibility = reviseShown ? View.VISIBLE : View.GONE;
        } else {
            reviseVisibility = View.VISIBLE;
            learnIncorrectVisibility = View.VISIBLE;
        }

        if ((dirtyFlags & 0x290L) != 0) {
            learnIncorrectButton.setVisibility(learnIncorrectVisibility);
            reviseButton.setVisibility(reviseVisibility);
        }
        // Listeners are attached only on a full rebind since they never change after construction.
        if ((dirtyFlags & 0x200L) != 0) {
            learnIncorrectButton.setOnClickListener(mCallback1);
            ratingsNoButton.setOnClickListener(mCallback4);
            ratingsYesButton.setOnClickListener(mCallback3);
            reviseButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x2aaL) != 0) {
            TextViewBindingAdapter.setText(passMarkText, passMarkExplanation);
        }
        if ((dirtyFlags & 0x204L) != 0) {
            TextViewBindingAdapter.setText(ratingsQuestionText, ratingsQuestion);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            // The showRatingsQuestion flag drives four views together; false hides them with GONE,
            // not INVISIBLE.
            ratingsQuestionText.setVisibility(ratingsVisibility);
            ratingsNoButton.setVisibility(ratingsVisibility);
            ratingsYesButton.setVisibility(ratingsVisibility);
            ratingsIcon.setVisibility(ratingsVisibility);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            TextViewBindingAdapter.setText(ratingsNoButton, ratingsNoText);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            TextViewBindingAdapter.setText(ratingsYesButton, ratingsYesText);
        }
        if ((dirtyFlags & 0x22aL) != 0) {
            passedText.setVisibility(passedVisibility);
        }
        if ((dirtyFlags & 0x20aL) != 0) {
            TextViewBindingAdapter.setText(scoreText, scoreValue);
        }
        if ((dirtyFlags & 0x222L) != 0) {
            scoreText.setTextColor(scoreColor);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                ResultsFragment handler = mHandler;
                if (handler != null) {
                    handler.onLearnIncorrectClick();
                }
                break;
            }
            case 2: {
                ResultsFragment handler = mHandler;
                if (handler != null) {
                    handler.onReviseClick();
                }
                break;
            }
            case 3: {
                ResultsFragment handler = mHandler;
                if (handler != null) {
                    handler.onRatingsYesClick();
                }
                break;
            }
            case 4: {
                ResultsFragment handler = mHandler;
                if (handler != null) {
                    handler.onRatingsNoClick();
                }
                break;
            }
            default:
                break;
        }
    }
}
