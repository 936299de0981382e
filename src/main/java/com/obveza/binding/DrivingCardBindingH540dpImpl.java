package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obveza.R;
import com.obveza.click.listener.ClickListener;
import com.obveza.learn.study.StudyFragment;
import com.obveza.learn.study.StudyState;
import com.obveza.learn.study.StudyUtils;
import com.obveza.shared.models.DrivingTheoryCard;

import java.util.List;

/**
 * Generated-style data binding for a study card: seven setters each set one dirty bit, and
 * executeBindings pushes only the views that depend on the bits set since the last pass, while bit
 * 0x80 means "rebind everything".
 */
public class DrivingCardBindingH540dpImpl extends DrivingCardBindingBase implements ClickListener.ClickHandler {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Index 24 is the scroll view, which has no binding expression and is looked up by id only, so
    // it is the last of the 25 slots passed to mapBindings.
    sViewsWithIds.put(R.id.text_box_scroll, 24);
  }

  private long mDirtyFlags = -1L;
  private final View.OnClickListener mCallback5;
  private final View.OnClickListener mCallback6;
  private final View.OnClickListener mCallback2;
  private final View.OnClickListener mCallback4;
  private final View.OnClickListener mCallback3;
  private final View.OnClickListener mCallback1;

  public DrivingCardBindingH540dpImpl(DataBindingComponent bindingComponent, View root) {
    // 25 is the number of binding slots, indices 0 to 24; each index is cast to a fixed view type
    // in the private constructor, so changing the layout means changing both sides together.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }

  private DrivingCardBindingH540dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order must match the base class constructor exactly; the null slots are base fields
    // that this layout variant does not contain.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[23]
        , (ImageView) bindings[12]
        , (ImageView) bindings[15]
        , (ImageView) bindings[18]
        , (ImageView) bindings[21]
        , (ConstraintLayout) bindings[10]
        , (ConstraintLayout) bindings[13]
        , (ConstraintLayout) bindings[16]
        , (ConstraintLayout) bindings[19]
        , (TextView) bindings[11]
        , (TextView) bindings[14]
        , (TextView) bindings[17]
        , (TextView) bindings[20]
        , null
        , null
        , null
        , (View) bindings[22]
        , (TextView) bindings[5]
        , (View) bindings[4]
        , null
        , (ImageView) bindings[3]
        , (TextView) bindings[7]
        , (View) bindings[6]
        , (ConstraintLayout) bindings[0]
        , (RoundCornerProgressBar) bindings[1]
        , (TextView) bindings[2]
        , (Button) bindings[8]
        , (View) bindings[9]
        , null
        , (NestedScrollView) bindings[24]
    );
    // Tags are cleared so the data binding tags left by the layout inflater are not mistaken for
    // user tags later.
    this.adBanner.setTag(null);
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
    // The integer ids here are the sourceId values switched on in onItemClick; ids 2 to 5 map to
    // answer slots 0 to 3.
    this.mCallback5 = new ClickListener(this, 5);
    this.mCallback6 = new ClickListener(this, 6);
    this.mCallback2 = new ClickListener(this, 2);
    this.mCallback4 = new ClickListener(this, 4);
    this.mCallback3 = new ClickListener(this, 3);
    this.mCallback1 = new ClickListener(this, 1);
    // Sets the full-rebind bit so the first executeBindings pass fills every view even if no
    // setter is ever called.
    invalidateAll();
  }

  // 0x80 requests a full rebind; the lower bits track the single variables
  public void invalidateAll() {
    synchronized (this) {
      // 128 is 0x80, one bit above the seven setter bits 0x1 to 0x40, so it overlaps none of them.
      mDirtyFlags = 128L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any remaining bit, including the full-rebind bit, means executeBindings still has work to
      // do.
      return mDirtyFlags != 0L;
    }
  }

  @Override
  public void setCard(DrivingTheoryCard card) {
    this.card = card;
    synchronized (this) {
      // Bit 0x1 marks the card; masks later in executeBindings that include 0x1 (0x81, 0x85, 0xad,
      // 0xbd) pick up a card change.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(28);
    super.requestRebind();
  }

  @Override
  public void setStudyViewModel(StudyFragment studyViewModel) {
    this.studyViewModel = studyViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setAnswerOrder(int[] answerOrder) {
    // The answerOrder array holds indices into the card's answer option lists, one per on-screen
    // slot 0 to 3, and is read by both executeBindings and onItemClick.
    this.answerOrder = answerOrder;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  public void setStudyAnswer(StudyState studyAnswer) {
    this.studyAnswer = studyAnswer;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }

  @Override
  public void setInterval(Integer interval) {
    // This value is passed as interval to the due interval, continue button and answer visibility
    // helpers under bit 0x10.
    this.interval = interval;
    synchronized (this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public void setSelectedAnswer(Integer selectedAnswer) {
    this.selectedAnswer = selectedAnswer;
    synchronized (this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void setRatio(Float ratio) {
    this.ratio = ratio;
    synchronized (this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (28 == variableId) {
      setCard((DrivingTheoryCard) variable);
    } else if (8 == variableId) {
      setStudyViewModel((StudyFragment) variable);
    } else if (16 == variableId) {
      setAnswerOrder((int[]) variable);
    } else if (17 == variableId) {
      setStudyAnswer((StudyState) variable);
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
    long dirtyFlags;
    synchronized (this) {
      // The flags are copied and cleared under the lock, so a setter that runs during this pass
      // sets a fresh bit and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    DrivingTheoryCard card = this.card;
    StudyFragment studyViewModel = this.studyViewModel;
    int[] answerOrder = this.answerOrder;
    StudyState studyAnswer = this.studyAnswer;
    Integer interval = this.interval;
    Integer selectedAnswer = this.selectedAnswer;
    Float ratio = this.ratio;

    List<String> cardLowResImageAnswerOptions;
    boolean hasLowResImageAnswerOptions;
    boolean hasTextAnswerOptions;
    int intAtColors3;
    int intAtColors2;
    int intAtColors1;
    int intAtColors0;
    List<String> cardTextAnswerOptions;
    String option3Text;
    String cardExplanation;
    String cardQuestion;
    String option2Text;
    String option1Text;
    String option0Text;
    int iconImageVisibility;

    // 0xad is 0x80 | 0x20 | 0x8 | 0x4 | 0x1: full rebind, selectedAnswer, state, answerOrder or
    // card; all of these feed the option texts or backgrounds below.
    if ((dirtyFlags & 0xadL) != 0L) {
      if ((dirtyFlags & 0x81L) != 0L) {
        String cardLowResImage;
        if (card != null) {
          cardLowResImageAnswerOptions = card.lowResImageAnswerOptions();
          cardLowResImage = card.lowResImage();
          cardExplanation = card.explanation();
          cardQuestion = card.question();
        } else {
          cardLowResImageAnswerOptions = null;
          cardLowResImage = null;
          cardExplanation = null;
          cardQuestion = null;
        }
        // A null list from the card counts as "no options of that kind"; an empty list still
        // counts as present here and is filtered by the size check further down.
        hasLowResImageAnswerOptions = cardLowResImageAnswerOptions != null;
        boolean hasLowResImage = cardLowResImage != null;
        if ((dirtyFlags & 0x81L) != 0L) {
          if (hasLowResImageAnswerOptions) {
            // Bits from 0x100 upward are scratch flags used only inside this pass to record which
            // branch was taken; they never reach mDirtyFlags because the local copy is never
            // written back.
            dirtyFlags |= 0x20000L;
          } else {
            dirtyFlags |= 0x10000L;
          }
        }
        if ((dirtyFlags & 0x81L) != 0L) {
          if (hasLowResImage) {
            dirtyFlags |= 0x20000000L;
          } else {
            dirtyFlags |= 0x10000000L;
          }
        }
        // The card icon is hidden entirely, not just left empty, when the card has no low-res
        // image.
        iconImageVisibility = hasLowResImage ? View.VISIBLE : View.GONE;
      } else {
        cardLowResImageAnswerOptions = null;
        iconImageVisibility = View.VISIBLE;
        cardExplanation = null;
        cardQuestion = null;
        hasLowResImageAnswerOptions = false;
      }

      if ((dirtyFlags & 0x85L) != 0L) {
        if (card != null) {
          cardTextAnswerOptions = card.textAnswerOptions();
        } else {
          cardTextAnswerOptions = null;
        }
        if ((dirtyFlags & 0x81L) != 0L) {
          hasTextAnswerOptions = cardTextAnswerOptions != null;
          if ((dirtyFlags & 0x81L) != 0L) {
            if (hasTextAnswerOptions) {
              dirtyFlags |= 0x8000L;
            } else {
              dirtyFlags |= 0x4000L;
            }
          }
        } else {
          hasTextAnswerOptions = false;
        }
      } else {
        hasTextAnswerOptions = false;
        cardTextAnswerOptions = null;
      }

      // Slots fall back to index 0 when answerOrder is null, so with a text option list all four
      // slots show the first option.
      if (answerOrder != null) {
        intAtColors3 = getFromArray(answerOrder, 3);
        intAtColors2 = getFromArray(answerOrder, 2);
        intAtColors1 = getFromArray(answerOrder, 1);
        intAtColors0 = getFromArray(answerOrder, 0);
      } else {
        intAtColors3 = 0;
        intAtColors2 = 0;
        intAtColors1 = 0;
        intAtColors0 = 0;
      }

      if ((dirtyFlags & 0x85L) != 0L && cardTextAnswerOptions != null) {
        // getFromList gives null for a slot index outside the text option list.
        option3Text = getFromList(cardTextAnswerOptions, intAtColors3);
        option2Text = getFromList(cardTextAnswerOptions, intAtColors2);
        option1Text = getFromList(cardTextAnswerOptions, intAtColors1);
        option0Text = getFromList(cardTextAnswerOptions, intAtColors0);
      } else {
        option2Text = null;
        option0Text = null;
        option1Text = null;
        option3Text = null;
      }
    } else {
      intAtColors3 = 0;
      intAtColors2 = 0;
      intAtColors1 = 0;
      intAtColors0 = 0;
      cardTextAnswerOptions = null;
      cardExplanation = null;
      iconImageVisibility = View.VISIBLE;
      cardLowResImageAnswerOptions = null;
      hasTextAnswerOptions = false;
      hasLowResImageAnswerOptions = false;
      option2Text = null;
      cardQuestion = null;
      option0Text = null;
      option1Text = null;
      option3Text = null;
    }

    float ratioFloatOrZero = 0.0f;
    int studyingVisibility;
    int option3Background;
    int option2Background;
    int option1Background;
    float option2Elevation;
    float option3Elevation;
    int studiedVisibility;
    float option1Elevation;
    float option0Elevation;
    int option0Background;
    if ((dirtyFlags & 0xbdL) != 0L) {
      if ((dirtyFlags & 0x88L) != 0L) {
        // Any state other than STUDYING, including a null state, is treated as studied: answer
        // details are shown and the skip button is hidden.
        boolean studying = StudyState.STUDYING.equals(studyAnswer);
        if ((dirtyFlags & 0x88L) != 0L) {
          if (studying) {
            dirtyFlags = dirtyFlags | 0x200L | 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L;
          } else {
            dirtyFlags = dirtyFlags | 0x100L | 0x40000L | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L;
          }
        }
        option3Elevation = studying
            ? this.option3Layout.getResources().getDimension(R.dimen.answer_option_studying_elevation)
            : this.option3Layout.getResources().getDimension(R.dimen.answer_option_studied_elevation);
        option0Elevation = studying
            ? this.option0Layout.getResources().getDimension(R.dimen.answer_option_studying_elevation)
            : this.option0Layout.getResources().getDimension(R.dimen.answer_option_studied_elevation);
        studiedVisibility = studying ? View.GONE : View.VISIBLE;
        option1Elevation = studying
            ? this.option1Layout.getResources().getDimension(R.dimen.answer_option_studying_elevation)
            : this.option1Layout.getResources().getDimension(R.dimen.answer_option_studied_elevation);
        studyingVisibility = studying ? View.VISIBLE : View.GONE;
        option2Elevation = studying
            ? this.option2Layout.getResources().getDimension(R.dimen.answer_option_studying_elevation)
            : this.option2Layout.getResources().getDimension(R.dimen.answer_option_studied_elevation);
      } else {
        studyingVisibility = 0;
        option2Elevation = 0.0f;
        option3Elevation = 0.0f;
        option0Elevation = 0.0f;
        studiedVisibility = 0;
        option1Elevation = 0.0f;
      }

      if ((dirtyFlags & 0xadL) != 0L) {
        // Backgrounds depend on state, card, selectedAnswer and the slot's option index, so they
        // are recomputed whenever any of these bits, or answerOrder, is dirty.
        option3Background = StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, intAtColors3);
        option2Background = StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, intAtColors2);
        option1Background = StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, intAtColors1);
        option0Background = StudyUtils.getAnswerOptionColor(studyAnswer, card, selectedAnswer, intAtColors0);
      } else {
        option0Background = 0;
        option2Background = 0;
        option1Background = 0;
        option3Background = 0;
      }
    } else {
      option0Elevation = 0.0f;
      option0Background = 0;
      option2Elevation = 0.0f;
      option3Elevation = 0.0f;
      studiedVisibility = 0;
      option1Elevation = 0.0f;
      studyingVisibility = 0;
      option2Background = 0;
      option1Background = 0;
      option3Background = 0;
    }

    int statusVisibility;
    String continueButtonText;
    String dueIntervalText;
    if ((dirtyFlags & 0x98L) != 0L) {
      if ((dirtyFlags & 0x90L) != 0L) {
        // The due interval text depends only on interval, so it is computed only under bit 0x10 or
        // a full rebind, while the button text and visibility also need the state bit.
        dueIntervalText = StudyUtils.formatDueInterval(interval, getRoot().getContext());
      } else {
        dueIntervalText = null;
      }
      continueButtonText = StudyUtils.getContinueButtonText(studyAnswer, interval, getRoot().getContext());
      statusVisibility = StudyUtils.getDueIntervalVisibility(studyAnswer, interval);
    } else {
      dueIntervalText = null;
      statusVisibility = 0;
      continueButtonText = null;
    }

    if ((dirtyFlags & 0xc0L) != 0L) {
      // A null ratio becomes 0 so the progress bar is always given a number.
      ratioFloatOrZero = StudyUtils.floatOrZero(ratio);
    }

    // Options are shown only if the list is non-null (scratch bit set above) and also has at least
    // one entry; an empty list hides the slot views.
    boolean showImageAnswerOptions = (dirtyFlags & 0x20000L) != 0L
        && (cardLowResImageAnswerOptions != null ? cardLowResImageAnswerOptions.size() : 0) > 0;
    boolean showTextAnswerOptions = (dirtyFlags & 0x8000L) != 0L
        && (cardTextAnswerOptions != null ? cardTextAnswerOptions.size() : 0) > 0;
    int textAnswerOptionsVisibility;
    int imageAnswerOptionsVisibility;
    if ((dirtyFlags & 0x81L) != 0L) {
      if (!hasTextAnswerOptions) {
        showTextAnswerOptions = false;
      }
      if (!hasLowResImageAnswerOptions) {
        showImageAnswerOptions = false;
      }
      if ((dirtyFlags & 0x81L) != 0L) {
        if (showTextAnswerOptions) {
          dirtyFlags |= 0x2000L;
        } else {
          dirtyFlags |= 0x1000L;
        }
      }
      if ((dirtyFlags & 0x81L) != 0L) {
        if (showImageAnswerOptions) {
          dirtyFlags |= 0x800L;
        } else {
          dirtyFlags |= 0x400L;
        }
      }
      textAnswerOptionsVisibility = showTextAnswerOptions ? View.VISIBLE : View.GONE;
      imageAnswerOptionsVisibility = showImageAnswerOptions ? View.VISIBLE : View.GONE;
    } else {
      imageAnswerOptionsVisibility = 0;
      textAnswerOptionsVisibility = 0;
    }

    // Fixed sizes and click listeners do not depend on any variable, so they are set only on a
    // full rebind.
    if ((dirtyFlags & 0x80L) != 0L) {
      StudyUtils.setViewMinimumHeight(this.adBanner, StudyUtils.getStudyBannerHeight(getRoot().getContext()));
      StudyUtils.setViewHeight(this.option0Layout, StudyUtils.getLargeScaledPx(getRoot().getContext()));
      this.option0Layout.setOnClickListener(mCallback2);
      StudyUtils.setViewHeight(this.option1Layout, StudyUtils.getLargeScaledPx(getRoot().getContext()));
      this.option1Layout.setOnClickListener(mCallback3);
      StudyUtils.setViewHeight(this.option2Layout, StudyUtils.getLargeScaledPx(getRoot().getContext()));
      this.option2Layout.setOnClickListener(mCallback4);
      StudyUtils.setViewHeight(this.option3Layout, StudyUtils.getLargeScaledPx(getRoot().getContext()));
      this.option3Layout.setOnClickListener(mCallback5);
      ((TextView) this.continueButton).setOnClickListener(mCallback6);
      this.skipButton.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x81L) != 0L) {
      this.option0Image.setVisibility(imageAnswerOptionsVisibility);
      this.option1Image.setVisibility(imageAnswerOptionsVisibility);
      this.option2Image.setVisibility(imageAnswerOptionsVisibility);
      this.option3Image.setVisibility(imageAnswerOptionsVisibility);
      this.option0TextView.setVisibility(textAnswerOptionsVisibility);
      this.option1TextView.setVisibility(textAnswerOptionsVisibility);
      this.option2TextView.setVisibility(textAnswerOptionsVisibility);
      this.option3TextView.setVisibility(textAnswerOptionsVisibility);
      TextViewBindingAdapter.setText(this.explanationText, cardExplanation);
      this.questionImage.setVisibility(iconImageVisibility);
      TextViewBindingAdapter.setText(this.questionText, cardQuestion);
    }
    if ((dirtyFlags & 0x88L) != 0L) {
      // View elevation needs API 21; on older builds only the visibility changes apply.
      if (getBuildSdkInt() >= 21) {
        this.option0Layout.setElevation(option0Elevation);
        this.option1Layout.setElevation(option1Elevation);
        this.option2Layout.setElevation(option2Elevation);
        this.option3Layout.setElevation(option3Elevation);
      }
      ((TextView) this.continueButton).setVisibility(studiedVisibility);
      this.explanationText.setVisibility(studiedVisibility);
      this.explanationDivider.setVisibility(studiedVisibility);
      this.skipButton.setVisibility(studyingVisibility);
      this.separator.setVisibility(studiedVisibility);
    }
    if ((dirtyFlags & 0xadL) != 0L) {
      // Slot 0 uses option0Layout and slot 3 uses option3Layout; this order must match the click
      // listeners set above so a click reports the same option whose color is shown.
      this.option0Layout.setBackgroundResource(option0Background);
      this.option1Layout.setBackgroundResource(option1Background);
      this.option2Layout.setBackgroundResource(option2Background);
      this.option3Layout.setBackgroundResource(option3Background);
    }
    if ((dirtyFlags & 0x85L) != 0L) {
      TextViewBindingAdapter.setText(this.option0TextView, option0Text);
      TextViewBindingAdapter.setText(this.option1TextView, option1Text);
      TextViewBindingAdapter.setText(this.option2TextView, option2Text);
      TextViewBindingAdapter.setText(this.option3TextView, option3Text);
    }
    if ((dirtyFlags & 0x98L) != 0L) {
      TextViewBindingAdapter.setText((TextView) this.continueButton, continueButtonText);
      this.dueIntervalTextView.setVisibility(statusVisibility);
      this.spacer.setVisibility(statusVisibility);
    }
    if ((dirtyFlags & 0x90L) != 0L) {
      TextViewBindingAdapter.setText(this.dueIntervalTextView, dueIntervalText);
    }
    if ((dirtyFlags & 0xc0L) != 0L) {
      StudyUtils.setProgressBarValue(this.progressBar, ratioFloatOrZero);
    }
  }

  // Listener Stub Implementations
  @Override
  public final void onItemClick(int sourceId, View callbackArg_0) {
    switch (sourceId) {
      case 1: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        if (studyViewModel != null) {
          studyViewModel.onSkipClick(card);
        }
        break;
      }
      case 2: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        int[] answerOrder = this.answerOrder;
        // Clicks are ignored until both the fragment and the answerOrder array are set, so an early
        // tap does nothing instead of failing.
        if (studyViewModel != null && answerOrder != null) {
          studyViewModel.onAnswerOptionClick(card, getFromArray(answerOrder, 0));
        }
        break;
      }
      case 3: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        int[] answerOrder = this.answerOrder;
        if (studyViewModel != null && answerOrder != null) {
          studyViewModel.onAnswerOptionClick(card, getFromArray(answerOrder, 1));
        }
        break;
      }
      case 4: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        int[] answerOrder = this.answerOrder;
        if (studyViewModel != null && answerOrder != null) {
          studyViewModel.onAnswerOptionClick(card, getFromArray(answerOrder, 2));
        }
        break;
      }
      case 5: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        int[] answerOrder = this.answerOrder;
        if (studyViewModel != null && answerOrder != null) {
          studyViewModel.onAnswerOptionClick(card, getFromArray(answerOrder, 3));
        }
        break;
      }
      case 6: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        StudyState studyAnswer = this.studyAnswer;
        // After a correct answer this button reports a good result; in any other state, including
        // null, it continues past an incorrect answer.
        if (StudyState.CORRECT != null) {
          if (StudyState.CORRECT.equals(studyAnswer)) {
            if (studyViewModel != null) {
              studyViewModel.onGoodClick(card);
            }
            break;
          }
          if (studyViewModel != null) {
            studyViewModel.onIncorrectContinueClick(card);
          }
        }
        break;
      }
      default:
        break;
    }
  }
}
