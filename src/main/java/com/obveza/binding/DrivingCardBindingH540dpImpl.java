/*
 * Binds a driving theory study card to a layout with four answer slots, a question, an
 * explanation, a progress bar and continue and skip buttons, using the Android data binding
 * library. Each of the seven setters stores its value, sets its own low bit in mDirtyFlags and
 * asks for a rebind. executeBindings then takes and clears those bits under the object lock and
 * updates only the views that depend on a changed value, while bit 0x80 makes it update every
 * view. The colors array maps each slot to an index into the card's text answer options, and that
 * same index is what a slot click reports. Clicks reach onItemClick through ClickListener objects
 * carrying source ids 1 to 6, which forward them to the StudyFragment when one is set.
 */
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

public class DrivingCardBindingH540dpImpl extends DrivingCardBindingBase implements ClickListener.ClickHandler {

  /**
   * No included layouts are bound, so mapBindings gets null here.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps a view id to its slot in the bindings array, so the scroll view can be found without a
   * binding tag.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Index 24 is the last of the 25 slots, and it is passed last to the super constructor.
    sViewsWithIds.put(R.id.text_box_scroll, 24);
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll then narrows it to the full-rebind
   * bit before the first pass.
   */
  private long mDirtyFlags = -1L;
  /**
   * Each listener carries a source id (1 to 6) that onItemClick switches on; the field name tells
   * which view it is attached to in executeBindings.
   */
  private final View.OnClickListener option4Listener;
  private final View.OnClickListener answerListener;
  private final View.OnClickListener option1Listener;
  private final View.OnClickListener option3Listener;
  private final View.OnClickListener option2Listener;
  private final View.OnClickListener cardListener;

