package com.obveza.binding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import com.obveza.R;
import com.obveza.shared.models.DrivingTheoryCard;

import java.util.List;

/**
 * Binds one study card to its views: four answer slots, question and explanation text, progress
 * bar, and the skip and continue buttons. Bits 0x1 to 0x40 of mDirtyFlags mark which setter ran:
 * card, studyViewModel, answerOrder, studyAnswer, interval, selectedAnswer and ratio, in that
 * order. Bit 0x80 means everything must be rebound.
 */
public class DrivingCardBindingH924dpImpl extends DrivingCardBindingBase implements com.obveza.click.listener.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views at binding slots 24 to 26 are found by id rather than by layout tag.
        sViewsWithIds.put(R.id.text_box, 24);
        sViewsWithIds.put(R.id.bottom_answer_options_margin, 25);
        sViewsWithIds.put(R.id.ad_banner, 26);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;

    public DrivingCardBindingH924dpImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the 27 views of the layout into the array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private DrivingCardBindingH924dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Null is passed where this layout has no matching view.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.support.constraint.ConstraintLayout) bindings[10]
            , (android.support.constraint.ConstraintLayout) bindings[13]
            , (android.support.constraint.ConstraintLayout) bindings[16]
            , (android.support.constraint.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[23]
            , (android.view.View) null
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[4]
            , (android.support.v4.widget.NestedScrollView) null
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[8]
            , (android.view.View) bindings[9]
            , (android.support.constraint.ConstraintLayout) bindings[24]
            , (android.support.v4.widget.NestedScrollView) null
            );
        // mapBindings finds views through their layout tags, so the tags are cleared once the
        // views are held.
        this.option0Image.setTag(null);
        this.option1Image.setTag(null);
        this.option2Image.setTag(null);
        this.option3Image.setTag(null);
        this.option0Layout.setTag(null);
        this.option1Layout.setTag(null);
        this.option2Layout.setTag(null);
        this.option3Layout.setTag(null);
        this.option0TextView.setTag(null);
        this.option1TextView.setTag(null);
        this.option2TextView.setTag(null);
        this.option3TextView.setTag(null);
        this.dividerTwo.setTag(null);
        this.continueButton.setTag(null);
        this.explanationText.setTag(null);
        this.explanationDivider.setTag(null);
        this.questionImage.setTag(null);
        this.dueIntervalTextView.setTag(null);
        this.spacer.setTag(null);
        this.progressLayout.setTag(null);
        this.progressBar.setTag(null);
        this.questionText.setTag(null);
        this.skipButton.setTag(null);
        this.separator.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.obveza.click.listener.ClickListener(this, 2);
        mCallback1 = new com.obveza.click.listener.ClickListener(this, 1);
        mCallback6 = new com.obveza.click.listener.ClickListener(this, 6);
        mCallback5 = new com.obveza.click.listener.ClickListener(this, 5);
        mCallback4 = new com.obveza.click.listener.ClickListener(this, 4);
        mCallback3 = new com.obveza.click.listener.ClickListener(this, 3);
        // Marks everything dirty so the first pass binds every view and wires the listeners and
        // slot heights.
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, which is enough because every mask in
                // executeBindings includes 0x80.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // True while a setter or invalidateAll has marked work that executeBindings has not yet
        // taken.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCard(com.obveza.shared.models.DrivingTheoryCard Card) {
        // Each setter stores its field before setting its dirty bit. A pass running at the same
        // time then either sees the new value or leaves the bit set for another pass.
        this.card = Card;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setStudyViewModel(com.obveza.learn.study.StudyFragment studyFragment) {
        this.studyViewModel = studyFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setAnswerOrder(int[] answerOrder) {
        this.answerOrder = answerOrder;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setStudyAnswer(com.obveza.learn.study.StudyState state) {
        this.studyAnswer = state;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setInterval(Integer interval) {
        this.interval = interval;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setSelectedAnswer(Integer selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setRatio(Float ratio) {
        this.ratio = ratio;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    /**
     * Each block runs only when its mask meets a changed input. 0xad covers card, answerOrder,
     * studyAnswer, selectedAnswer and a full rebind. 0x81 covers card, 0x85 card or answerOrder,
     * 0x88 studyAnswer, 0x98 studyAnswer or interval, 0x90 interval, and 0xc0 ratio. No mask holds
     * 0x2, so a new studyViewModel changes no view and is only read when a click arrives.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (28 == variableId) {
            setCard((com.obveza.shared.models.DrivingTheoryCard) variable);
        } else if (8 == variableId) {
            setStudyViewModel((com.obveza.learn.study.StudyFragment) variable);
        } else if (16 == variableId) {
            setAnswerOrder((int[]) variable);
        } else if (17 == variableId) {
            setStudyAnswer((com.obveza.learn.study.StudyState) variable);
        } else if (25 == variableId) {
            setInterval((Integer) variable);
        } else if (5 == variableId) {
            setSelectedAnswer((Integer) variable);
        } else if (26 == variableId) {
            setRatio((Float) variable);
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
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter called during this pass
        // therefore sets its bit again and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DrivingTheoryCard card = this.card;
        com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
        int[] answerOrder = this.answerOrder;
        com.obveza.learn.study.StudyState studyAnswer = this.studyAnswer;
        Integer interval = this.interval;
        Integer selectedAnswer = this.selectedAnswer;
        Float ratio = this.ratio;
        String cardQuestion = null;
        String cardExplanation = null;
        int cardLowResImageAnswerOptionsLength = 0;
        String cardLowResImage = null;
        List<String> cardLowResImageAnswerOptions = null;
        boolean cardLowResImageAnswerOptionsNotNull = false;
        boolean cardLowResImageNotNull = false;
        boolean hasImages = false;
        boolean cardTextAnswerOptionsNotNull = false;
        List<String> cardTextAnswerOptions = null;
        int cardTextAnswerOptionsLength = 0;
        float ratioValue = 0.0f;
        String dueIntervalText = null;
        String continueButtonText = null;
        int answerVisibility = 0;
        boolean studyAnswerStudying = false;
        int option2Background = 0;
        boolean hasTexts = false;
        int answerOrder3 = 0;
        int answerOrder2 = 0;
        int answerOrder1 = 0;
        int answerOrder0 = 0;
        int questionImageVisibility = 0;
        int option1Background = 0;
        int option0Background = 0;
        String option3Text = null;
        String option2Text = null;
        String option1Text = null;
        String option0Text = null;
        float option0Elevation = 0.0f;
        int textAnswerVisibility = 0;
        int option3Background = 0;
        float option3Elevation = 0.0f;
        float option1Elevation = 0.0f;
        float option2Elevation = 0.0f;
        int statusTextVisibility = 0;
        int actionButtonVisibility = 0;
        int lowResImageAnswerOptionsVisibility = 0;

        if ((dirtyFlags & 0xadL) != 0) {


            if ((dirtyFlags & 0x81L) != 0) {
                    // read card != null ? card.lowResImageAnswerOptions() : null
                cardLowResImageAnswerOptions = ((card) != null) ? card.lowResImageAnswerOptions() : null;
                    // read card != null ? card.lowResImage() : null
                cardLowResImage = ((card) != null) ? card.lowResImage() : null;
                    // read card != null ? card.explanation() : null
                cardExplanation = ((card) != null) ? card.explanation() : null;
                    // read card != null ? card.question() : null
                cardQuestion = ((card) != null) ? card.question() : null;
                    // read card.lowResImageAnswerOptions() != null
                cardLowResImageAnswerOptionsNotNull = (cardLowResImageAnswerOptions) != (null);
                    // read card.lowResImage() != null
                cardLowResImageNotNull = (cardLowResImage) != (null);
            // Bits from 0x100 upward are set only on this local copy, to record which branch a
            // derived value took. 0x20000 (image options list present) and 0x8000 (text options
            // list present) gate the size reads further down.
            if((dirtyFlags & 0x81L) != 0) {
                if(cardLowResImageAnswerOptionsNotNull) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x81L) != 0) {
                if(cardLowResImageNotNull) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }


                // read card.lowResImage() != null ? View.VISIBLE : View.GONE
                questionImageVisibility = (cardLowResImageNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            if ((dirtyFlags & 0x85L) != 0) {


                    // read card != null ? card.textAnswerOptions() : null
                    cardTextAnswerOptions = ((card) != null) ? card.textAnswerOptions() : null;
                if ((dirtyFlags & 0x81L) != 0) {
                            // read card.textAnswerOptions() != null
                        cardTextAnswerOptionsNotNull = (cardTextAnswerOptions) != (null);
                if((dirtyFlags & 0x81L) != 0) {
                if(cardTextAnswerOptionsNotNull) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                }

            }
            // answerOrder maps screen slots to answer indices. answerOrder[0] picks the option for
            // option0Layout and option0TextView, answerOrder[1] for option1Layout and
            // option1TextView, answerOrder[2] for option2Layout and option2TextView, and
            // answerOrder[3] for option3Layout and option3TextView. getFromArray gives 0 for an
            // index outside the array, and with answerOrder null all four stay 0.
            if(answerOrder != null) {
                answerOrder3 = getFromArray(answerOrder, 3);
                answerOrder2 = getFromArray(answerOrder, 2);
                answerOrder1 = getFromArray(answerOrder, 1);
                answerOrder0 = getFromArray(answerOrder, 0);
            }
            if ((dirtyFlags & 0x85L) != 0) {

                // For example, answerOrder {2, 0, 3, 1} shows option 2 in option0TextView, 0 in
                // option1TextView, 3 in option2TextView and 1 in option3TextView. getFromList gives
                // null for an index outside the list. With answerOrder null every slot reads entry
                // 0.
                if(cardTextAnswerOptions != null) {
                    // read card.textAnswerOptions().get(answerOrder[i]) for each option
                    option3Text = getFromList(cardTextAnswerOptions, answerOrder3);
                    option2Text = getFromList(cardTextAnswerOptions, answerOrder2);
                    option1Text = getFromList(cardTextAnswerOptions, answerOrder1);
                    option0Text = getFromList(cardTextAnswerOptions, answerOrder0);
                }
            }
        }

            if ((dirtyFlags & 0xbdL) != 0) {

            // A null studyAnswer does not equal STUDYING, so it gets the answered layout. The
            // status views and continue button are shown, the skip button is hidden, and the
            // studied elevation applies.
            if ((dirtyFlags & 0x88L) != 0) {
                // read StudyState.STUDYING.equals(studyAnswer)
                studyAnswerStudying = (com.obveza.learn.study.StudyState.STUDYING).equals(studyAnswer);
            if((dirtyFlags & 0x88L) != 0) {
                if(studyAnswerStudying) {
                        dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x200000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                }
            }


                // read studyAnswer is STUDYING ? answer_option_studying_elevation : answer_option_studied_elevation
                option3Elevation = (studyAnswerStudying) ? (option3Layout.getResources().getDimension(R.dimen.answer_option_studying_elevation)) : (option3Layout.getResources().getDimension(R.dimen.answer_option_studied_elevation));
                option0Elevation = (studyAnswerStudying) ? (option0Layout.getResources().getDimension(R.dimen.answer_option_studying_elevation)) : (option0Layout.getResources().getDimension(R.dimen.answer_option_studied_elevation));
                // read studyAnswer is STUDYING ? View.GONE : View.VISIBLE
                statusTextVisibility = (studyAnswerStudying) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                option1Elevation = (studyAnswerStudying) ? (option1Layout.getResources().getDimension(R.dimen.answer_option_studying_elevation)) : (option1Layout.getResources().getDimension(R.dimen.answer_option_studied_elevation));
                // read studyAnswer is STUDYING ? View.VISIBLE : View.GONE
                actionButtonVisibility = (studyAnswerStudying) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                option2Elevation = (studyAnswerStudying) ? (option2Layout.getResources().getDimension(R.dimen.answer_option_studying_elevation)) : (option2Layout.getResources().getDimension(R.dimen.answer_option_studied_elevation));
            }
            // selectedAnswer feeds only these background lookups. The result goes to
            // setBackgroundResource, so it is a resource id, and 0 leaves the view with no
            // background. Each layout gets the lookup for the same answerOrder index its clicks
            // report.
            if ((dirtyFlags & 0xadL) != 0) {

                // read StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, option)
                option3Background = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, answerOrder3);
                option2Background = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, answerOrder2);

                option1Background = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, answerOrder1);
                option0Background = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, answerOrder0);
            }
            }

        if (((dirtyFlags & 0x98L) != 0)) {


                // The due interval text depends on interval alone. The continue button text and
                // answer visibility also depend on studyAnswer.
                if (((dirtyFlags & 0x90L) != 0)) {

                        // read StudyUtils.formatDueInterval(interval, getRoot().getContext())
                        dueIntervalText = com.obveza.learn.study.StudyUtils.formatDueInterval(interval, getRoot().getContext());
                }


                // read StudyUtils.getContinueButtonText(studyAnswer, interval, getRoot().getContext())
                continueButtonText = com.obveza.learn.study.StudyUtils.getContinueButtonText(studyAnswer, interval, getRoot().getContext());
                // read StudyUtils.getDueIntervalVisibility(studyAnswer, interval)
                answerVisibility = com.obveza.learn.study.StudyUtils.getDueIntervalVisibility(studyAnswer, interval);
        }
        if (((dirtyFlags & 0xc0L) != 0)) {

                // read StudyUtils.floatOrZero(ratio)
                ratioValue = com.obveza.learn.study.StudyUtils.floatOrZero(ratio);
        }
        // This runs only when the image options list was non-null, so size() is read from a real
        // list.
        if ((dirtyFlags & 0x20000L) != 0) {
                // read card.lowResImageAnswerOptions().size()
                cardLowResImageAnswerOptionsLength = (cardLowResImageAnswerOptions != null) ? cardLowResImageAnswerOptions.size() : 0;
                hasImages = cardLowResImageAnswerOptionsLength > 0;
        }
        // This runs only when the text options list was non-null.
        if ((dirtyFlags & 0x8000L) != 0) {
                // read card.textAnswerOptions().size()
                cardTextAnswerOptionsLength = (cardTextAnswerOptions != null) ? cardTextAnswerOptions.size() : 0;
                hasTexts = cardTextAnswerOptionsLength > 0;
        }
        // An answer block is shown only when its list is non-null and non-empty, so an empty list
        // hides it just as null does. The four image views share one visibility, as do the four
        // text views.
        if ((dirtyFlags & 0x81L) != 0) {


                // read card.textAnswerOptions() != null ? (size > 0) : false
                hasTexts = (cardTextAnswerOptionsNotNull) ? (hasTexts) : (false);
                // read card.lowResImageAnswerOptions() != null ? (size > 0) : false
                hasImages = (cardLowResImageAnswerOptionsNotNull) ? (hasImages) : (false);
            if((dirtyFlags & 0x81L) != 0) {
                if(hasTexts) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x81L) != 0) {
                if(hasImages) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read hasTexts ? View.VISIBLE : View.GONE
                textAnswerVisibility = ((hasTexts) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read hasImages ? View.VISIBLE : View.GONE
                lowResImageAnswerOptionsVisibility = ((hasImages) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // questionText shows the question and explanationText the explanation. questionImage is
        // shown only when the card has a lowResImage.
        if ((dirtyFlags & 0x81L) != 0) {
            // api target 1

            this.option0Image.setVisibility(lowResImageAnswerOptionsVisibility);
            this.option1Image.setVisibility(lowResImageAnswerOptionsVisibility);
            this.option2Image.setVisibility(lowResImageAnswerOptionsVisibility);
            this.option3Image.setVisibility(lowResImageAnswerOptionsVisibility);
            this.option0TextView.setVisibility(textAnswerVisibility);
            this.option1TextView.setVisibility(textAnswerVisibility);
            this.option2TextView.setVisibility(textAnswerVisibility);
            this.option3TextView.setVisibility(textAnswerVisibility);
            TextViewBindingAdapter.setText(this.explanationText, cardExplanation);
            this.questionImage.setVisibility(questionImageVisibility);
            TextViewBindingAdapter.setText(this.questionText, cardQuestion);
        }
        // Only invalidateAll sets 0x80. Slot heights and click listeners are therefore applied on
        // the first pass from the constructor and on later full invalidations, never on a plain
        // data change.
        if ((dirtyFlags & 0x80L) != 0) {
            // api target 1

            com.obveza.learn.study.StudyUtils.setViewHeight(this.option0Layout, com.obveza.learn.study.StudyUtils.getLargeScaledPx(getRoot().getContext()));
            this.option0Layout.setOnClickListener(mCallback2);

            com.obveza.learn.study.StudyUtils.setViewHeight(this.option1Layout, com.obveza.learn.study.StudyUtils.getLargeScaledPx(getRoot().getContext()));
            this.option1Layout.setOnClickListener(mCallback3);

            com.obveza.learn.study.StudyUtils.setViewHeight(this.option2Layout, com.obveza.learn.study.StudyUtils.getLargeScaledPx(getRoot().getContext()));
            this.option2Layout.setOnClickListener(mCallback4);

            com.obveza.learn.study.StudyUtils.setViewHeight(this.option3Layout, com.obveza.learn.study.StudyUtils.getLargeScaledPx(getRoot().getContext()));
            this.option3Layout.setOnClickListener(mCallback5);

            ((Button) this.continueButton).setOnClickListener(mCallback6);
            this.skipButton.setOnClickListener(mCallback1);
        }
        // While STUDYING, the explanation, overlay, dividers and continue button are hidden and
        // only the skip button shows. Once answered this flips.
        if ((dirtyFlags & 0x88L) != 0) {
            // api target 1

            this.dividerTwo.setVisibility(statusTextVisibility);
            ((Button) this.continueButton).setVisibility(statusTextVisibility);
            this.explanationText.setVisibility(statusTextVisibility);
            this.explanationDivider.setVisibility(statusTextVisibility);
            this.skipButton.setVisibility(actionButtonVisibility);
            this.separator.setVisibility(statusTextVisibility);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // api target 21

            if(getBuildSdkInt() >= 21) {
                this.option0Layout.setElevation(option0Elevation);
                this.option1Layout.setElevation(option1Elevation);
                this.option2Layout.setElevation(option2Elevation);
                this.option3Layout.setElevation(option3Elevation);
            }
        }
        if ((dirtyFlags & 0xadL) != 0) {
            // api target 1

            this.option0Layout.setBackgroundResource(option0Background);
            this.option1Layout.setBackgroundResource(option1Background);
            this.option2Layout.setBackgroundResource(option2Background);
            this.option3Layout.setBackgroundResource(option3Background);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.option0TextView, option0Text);
            TextViewBindingAdapter.setText(this.option1TextView, option1Text);
            TextViewBindingAdapter.setText(this.option2TextView, option2Text);
            TextViewBindingAdapter.setText(this.option3TextView, option3Text);
        }
        if ((dirtyFlags & 0x98L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText((Button) this.continueButton, continueButtonText);
            this.dueIntervalTextView.setVisibility(answerVisibility);
            this.spacer.setVisibility(answerVisibility);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.dueIntervalTextView, dueIntervalText);
        }
        // Only a change of ratio or a full rebind refreshes the progress bar.
        if ((dirtyFlags & 0xc0L) != 0) {
            // api target 1

            com.obveza.learn.study.StudyUtils.setProgressBarValue(this.progressBar, ratioValue);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int requestCode, android.view.View clickedView) {
        // Fields are read at click time, not bind time, so a click acts on the current card,
        // answerOrder and state. A null studyViewModel makes every click do nothing.
        DrivingTheoryCard card;
        com.obveza.learn.study.StudyFragment studyViewModel;
        int[] answerOrder;
        com.obveza.learn.study.StudyState studyAnswer;
        boolean studyViewModelAndAnswerOrderNotNull;
        boolean answerOrderNotNull;
        boolean studyViewModelNotNull;
        switch (requestCode) {
                case 1: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                    // Skip needs only studyViewModel. card is passed as it stands, even if null.
                    studyViewModelNotNull = ((studyViewModel) != null);
                    if (studyViewModelNotNull) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                    studyViewModel.onSkipClick(card);
                    }
                    break;
                }
                case 2: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            answerOrder = this.answerOrder;
                    // studyViewModel != null
                    studyViewModelNotNull = ((studyViewModel) != null);
                    // answerOrder != null
                    answerOrderNotNull = ((answerOrder) != null);
                    // An answer click needs both studyViewModel and answerOrder, or it is dropped.
                    // It reports answerOrder[0], the same index that chose this slot's text and
                    // background.
                    studyViewModelAndAnswerOrderNotNull = (studyViewModelNotNull) && (answerOrderNotNull);
                    if (studyViewModelAndAnswerOrderNotNull) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            answerOrder = this.answerOrder;
                    // studyViewModel.onAnswerOptionClick(card, answerOrder[0])
                    studyViewModel.onAnswerOptionClick(card, java.lang.Integer.valueOf(getFromArray(answerOrder, 0)));
                    }
                    break;
                }
                case 3: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            answerOrder = this.answerOrder;
                    // studyViewModel != null
                    studyViewModelNotNull = ((studyViewModel) != null);
                    // answerOrder != null
                    answerOrderNotNull = ((answerOrder) != null);
                    // Same rule for option1Layout, which reports answerOrder[1].
                    studyViewModelAndAnswerOrderNotNull = (studyViewModelNotNull) && (answerOrderNotNull);
                    if (studyViewModelAndAnswerOrderNotNull) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            answerOrder = this.answerOrder;
                    // studyViewModel.onAnswerOptionClick(card, answerOrder[1])
                    studyViewModel.onAnswerOptionClick(card, java.lang.Integer.valueOf(getFromArray(answerOrder, 1)));
                    }
                    break;
                }
                case 4: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            answerOrder = this.answerOrder;
                    // studyViewModel != null
                    studyViewModelNotNull = ((studyViewModel) != null);
                    // answerOrder != null
                    answerOrderNotNull = ((answerOrder) != null);
                    // Same rule for option2Layout, which reports answerOrder[2].
                    studyViewModelAndAnswerOrderNotNull = (studyViewModelNotNull) && (answerOrderNotNull);
                    if (studyViewModelAndAnswerOrderNotNull) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            answerOrder = this.answerOrder;
                    // studyViewModel.onAnswerOptionClick(card, answerOrder[2])
                    studyViewModel.onAnswerOptionClick(card, java.lang.Integer.valueOf(getFromArray(answerOrder, 2)));
                    }
                    break;
                }
                case 5: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            answerOrder = this.answerOrder;
                    // studyViewModel != null
                    studyViewModelNotNull = ((studyViewModel) != null);
                    // answerOrder != null
                    answerOrderNotNull = ((answerOrder) != null);
                    // Same rule for option3Layout, which reports answerOrder[3].
                    studyViewModelAndAnswerOrderNotNull = (studyViewModelNotNull) && (answerOrderNotNull);
                    if (studyViewModelAndAnswerOrderNotNull) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            answerOrder = this.answerOrder;
                    // studyViewModel.onAnswerOptionClick(card, answerOrder[3])
                    studyViewModel.onAnswerOptionClick(card, java.lang.Integer.valueOf(getFromArray(answerOrder, 3)));
                    }
                    break;
                }
                case 6: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            studyAnswer = this.studyAnswer;
                    // studyViewModel != null
                    studyViewModelNotNull = ((studyViewModel) != null);
                    // Only a CORRECT state leads to onGoodClick. Any other state, null included,
                    // leads to onIncorrectContinueClick.
                    if ((com.obveza.learn.study.StudyState.CORRECT) != null) {
                    if ((com.obveza.learn.study.StudyState.CORRECT).equals(studyAnswer)) {
                        if (studyViewModelNotNull) {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            studyViewModel.onGoodClick(card);
                        }
                        }
                        else {
                    if (studyViewModelNotNull) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            studyViewModel.onIncorrectContinueClick(card);
                        }
                    }
                    }
                    break;
                }
        }
    }
}
