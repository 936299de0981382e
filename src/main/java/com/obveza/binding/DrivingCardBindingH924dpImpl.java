/*
 * Binds a driving-theory card, its study state, score values and progress ratio to the views of
 * one study-screen layout, and sends taps on those views back to the study fragment. Each setter
 * stores a value, sets its own bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits, then refreshes only the views whose inputs changed; bit 0x80 stands
 * for a full refresh. The colors array decides which answer option each of the four option slots
 * shows, and the same array turns a tap on a slot back into an option index. Taps reach
 * onItemClick with the code each ClickListener was built with, and are forwarded only when the
 * study fragment has been set.
 */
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
 * Acts as the ClickHandler given to each of the six ClickListener objects built in the
 * constructor; onItemClick handles codes 1 to 6.
 */
public class DrivingCardBindingH924dpImpl extends DrivingCardBindingBase implements com.obveza.click.listener.ClickListener.ClickHandler {

    /**
     * No layouts are included, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding tag, mapped from their id to their slot in the
     * bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.text_box, 24);
        sViewsWithIds.put(R.id.bottom_answer_options_margin, 25);
        // Slot 26 is the FrameLayout passed first to the base class, slot 24 the ConstraintLayout
        // passed last but one, and slot 25 a plain View.
        sViewsWithIds.put(R.id.ad_banner, 26);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    /**
     * One listener per tappable view. The number given to each in the constructor is the case
     * onItemClick runs: 1 is skip, 2 to 5 are the option slots, 6 is continue.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;

    /**
     * mapBindings walks the root view and gathers 27 views into an array. Tagged views land at
     * their tag index and the three id-only views at the slots in sViewsWithIds, and the array is
     * then handed to the private constructor.
     */
    public DrivingCardBindingH924dpImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    /**
     * Hands the views to the base class in its field order. Three slots are passed as null, so
     * those base fields stay null for this binding, and nothing in this class touches them.
     */
    private DrivingCardBindingH924dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Clearing each mapped view's tag removes the layout's binding marker once the view is
        // held in a field.
        this.topImage.setTag(null);
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.bottomImage.setTag(null);
        this.headerLayout.setTag(null);
        this.bodyLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.answerLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.scoreText.setTag(null);
        this.hintText.setTag(null);
        this.dividerTwo.setTag(null);
        this.continueButton.setTag(null);
        this.explanationText.setTag(null);
        this.overlayView.setTag(null);
        this.iconImage.setTag(null);
        this.statusText.setTag(null);
        this.spacer.setTag(null);
        this.progressLayout.setTag(null);
        this.progressBar.setTag(null);
        this.questionText.setTag(null);
        this.skipButton.setTag(null);
        this.separator.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the root.
        setRootTag(root);
        // listeners
        mCallback2 = new com.obveza.click.listener.ClickListener(this, 2);
        mCallback1 = new com.obveza.click.listener.ClickListener(this, 1);
        mCallback6 = new com.obveza.click.listener.ClickListener(this, 6);
        mCallback5 = new com.obveza.click.listener.ClickListener(this, 5);
        mCallback4 = new com.obveza.click.listener.ClickListener(this, 4);
        mCallback3 = new com.obveza.click.listener.ClickListener(this, 3);
        // Runs after every listener exists, so the first pass can attach all six. That pass sees
        // flags equal to 0x80.
        invalidateAll();
    }
    /**
     * Replaces the flags with exactly 0x80 rather than ORing, and drops any pending bits. Every
     * mask tested in executeBindings includes 0x80, so the next pass refreshes every view, sets
     * the option heights and attaches the listeners. Called from the constructor, it also
     * overwrites the field's starting value of -1.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, from a setter or invalidateAll until the next executeBindings
        // clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each setter stores its value, sets its own bit under the lock, and announces the property id
     * that setVariable also uses for it. It then requests a rebind. The bits are 0x1 card, 0x2
     * study view model, 0x4 colors, 0x8 study answer, 0x10 max score, 0x20 score and 0x40 ratio. A
     * card change refreshes the question, the explanation, the option texts, the row visibilities
     * and the backgrounds.
     */
    @Override
    public void setCard(com.obveza.shared.models.DrivingTheoryCard Card) {
        this.card = Card;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    /**
     * The 0x2 bit is in none of the masks tested in executeBindings, so a new study view model
     * changes no view. The click cases read the field when a tap arrives.
     */
    @Override
    public void setStudyViewModel(com.obveza.learn.study.StudyFragment studyFragment) {
        this.studyViewModel = studyFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * colors holds the answer option index shown in each slot. Entry 0 drives headerLayout and
     * titleText, 1 bodyLayout and subtitleText, 2 footerLayout and scoreText, and 3 answerLayout
     * and hintText. A change refreshes the slot texts and the backgrounds.
     */
    @Override
    public void setColors(int[] Color) {
        this.colors = Color;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * The study answer drives the most views. Mask 0x88 covers the elevations and the skip,
     * continue, explanation and divider visibilities, and 0xad the backgrounds. Together with
     * maxScore, 0x98 covers the continue text and the statusText and spacer visibility.
     */
    @Override
    public void setStudyAnswer(com.obveza.learn.study.StudyState state) {
        this.studyAnswer = state;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    /**
     * maxScore feeds the due-interval text in statusText (mask 0x90). Together with the study
     * answer it also feeds the continue text and the answer visibility (0x98).
     */
    @Override
    public void setMaxScore(Integer maxScore) {
        this.maxScore = maxScore;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    /**
     * score is used only for the option background colors, under mask 0xad.
     */
    @Override
    public void setScore(Integer Score) {
        this.score = Score;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * ratio drives only the progress bar, under mask 0xc0.
     */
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
     * Maps a property id to its setter and returns false for any other id, leaving all state as it
     * was. A value of the wrong type under a known id makes the cast throw ClassCastException;
     * null passes every cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (28 == variableId) {
            setCard((com.obveza.shared.models.DrivingTheoryCard) variable);
        } else if (8 == variableId) {
            setStudyViewModel((com.obveza.learn.study.StudyFragment) variable);
        } else if (16 == variableId) {
            setColors((int[]) variable);
        } else if (17 == variableId) {
            setStudyAnswer((com.obveza.learn.study.StudyState) variable);
        } else if (25 == variableId) {
            setMaxScore((Integer) variable);
        } else if (5 == variableId) {
            setScore((Integer) variable);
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
        // Swaps the pending bits out under the lock. A setter that runs during this pass sets a
        // fresh bit and triggers another pass instead of being lost. Fields are read into locals
        // once below.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DrivingTheoryCard card = this.card;
        com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
        int[] colors = this.colors;
        com.obveza.learn.study.StudyState studyAnswer = this.studyAnswer;
        Integer maxScore = this.maxScore;
        Integer score = this.score;
        Float ratio = this.ratio;
        // Every derived value starts at a default and is recomputed only when its mask matches.
        // Each write further down is gated by the same mask as the value it uses.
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
        int graphicBackgroundAnswerColor8 = 0;
        boolean hasTexts = false;
        int option1 = 0;
        int option2 = 0;
        int option3 = 0;
        int option4 = 0;
        int bottomImageVisibility = 0;
        int option2BackgroundColor = 0;
        int option3BackgroundColor = 0;
        String option3Text = null;
        String option4Text = null;
        String option1Text = null;
        String option2Text = null;
        float option1Elevation = 0.0f;
        int textAnswerVisibility = 0;
        int option1BackgroundColor = 0;
        float option4Elevation = 0.0f;
        float option2Elevation = 0.0f;
        float option3Elevation = 0.0f;
        int statusTextVisibility = 0;
        int actionButtonVisibility = 0;
        int lowResImageAnswerOptionsVisibility = 0;

        // 0xad covers card, colors, study answer, score and full refresh, which are all the inputs
        // of the option texts and option backgrounds.
        if ((dirtyFlags & 0xadL) != 0) {


            // Card fields are re-read only on a card change or a full refresh. A null card yields
            // null for each field, which leaves both option rows and iconImage hidden below.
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
            // Bits above 0x80 live only in this local copy and record which branch a condition
            // took, so later blocks compute only what that branch needs. 0x20000 means the image
            // option list is non-null and its size must be read.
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
                bottomImageVisibility = (cardLowResImageNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            // The text option list is re-read on a colors change as well, because the slot texts
            // come from it. The null test and the size bit need only the card bits.
            if ((dirtyFlags & 0x85L) != 0) {


                    // read card != null ? card.textAnswerOptions() : null
                    cardTextAnswerOptions = ((card) != null) ? card.textAnswerOptions() : null;
                if ((dirtyFlags & 0x81L) != 0) {
                            // read card.textAnswerOptions() != null
                        cardTextAnswerOptionsNotNull = (cardTextAnswerOptions) != (null);
                // 0x8000 means the text option list is non-null, so its size is read further down.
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
            // option1 to option4 take entries 3, 2, 1 and 0 of colors, in that order. getFromArray
            // gives 0 for an index past the end, so an array shorter than four points the missing
            // slots at option 0. With colors null, all four stay 0.
            if(colors != null) {
                option1 = getFromArray(colors, 3);
                option2 = getFromArray(colors, 2);
                option3 = getFromArray(colors, 1);
                option4 = getFromArray(colors, 0);
            }
            if ((dirtyFlags & 0x85L) != 0) {

                // For example, colors {2, 0, 3, 1} shows option 2 in titleText, 0 in subtitleText,
                // 3 in scoreText and 1 in hintText. getFromList gives null for an index outside the
                // list. With colors null every slot reads entry 0.
                if(cardTextAnswerOptions != null) {
                    // read card.textAnswerOptions().get(colors[i]) for each option
                    option3Text = getFromList(cardTextAnswerOptions, option1);
                    option4Text = getFromList(cardTextAnswerOptions, option2);
                    option1Text = getFromList(cardTextAnswerOptions, option3);
                    option2Text = getFromList(cardTextAnswerOptions, option4);
                }
            }
        }

            // 0xbd adds maxScore to the 0xad inputs. Inside it, the elevations need only the
            // study-answer bits (0x88) and the backgrounds the 0xad set.
            if ((dirtyFlags & 0xbdL) != 0) {

            // equals is called on the constant, so a null study answer counts as not studying.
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
                option4Elevation = (studyAnswerStudying) ? (answerLayout.getResources().getDimension(R.dimen.answer_option_studying_elevation)) : (answerLayout.getResources().getDimension(R.dimen.answer_option_studied_elevation));
                // While studying, all four option containers take the studying elevation; any
                // other state gives them the studied one. The same two dimension resources are
                // read each time, only through different views.
                option1Elevation = (studyAnswerStudying) ? (headerLayout.getResources().getDimension(R.dimen.answer_option_studying_elevation)) : (headerLayout.getResources().getDimension(R.dimen.answer_option_studied_elevation));
                // read studyAnswer is STUDYING ? View.GONE : View.VISIBLE
                statusTextVisibility = (studyAnswerStudying) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                option2Elevation = (studyAnswerStudying) ? (bodyLayout.getResources().getDimension(R.dimen.answer_option_studying_elevation)) : (bodyLayout.getResources().getDimension(R.dimen.answer_option_studied_elevation));
                // read studyAnswer is STUDYING ? View.VISIBLE : View.GONE
                actionButtonVisibility = (studyAnswerStudying) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                option3Elevation = (studyAnswerStudying) ? (footerLayout.getResources().getDimension(R.dimen.answer_option_studying_elevation)) : (footerLayout.getResources().getDimension(R.dimen.answer_option_studied_elevation));
            }
            // getAnswerOptionColor receives each slot's answer option index, not the slot number,
            // so a color follows its option wherever colors places it. Its result becomes a
            // background resource id below: option1 goes to answerLayout, option2 to footerLayout,
            // option3 to bodyLayout and option4 to headerLayout.
            if ((dirtyFlags & 0xadL) != 0) {

                // read StudyUtils.getAnswerOptionColor(studyAnswer, card, score, option)
                option1BackgroundColor = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, score, option1);
                graphicBackgroundAnswerColor8 = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, score, option2);

                option2BackgroundColor = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, score, option3);
                option3BackgroundColor = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, score, option4);
            }
            }

        // 0x98 is a study-answer or maxScore change. The due-interval text depends on maxScore
        // alone, so it is recomputed only under 0x90.
        if (((dirtyFlags & 0x98L) != 0)) {


                if (((dirtyFlags & 0x90L) != 0)) {

                        // read StudyUtils.formatDueInterval(maxScore, getRoot().getContext())
                        dueIntervalText = com.obveza.learn.study.StudyUtils.formatDueInterval(maxScore, getRoot().getContext());
                }


                // read StudyUtils.getContinueButtonText(studyAnswer, maxScore, getRoot().getContext())
                continueButtonText = com.obveza.learn.study.StudyUtils.getContinueButtonText(studyAnswer, maxScore, getRoot().getContext());
                // read StudyUtils.getAnswerVisibility(studyAnswer, maxScore)
                answerVisibility = com.obveza.learn.study.StudyUtils.getAnswerVisibility(studyAnswer, maxScore);
        }
        // Fires on a ratio change or a full refresh.
        if (((dirtyFlags & 0xc0L) != 0)) {

                // read StudyUtils.floatOrZero(ratio)
                ratioValue = com.obveza.learn.study.StudyUtils.floatOrZero(ratio);
        }
        // Reached only when the branch bit was set above on this pass, that is when the image
        // option list is non-null. The null check still guards size(). A list of size 0 leaves
        // hasImages false.
        if ((dirtyFlags & 0x20000L) != 0) {
                // read card.lowResImageAnswerOptions().size()
                cardLowResImageAnswerOptionsLength = (cardLowResImageAnswerOptions != null) ? cardLowResImageAnswerOptions.size() : 0;
                hasImages = cardLowResImageAnswerOptionsLength > 0;
        }
        if ((dirtyFlags & 0x8000L) != 0) {
                // read card.textAnswerOptions().size()
                cardTextAnswerOptionsLength = (cardTextAnswerOptions != null) ? cardTextAnswerOptions.size() : 0;
                hasTexts = cardTextAnswerOptionsLength > 0;
        }
        // hasTexts and hasImages are forced false when their list is null, so a null list and an
        // empty list both hide the matching views. For example, four text options with null image
        // options show the four text slots and hide the four images.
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

        // questionText shows the question and explanationText the explanation. iconImage is shown
        // only when the card has a lowResImage.
        if ((dirtyFlags & 0x81L) != 0) {
            // api target 1

            this.topImage.setVisibility(lowResImageAnswerOptionsVisibility);
            this.leftImage.setVisibility(lowResImageAnswerOptionsVisibility);
            this.rightImage.setVisibility(lowResImageAnswerOptionsVisibility);
            this.bottomImage.setVisibility(lowResImageAnswerOptionsVisibility);
            // titleText, subtitleText, scoreText and hintText are the four text option slots. They
            // appear together, and only when the text option list is non-empty.
            this.titleText.setVisibility(textAnswerVisibility);
            this.subtitleText.setVisibility(textAnswerVisibility);
            this.scoreText.setVisibility(textAnswerVisibility);
            this.hintText.setVisibility(textAnswerVisibility);
            TextViewBindingAdapter.setText(this.explanationText, cardExplanation);
            this.iconImage.setVisibility(bottomImageVisibility);
            TextViewBindingAdapter.setText(this.questionText, cardQuestion);
        }
        // Only a full refresh sets the option heights and attaches the listeners; later passes
        // leave both in place. All four option containers get the same height from
        // getLargeScaledPx.
        if ((dirtyFlags & 0x80L) != 0) {
            // api target 1

            com.obveza.learn.study.StudyUtils.setViewHeight(this.headerLayout, com.obveza.learn.study.StudyUtils.getLargeScaledPx(getRoot().getContext()));
            // headerLayout uses code 2 (colors[0]), bodyLayout code 3 (colors[1]), footerLayout
            // code 4 (colors[2]) and answerLayout code 5 (colors[3]). Continue uses code 6 and
            // skip uses code 1.
            this.headerLayout.setOnClickListener(mCallback2);

            com.obveza.learn.study.StudyUtils.setViewHeight(this.bodyLayout, com.obveza.learn.study.StudyUtils.getLargeScaledPx(getRoot().getContext()));
            this.bodyLayout.setOnClickListener(mCallback3);

            com.obveza.learn.study.StudyUtils.setViewHeight(this.footerLayout, com.obveza.learn.study.StudyUtils.getLargeScaledPx(getRoot().getContext()));
            this.footerLayout.setOnClickListener(mCallback4);

            com.obveza.learn.study.StudyUtils.setViewHeight(this.answerLayout, com.obveza.learn.study.StudyUtils.getLargeScaledPx(getRoot().getContext()));
            this.answerLayout.setOnClickListener(mCallback5);

            ((Button) this.continueButton).setOnClickListener(mCallback6);
            this.skipButton.setOnClickListener(mCallback1);
        }
        // Studying shows only the skip button. Any other state, null included, hides skip and
        // shows the continue button, explanation, overlay and dividers.
        if ((dirtyFlags & 0x88L) != 0) {
            // api target 1

            this.dividerTwo.setVisibility(statusTextVisibility);
            ((Button) this.continueButton).setVisibility(statusTextVisibility);
            this.explanationText.setVisibility(statusTextVisibility);
            this.overlayView.setVisibility(statusTextVisibility);
            this.skipButton.setVisibility(actionButtonVisibility);
            this.separator.setVisibility(statusTextVisibility);
        }
        // View.setElevation exists from API 21, so older devices skip this step.
        if ((dirtyFlags & 0x88L) != 0) {
            // api target 21

            if(getBuildSdkInt() >= 21) {
                this.headerLayout.setElevation(option1Elevation);
                this.bodyLayout.setElevation(option2Elevation);
                this.footerLayout.setElevation(option3Elevation);
                this.answerLayout.setElevation(option4Elevation);
            }
        }
        // Each container's background belongs to the option index shown in it. This matches the
        // slot text set just below and the index sent when the container is tapped.
        if ((dirtyFlags & 0xadL) != 0) {
            // api target 1

            this.headerLayout.setBackgroundResource(option3BackgroundColor);
            this.bodyLayout.setBackgroundResource(option2BackgroundColor);
            this.footerLayout.setBackgroundResource(graphicBackgroundAnswerColor8);
            this.answerLayout.setBackgroundResource(option1BackgroundColor);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.titleText, option2Text);
            TextViewBindingAdapter.setText(this.subtitleText, option1Text);
            TextViewBindingAdapter.setText(this.scoreText, option4Text);
            TextViewBindingAdapter.setText(this.hintText, option3Text);
        }
        // continueButton's visibility comes from the 0x88 block above, so its text is kept current
        // here even while it is hidden.
        if ((dirtyFlags & 0x98L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText((Button) this.continueButton, continueButtonText);
            this.statusText.setVisibility(answerVisibility);
            this.spacer.setVisibility(answerVisibility);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.statusText, dueIntervalText);
        }
        // setProgressBarValue takes a primitive float, so the nullable ratio goes through
        // floatOrZero first.
        if ((dirtyFlags & 0xc0L) != 0) {
            // api target 1

            com.obveza.learn.study.StudyUtils.setProgressBarValue(this.progressBar, ratioValue);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int requestCode, android.view.View clickedView) {
        DrivingTheoryCard card;
        com.obveza.learn.study.StudyFragment studyViewModel;
        int[] colors;
        com.obveza.learn.study.StudyState studyAnswer;
        boolean studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors;
        boolean colorsBoolean;
        boolean studyViewModelNull;
        // requestCode is the number the tapped view's ClickListener was built with. Each case
        // reads the fields at tap time and does nothing when the study view model is unset.
        switch (requestCode) {
                // Skip is forwarded with the current card, which may be null.
                case 1: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                    studyViewModelNull = ((studyViewModel) != null);
                    if (studyViewModelNull) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                    studyViewModel.onSkipClick(card);
                    }
                    break;
                }
                // Option taps send the answer option index shown in the slot, not the slot number.
                // With colors {2, 0, 3, 1}, tapping bodyLayout (code 3) sends 0. A null colors
                // array drops the tap, and an array too short for the index sends 0 through
                // getFromArray.
                case 2: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            colors = this.colors;
                    // studyViewModel != null
                    studyViewModelNull = ((studyViewModel) != null);
                    // colors != null
                    colorsBoolean = ((colors) != null);
                    studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors = (studyViewModelNull) && (colorsBoolean);
                    if (studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            colors = this.colors;
                    // studyViewModel.onAnswerOptionClick(card, colors[0])
                    studyViewModel.onAnswerOptionClick(card, java.lang.Integer.valueOf(getFromArray(colors, 0)));
                    }
                    break;
                }
                case 3: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            colors = this.colors;
                    // studyViewModel != null
                    studyViewModelNull = ((studyViewModel) != null);
                    // colors != null
                    colorsBoolean = ((colors) != null);
                    studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors = (studyViewModelNull) && (colorsBoolean);
                    if (studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            colors = this.colors;
                    // studyViewModel.onAnswerOptionClick(card, colors[1])
                    studyViewModel.onAnswerOptionClick(card, java.lang.Integer.valueOf(getFromArray(colors, 1)));
                    }
                    break;
                }
                case 4: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            colors = this.colors;
                    // studyViewModel != null
                    studyViewModelNull = ((studyViewModel) != null);
                    // colors != null
                    colorsBoolean = ((colors) != null);
                    studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors = (studyViewModelNull) && (colorsBoolean);
                    if (studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            colors = this.colors;
                    // studyViewModel.onAnswerOptionClick(card, colors[2])
                    studyViewModel.onAnswerOptionClick(card, java.lang.Integer.valueOf(getFromArray(colors, 2)));
                    }
                    break;
                }
                case 5: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            colors = this.colors;
                    // studyViewModel != null
                    studyViewModelNull = ((studyViewModel) != null);
                    // colors != null
                    colorsBoolean = ((colors) != null);
                    studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors = (studyViewModelNull) && (colorsBoolean);
                    if (studyViewModelOnAnswerOptionClickStudyAnswerFragmentJavaLangIntegerColors) {
                        card = this.card;
                            studyViewModel = this.studyViewModel;
                            colors = this.colors;
                    // studyViewModel.onAnswerOptionClick(card, colors[3])
                    studyViewModel.onAnswerOptionClick(card, java.lang.Integer.valueOf(getFromArray(colors, 3)));
                    }
                    break;
                }
                // Continue goes to onGoodClick only when the study answer equals CORRECT. Every
                // other state, including null, goes to onIncorrectContinueClick.
                case 6: {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            studyAnswer = this.studyAnswer;
                    // studyViewModel != null
                    studyViewModelNull = ((studyViewModel) != null);
                    if ((com.obveza.learn.study.StudyState.CORRECT) != null) {
                    if ((com.obveza.learn.study.StudyState.CORRECT).equals(studyAnswer)) {
                        if (studyViewModelNull) {
                            card = this.card;
                            studyViewModel = this.studyViewModel;
                            studyViewModel.onGoodClick(card);
                        }
                        }
                        else {
                    if (studyViewModelNull) {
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