  /**
   * Builds the 25-slot bindings array from the inflated root and hands it to the private
   * constructor.
   */
  public DrivingCardBindingH540dpImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }

  private DrivingCardBindingH540dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views are passed by their index in the bindings array, and null fills each slot this layout
    // does not bind.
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
    // Clears the tags the binding layout put on each view so they are not mistaken for unbound
    // views later.
    this.frameLayout.setTag(null);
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
    setRootTag(root);
    // The listeners are created once here and attached only during a full rebind, which
    // invalidateAll below guarantees for the first pass.
    this.option4Listener = new ClickListener(this, 5);
    this.answerListener = new ClickListener(this, 6);
    this.option1Listener = new ClickListener(this, 2);
    this.option3Listener = new ClickListener(this, 4);
    this.option2Listener = new ClickListener(this, 3);
    this.cardListener = new ClickListener(this, 1);
    // Marks everything dirty so the first executeBindings sets heights, listeners, texts and
    // visibilities.
    invalidateAll();
  }

  // 0x80 requests a full rebind; the lower bits track the single variables
  public void invalidateAll() {
    // Replaces any pending bits with just 0x80, which every branch in executeBindings tests, so
    // one pass refreshes every view.
    synchronized (this) {
      mDirtyFlags = 128L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Any remaining bit, including the full-rebind bit set right after construction, means a pass
    // is still owed.
    synchronized (this) {
      return mDirtyFlags != 0L;
    }
  }

  @Override
  public void setCard(DrivingTheoryCard card) {
    // The field is written before the bit is set, so a pass that sees the bit also sees the new
    // value; bit 0x1 drives the question, explanation, icon, option texts and option backgrounds.
    this.card = card;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // The id passed here is the same one setVariable accepts for this value.
    notifyPropertyChanged(28);
    super.requestRebind();
  }

  @Override
  public void setStudyViewModel(StudyFragment studyViewModel) {
    this.studyViewModel = studyViewModel;
    synchronized (this) {
      // No branch in executeBindings tests bit 0x2, so a new view model changes no view;
      // onItemClick reads the field at click time.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setColors(int[] colors) {
    this.colors = colors;
    synchronized (this) {
      // Bit 0x4 reruns the option texts and backgrounds, because each colors entry picks the text
      // and colour for one slot.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  public void setStudyAnswer(StudyState studyAnswer) {
    this.studyAnswer = studyAnswer;
    synchronized (this) {
      // Bit 0x8 drives elevations, studied/studying visibilities, backgrounds, continue text and
      // status visibility.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }

  @Override
  public void setMaxScore(Integer maxScore) {
    this.maxScore = maxScore;
    synchronized (this) {
      // Bit 0x10 drives the due-interval text, continue text and status visibility.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public void setScore(Integer score) {
    this.score = score;
    synchronized (this) {
      // Bit 0x20 only affects the option backgrounds through getAnswerOptionColor.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void setRatio(Float ratio) {
    this.ratio = ratio;
    synchronized (this) {
      // Bit 0x40 only affects the progress bar value.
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
      setColors((int[]) variable);
    } else if (17 == variableId) {
      setStudyAnswer((StudyState) variable);
    } else if (25 == variableId) {
      setMaxScore((Integer) variable);
    } else if (5 == variableId) {
      setScore((Integer) variable);
    } else if (26 == variableId) {
      setRatio((Float) variable);
    } else {
      // Unknown ids return false so the caller can tell this layout has no such variable.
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
    // Copies and clears the flags under the lock, so a setter called during this pass sets bits
    // for the next pass instead of being lost.
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // All fields are read once into locals so the whole pass uses one consistent set of values.
    DrivingTheoryCard card = this.card;
    StudyFragment studyViewModel = this.studyViewModel;
    int[] colors = this.colors;
    StudyState studyAnswer = this.studyAnswer;
    Integer maxScore = this.maxScore;
    Integer score = this.score;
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

    // 0xad covers card, colors, studyAnswer, score or full rebind, which are the inputs of the
    // values built in this block.
    if ((dirtyFlags & 0xadL) != 0L) {
      if ((dirtyFlags & 0x81L) != 0L) {
        String cardLowResImage;
        // A null card behaves like a card with no images, options, explanation or question.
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
        hasLowResImageAnswerOptions = cardLowResImageAnswerOptions != null;
        boolean hasLowResImage = cardLowResImage != null;
        if ((dirtyFlags & 0x81L) != 0L) {
          if (hasLowResImageAnswerOptions) {
            // These high bits live only in the local dirtyFlags; bit 0x20000 is read again when
            // deciding whether image options show.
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
        // The icon is hidden when the card has no low-res image.
        iconImageVisibility = hasLowResImage ? View.VISIBLE : View.GONE;
      } else {
        cardLowResImageAnswerOptions = null;
        iconImageVisibility = View.VISIBLE;
        cardExplanation = null;
        cardQuestion = null;
        hasLowResImageAnswerOptions = false;
      }

      // Text options are read when the card or colors change, since the colors entries index into
      // this list.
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

      // With no colors array every slot index is 0, so all four slots would read the first option.
      if (colors != null) {
        intAtColors3 = getFromArray(colors, 3);
        intAtColors2 = getFromArray(colors, 2);
        intAtColors1 = getFromArray(colors, 1);
        intAtColors0 = getFromArray(colors, 0);
      } else {
        intAtColors3 = 0;
        intAtColors2 = 0;
        intAtColors1 = 0;
        intAtColors0 = 0;
      }

      // Example: colors {2, 0, 3, 1} with options [A, B, C, D] puts C in titleText, A in
      // subtitleText, D in scoreText and B in hintText.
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
    float footerLayoutElevation;
    float answerLayoutElevation;
    int studiedVisibility;
    float bodyLayoutElevation;
    float headerLayoutElevation;
    int option0Background;
    // 0xbd adds maxScore to the inputs of 0xad, covering everything this block and its nested
    // checks need.
    if ((dirtyFlags & 0xbdL) != 0L) {
      if ((dirtyFlags & 0x88L) != 0L) {
        // A null studyAnswer does not equal STUDYING, so it gets the studied elevations and
        // visibilities.
        boolean studying = StudyState.STUDYING.equals(studyAnswer);
        if ((dirtyFlags & 0x88L) != 0L) {
          if (studying) {
            dirtyFlags = dirtyFlags | 0x200L | 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L;
          } else {
            dirtyFlags = dirtyFlags | 0x100L | 0x40000L | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L;
          }
        }
        // Each slot takes its elevation from its own view's resources, raised one way while
        // studying and another once studied.
        answerLayoutElevation = studying
            ? this.answerLayout.getResources().getDimension(R.dimen.answer_option_studying_elevation)
            : this.answerLayout.getResources().getDimension(R.dimen.answer_option_studied_elevation);
        headerLayoutElevation = studying
            ? this.headerLayout.getResources().getDimension(R.dimen.answer_option_studying_elevation)
            : this.headerLayout.getResources().getDimension(R.dimen.answer_option_studied_elevation);
        studiedVisibility = studying ? View.GONE : View.VISIBLE;
        bodyLayoutElevation = studying
            ? this.bodyLayout.getResources().getDimension(R.dimen.answer_option_studying_elevation)
            : this.bodyLayout.getResources().getDimension(R.dimen.answer_option_studied_elevation);
        studyingVisibility = studying ? View.VISIBLE : View.GONE;
        footerLayoutElevation = studying
            ? this.footerLayout.getResources().getDimension(R.dimen.answer_option_studying_elevation)
            : this.footerLayout.getResources().getDimension(R.dimen.answer_option_studied_elevation);
      } else {
        studyingVisibility = 0;
        footerLayoutElevation = 0.0f;
        answerLayoutElevation = 0.0f;
        headerLayoutElevation = 0.0f;
        studiedVisibility = 0;
        bodyLayoutElevation = 0.0f;
      }

      if ((dirtyFlags & 0xadL) != 0L) {
        // Each slot's background is a resource id chosen from the answer state, card, score and
        // that slot's option index, so a slot keeps the same index for both colour and click.
        option3Background = StudyUtils.getAnswerOptionColor(studyAnswer, card, score, intAtColors3);
        option2Background = StudyUtils.getAnswerOptionColor(studyAnswer, card, score, intAtColors2);
        option1Background = StudyUtils.getAnswerOptionColor(studyAnswer, card, score, intAtColors1);
        option0Background = StudyUtils.getAnswerOptionColor(studyAnswer, card, score, intAtColors0);
      } else {
        option0Background = 0;
        option2Background = 0;
        option1Background = 0;
        option3Background = 0;
      }
    } else {
      headerLayoutElevation = 0.0f;
      option0Background = 0;
      footerLayoutElevation = 0.0f;
      answerLayoutElevation = 0.0f;
      studiedVisibility = 0;
      bodyLayoutElevation = 0.0f;
      studyingVisibility = 0;
      option2Background = 0;
      option1Background = 0;
      option3Background = 0;
    }

    int statusVisibility;
    String continueButtonText;
    String dueIntervalText;
    // Continue text and status visibility depend on both studyAnswer and maxScore, so either
    // change reruns them.
    if ((dirtyFlags & 0x98L) != 0L) {
      if ((dirtyFlags & 0x90L) != 0L) {
        // The due-interval text depends only on maxScore, so a studyAnswer change alone leaves it
        // null and it is not applied below.
        dueIntervalText = StudyUtils.formatDueInterval(maxScore, getRoot().getContext());
      } else {
        dueIntervalText = null;
      }
      continueButtonText = StudyUtils.getContinueButtonText(studyAnswer, maxScore, getRoot().getContext());
      statusVisibility = StudyUtils.getAnswerVisibility(studyAnswer, maxScore);
    } else {
      dueIntervalText = null;
      statusVisibility = 0;
      continueButtonText = null;
    }

    if ((dirtyFlags & 0xc0L) != 0L) {
      // A null ratio becomes 0 so the progress bar always gets a number.
      ratioFloatOrZero = StudyUtils.floatOrZero(ratio);
    }

    // Image options show only if the list exists and is non-empty; an empty list leaves bit
    // 0x20000 set but size 0 hides them.
    boolean showImageAnswerOptions = (dirtyFlags & 0x20000L) != 0L
        && (cardLowResImageAnswerOptions != null ? cardLowResImageAnswerOptions.size() : 0) > 0;
    boolean showTextAnswerOptions = (dirtyFlags & 0x8000L) != 0L
        && (cardTextAnswerOptions != null ? cardTextAnswerOptions.size() : 0) > 0;
    int textAnswerOptionsVisibility;
    int imageAnswerOptionsVisibility;
    // Option visibility is only recomputed when the card changes; otherwise these zeros are never
    // applied.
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

    // Sizes and click listeners are set only on a full rebind, which happens once from the
    // constructor unless invalidateAll is called again.
    if ((dirtyFlags & 0x80L) != 0L) {
      StudyUtils.setViewMinimumHeight(this.frameLayout, StudyUtils.getStudyBannerHeight(getRoot().getContext()));
      StudyUtils.setViewHeight(this.headerLayout, StudyUtils.getLargeScaledPx(getRoot().getContext()));
      // Slots map in order to listeners 2 to 5, which report colors[0] to colors[3]; continue uses
      // id 6 and skip id 1.
      this.headerLayout.setOnClickListener(option1Listener);
      StudyUtils.setViewHeight(this.bodyLayout, StudyUtils.getLargeScaledPx(getRoot().getContext()));
      this.bodyLayout.setOnClickListener(option2Listener);
      StudyUtils.setViewHeight(this.footerLayout, StudyUtils.getLargeScaledPx(getRoot().getContext()));
      this.footerLayout.setOnClickListener(option3Listener);
      StudyUtils.setViewHeight(this.answerLayout, StudyUtils.getLargeScaledPx(getRoot().getContext()));
      this.answerLayout.setOnClickListener(option4Listener);
      ((TextView) this.continueButton).setOnClickListener(answerListener);
      this.skipButton.setOnClickListener(cardListener);
    }
    if ((dirtyFlags & 0x81L) != 0L) {
      // All four image slots share one visibility, as do all four text slots.
      this.topImage.setVisibility(imageAnswerOptionsVisibility);
      this.leftImage.setVisibility(imageAnswerOptionsVisibility);
      this.rightImage.setVisibility(imageAnswerOptionsVisibility);
      this.bottomImage.setVisibility(imageAnswerOptionsVisibility);
      this.titleText.setVisibility(textAnswerOptionsVisibility);
      this.subtitleText.setVisibility(textAnswerOptionsVisibility);
      this.scoreText.setVisibility(textAnswerOptionsVisibility);
      this.hintText.setVisibility(textAnswerOptionsVisibility);
      TextViewBindingAdapter.setText(this.explanationText, cardExplanation);
      this.iconImage.setVisibility(iconImageVisibility);
      TextViewBindingAdapter.setText(this.questionText, cardQuestion);
    }
    if ((dirtyFlags & 0x88L) != 0L) {
      // setElevation exists only from API 21, so older devices keep their default elevation.
      if (getBuildSdkInt() >= 21) {
        this.headerLayout.setElevation(headerLayoutElevation);
        this.bodyLayout.setElevation(bodyLayoutElevation);
        this.footerLayout.setElevation(footerLayoutElevation);
        this.answerLayout.setElevation(answerLayoutElevation);
      }
      ((TextView) this.continueButton).setVisibility(studiedVisibility);
      this.explanationText.setVisibility(studiedVisibility);
      this.overlayView.setVisibility(studiedVisibility);
      this.skipButton.setVisibility(studyingVisibility);
      this.separator.setVisibility(studiedVisibility);
    }
    if ((dirtyFlags & 0xadL) != 0L) {
      // headerLayout shows the colour for colors[0], matching option1Listener's report of
      // colors[0].
      this.headerLayout.setBackgroundResource(option0Background);
      this.bodyLayout.setBackgroundResource(option1Background);
      this.footerLayout.setBackgroundResource(option2Background);
      this.answerLayout.setBackgroundResource(option3Background);
    }
    if ((dirtyFlags & 0x85L) != 0L) {
      // A null text from getFromList leaves the slot blank.
      TextViewBindingAdapter.setText(this.titleText, option0Text);
      TextViewBindingAdapter.setText(this.subtitleText, option1Text);
      TextViewBindingAdapter.setText(this.scoreText, option2Text);
      TextViewBindingAdapter.setText(this.hintText, option3Text);
    }
    if ((dirtyFlags & 0x98L) != 0L) {
      // statusText and spacer share one visibility from getAnswerVisibility.
      TextViewBindingAdapter.setText((TextView) this.continueButton, continueButtonText);
      this.statusText.setVisibility(statusVisibility);
      this.spacer.setVisibility(statusVisibility);
    }
    if ((dirtyFlags & 0x90L) != 0L) {
      // Kept under 0x90 because dueIntervalText is only computed when maxScore or a full rebind is
      // pending.
      TextViewBindingAdapter.setText(this.statusText, dueIntervalText);
    }
    if ((dirtyFlags & 0xc0L) != 0L) {
      // Runs on a ratio change or full rebind, using the null-safe value above.
      StudyUtils.setProgressBarValue(this.progressBar, ratioFloatOrZero);
    }
  }

  // Listener Stub Implementations
  @Override
  public final void onItemClick(int sourceId, View callbackArg_0) {
    // Each case reads the current fields at click time rather than values from the last binding
    // pass.
    switch (sourceId) {
      case 1: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        // Skip does nothing until a view model is set; card may be null and is passed on as is.
        if (studyViewModel != null) {
          studyViewModel.onSkipClick(card);
        }
        break;
      }
      case 2: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        int[] colors = this.colors;
        // Slot clicks need both the view model and colors; the reported index is the colors entry
        // for that slot, or 0 if getFromArray finds no entry.
        if (studyViewModel != null && colors != null) {
          studyViewModel.onAnswerOptionClick(card, getFromArray(colors, 0));
        }
        break;
      }
      case 3: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        int[] colors = this.colors;
        if (studyViewModel != null && colors != null) {
          studyViewModel.onAnswerOptionClick(card, getFromArray(colors, 1));
        }
        break;
      }
      case 4: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        int[] colors = this.colors;
        if (studyViewModel != null && colors != null) {
          studyViewModel.onAnswerOptionClick(card, getFromArray(colors, 2));
        }
        break;
      }
      case 5: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        int[] colors = this.colors;
        if (studyViewModel != null && colors != null) {
          studyViewModel.onAnswerOptionClick(card, getFromArray(colors, 3));
        }
        break;
      }
      case 6: {
        DrivingTheoryCard card = this.card;
        StudyFragment studyViewModel = this.studyViewModel;
        StudyState studyAnswer = this.studyAnswer;
        if (StudyState.CORRECT != null) {
          // Continue reports a good answer only when studyAnswer is CORRECT; any other state, null
          // included, goes to onIncorrectContinueClick.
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
