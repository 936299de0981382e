/*
 * Binds a driving theory study card layout. Seven setters store the card, an index array, the
 * study state, the score, the max score, a progress ratio and the study fragment; each sets one
 * bit in dirtyFlags and requests a rebind. executeBindings takes and clears those bits under the
 * object lock, then updates only the view groups whose inputs changed, and bit 0x80 forces every
 * group. The four option slots take their text, background and click result from the same entry of
 * the colors array. Clicks return through onItemClick with a numeric source id and are forwarded
 * to the study fragment.
 */
package com.obveza.binding;

import android.content.res.Resources;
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
import com.obveza.shared.models.DrivingTheoryCard;

import java.util.List;

/**
 * Implements ClickHandler so that each ClickListener built in the constructor calls back into
 * onItemClick with the id it was given.
 */
public class DrivingCardBindingImpl extends DrivingCardBindingBase implements com.obveza.click.listener.ClickListener.ClickHandler {
	/**
	 * Pending-change bits: 0x1 card, 0x2 studyViewModel, 0x4 colors, 0x8 studyAnswer, 0x10
	 * maxScore, 0x20 score, 0x40 ratio and 0x80 full rebind. It starts as -1 (all bits set) until
	 * the constructor's invalidateAll replaces it with 0x80.
	 */
	private long dirtyFlags = -1L;
	private static final ViewDataBinding.IncludedLayouts includes = null;
	/**
	 * Gives views that have an id but no binding expression slots 24 to 27 in the bindings array,
	 * so mapBindings can still find them.
	 */
	private static final SparseIntArray viewsWithIds;

	/**
	 * Each listener reports the id passed to its ClickListener, not the number in its field name;
	 * the constructor shows which id each one holds.
	 */
	private final View.OnClickListener answerListener3;
	private final View.OnClickListener answerListener2;
	private final View.OnClickListener answerListener4;
	private final View.OnClickListener answerListener5;
	private final View.OnClickListener answerListener1;
	private final View.OnClickListener answerListener6;

	static {
		viewsWithIds = new SparseIntArray();
		viewsWithIds.put(com.obveza.R.id.main_activity, 24);
		viewsWithIds.put(com.obveza.R.id.text_box, 25);
		viewsWithIds.put(com.obveza.R.id.bottom_answer_options_margin, 26);
		viewsWithIds.put(com.obveza.R.id.ad_banner, 27);
	}

	public DrivingCardBindingImpl(DataBindingComponent bindingComponent, View view) {
		// mapBindings fills a 28-slot array, indices 0 to 27, from the view tree, using
		// viewsWithIds for the last four slots.
		this(bindingComponent, view, mapBindings(bindingComponent, view, 28, includes, viewsWithIds));
	}

	private DrivingCardBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
		// The order of the arguments must match the base class constructor's parameters. The two
		// null arguments pass no view for those parameters.
		super(bindingComponent, view, 0
			, (FrameLayout) bindings[27]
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
			, (View) bindings[26]
			, null
			, (View) bindings[23]
			, (View) bindings[22]
			, (TextView) bindings[5]
			, (View) bindings[4]
			, (NestedScrollView) bindings[0]
			, (ImageView) bindings[3]
			, (TextView) bindings[7]
			, (View) bindings[6]
			, (ConstraintLayout) bindings[24]
			, (RoundCornerProgressBar) bindings[1]
			, (TextView) bindings[2]
			, (Button) bindings[8]
			, (View) bindings[9]
			, (ConstraintLayout) bindings[25]
			, null
		);
		// Clears the tags that mapBindings used to locate views. setRootTag then links the root
		// view to this binding object.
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
		this.dividerThree.setTag(null);
		this.continueButton.setTag(null);
		this.explanationText.setTag(null);
		this.overlayView.setTag(null);
		this.contentScroll.setTag(null);
		this.iconImage.setTag(null);
		this.statusText.setTag(null);
		this.spacer.setTag(null);
		this.progressBar.setTag(null);
		this.questionText.setTag(null);
		this.skipButton.setTag(null);
		this.separator.setTag(null);
		setRootTag(view);
		// listeners
		answerListener3 = new com.obveza.click.listener.ClickListener(this, 5);
		answerListener2 = new com.obveza.click.listener.ClickListener(this, 6);
		answerListener4 = new com.obveza.click.listener.ClickListener(this, 3);
		answerListener5 = new com.obveza.click.listener.ClickListener(this, 4);
		answerListener1 = new com.obveza.click.listener.ClickListener(this, 1);
		answerListener6 = new com.obveza.click.listener.ClickListener(this, 2);
		// Forces the first bind to apply everything, including listeners and option heights that are
		// set only under the 0x80 bit.
		invalidateAll();
	}

	/**
	 * Replaces all pending bits with 0x80 instead of OR-ing it in. Every mask in executeBindings
	 * includes 0x80, so the next pass recomputes and reapplies every view group, whichever
	 * variables are set.
	 */
	public void invalidateAll() {
		synchronized(this) {
			dirtyFlags = 0x80L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every setter follows the same order: store the field, set its bit under the lock, notify
	 * with its binding id, then request a rebind. Because the bit is set before the request, the
	 * pass that follows sees it.
	 */
	@Override
	public void setCard(DrivingTheoryCard card) {
		this.card = card;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(28);
		super.requestRebind();
	}

	/**
	 * Bit 0x2 is in no executeBindings mask, so a new fragment changes no view. It only becomes
	 * the target of later clicks.
	 */
	@Override
	public void setStudyViewModel(com.obveza.learn.study.StudyFragment studyViewModel) {
		this.studyViewModel = studyViewModel;
		synchronized(this) {
			dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(8);
		super.requestRebind();
	}

	/**
	 * The entries are used as list indices, not color values. Entries 0 to 3 choose which answer
	 * option's text, background and click result belong to each of the four option slots.
	 */
	@Override
	public void setColors(int[] colors) {
		this.colors = colors;
		synchronized(this) {
			dirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(16);
		super.requestRebind();
	}

	@Override
	public void setStudyAnswer(com.obveza.learn.study.StudyState studyAnswer) {
		this.studyAnswer = studyAnswer;
		synchronized(this) {
			dirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(17);
		super.requestRebind();
	}

	@Override
	public void setMaxScore(Integer maxScore) {
		this.maxScore = maxScore;
		synchronized(this) {
			dirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(25);
		super.requestRebind();
	}

	@Override
	public void setScore(Integer score) {
		this.score = score;
		synchronized(this) {
			dirtyFlags |= 0x20L;
		}
		notifyPropertyChanged(5);
		super.requestRebind();
	}

	@Override
	public void setRatio(Float ratio) {
		this.ratio = ratio;
		synchronized(this) {
			dirtyFlags |= 0x40L;
		}
		notifyPropertyChanged(26);
		super.requestRebind();
	}

	/**
	 * Dispatches by binding id: 28 card, 8 studyViewModel, 16 colors, 17 studyAnswer, 25 maxScore,
	 * 5 score, 26 ratio. An unknown id returns false and changes nothing. A value of the wrong
	 * type throws ClassCastException at the cast.
	 */
	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		if (28 == variableId) {
			setCard((DrivingTheoryCard) variable);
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

	/**
	 * Each view group is recomputed and applied only when its mask overlaps the snapshot of dirty
	 * bits. The masks are 0x81 card, 0x85 card or colors, 0xad card, colors, answer or score, 0x88
	 * answer, 0x98 answer or maxScore, 0x90 maxScore, and 0xc0 ratio. Each mask also includes the
	 * full-rebind bit 0x80.
	 */
	@Override
	protected void executeBindings() {
		long dirtyFlags;
		// The flags are snapshotted and cleared under the lock, so a setter called during this
		// pass sets a fresh bit and schedules another pass instead of being lost.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// The fields are copied to locals once, so the whole pass works from one consistent set of
		// values.
		DrivingTheoryCard card = this.card;
		com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
		int[] colors = this.colors;
		com.obveza.learn.study.StudyState studyAnswer = this.studyAnswer;
		Integer maxScore = this.maxScore;
		Integer score = this.score;
		Float ratio = this.ratio;

		List<String> cardLowResImageAnswerOptions;
		boolean cardLowResImageAnswerOptionsCard;
		boolean cardTextAnswerOptionsCard1;
		int index3;
		int index2;
		int index0;
		int index1;
		List<String> cardTextAnswerOptionsCard;
		String cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex3;
		String cardExplanation;
		String cardQuestion;
		String cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex2;
		String cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex1;
		String cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex0;
		int lowResImageVisibility;
		// This block runs under 0xad because the text, visibility and background groups all read
		// values derived from the card or colors.
		if ((dirtyFlags & 0xadL) != 0) {
			// Card getters are called only when the card or a full rebind is pending. Otherwise
			// the defaults stay and no card-driven view is written.
			long cardFlags = dirtyFlags & 0x81L;
			if (cardFlags != 0) {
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
				cardLowResImageAnswerOptionsCard = cardLowResImageAnswerOptions != null;
				boolean cardLowResImageNotNull = cardLowResImage != null;
				if (cardFlags != 0) {
					if (cardLowResImageAnswerOptionsCard) {
						// Of the branch bits set in this local copy, only 0x20000 and 0x8000 are
						// read again later, to gate the size checks on the two option lists.
						dirtyFlags |= 0x20000L;
					} else {
						dirtyFlags |= 0x10000L;
					}
				}
				if ((dirtyFlags & 0x81L) != 0) {
					if (cardLowResImageNotNull) {
						dirtyFlags |= 0x20000000L;
					} else {
						dirtyFlags |= 0x10000000L;
					}
				}
				// A card with no low-res image hides the icon with GONE rather than INVISIBLE, so
				// it takes no layout space.
				lowResImageVisibility = cardLowResImageNotNull ? View.VISIBLE : View.GONE;
			} else {
				cardLowResImageAnswerOptions = null;
				lowResImageVisibility = 0;
				cardExplanation = null;
				cardQuestion = null;
				cardLowResImageAnswerOptionsCard = false;
			}
			if ((dirtyFlags & 0x85L) != 0) {
				if (card != null) {
					cardTextAnswerOptionsCard = card.textAnswerOptions();
				} else {
					cardTextAnswerOptionsCard = null;
				}
				long textFlags = dirtyFlags & 0x81L;
				if (textFlags != 0) {
					cardTextAnswerOptionsCard1 = cardTextAnswerOptionsCard != null;
					if (textFlags != 0) {
						if (cardTextAnswerOptionsCard1) {
							dirtyFlags |= 0x8000L;
						} else {
							dirtyFlags |= 0x4000L;
						}
					}
				} else {
					cardTextAnswerOptionsCard1 = false;
				}
			} else {
				cardTextAnswerOptionsCard1 = false;
				cardTextAnswerOptionsCard = null;
			}
			// A null colors array leaves all four indices at 0, so every slot points at list
			// element 0.
			if (colors != null) {
				index3 = getFromArray(colors, 3);
				index2 = getFromArray(colors, 2);
				index1 = getFromArray(colors, 1);
				index0 = getFromArray(colors, 0);
			} else {
				index3 = 0;
				index2 = 0;
				index1 = 0;
				index0 = 0;
			}
			// With a null card nothing is read and the four texts are cleared to null. getFromList
			// gives null for an index outside a non-null list.
			if ((dirtyFlags & 0x85L) != 0 && cardTextAnswerOptionsCard != null) {
				// Example: colors {2,0,3,1} with text options [A,B,C,D] puts C in titleText, A in
				// subtitleText, D in scoreText and B in hintText.
				cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex3 = getFromList(cardTextAnswerOptionsCard, index3);
				cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex2 = getFromList(cardTextAnswerOptionsCard, index2);
				cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex1 = getFromList(cardTextAnswerOptionsCard, index1);
				cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex0 = getFromList(cardTextAnswerOptionsCard, index0);
			} else {
				cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex2 = null;
				cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex0 = null;
				cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex1 = null;
				cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex3 = null;
			}
		} else {
			index3 = 0;
			index2 = 0;
			index1 = 0;
			index0 = 0;
			cardTextAnswerOptionsCard = null;
			cardExplanation = null;
			lowResImageVisibility = 0;
			cardLowResImageAnswerOptions = null;
			cardTextAnswerOptionsCard1 = false;
			cardLowResImageAnswerOptionsCard = false;
			cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex2 = null;
			cardQuestion = null;
			cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex0 = null;
			cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex1 = null;
			cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex3 = null;
		}

		float progress = 0.0F;
		int studyingVisibility;
		int answerLayoutBackground;
		int footerBackground;
		int bodyBackground;
		float footerElevation;
		float answerElevation;
		int studiedVisibility;
		float bodyElevation;
		float headerElevation;
		int headerBackground;
		// Mask 0xbd adds the maxScore bit to 0xad. When only maxScore changed, both inner blocks
		// fall back to their defaults, and no later group that uses them is applied.
		if ((dirtyFlags & 0xbdL) != 0) {
			long studyAnswerFlags = dirtyFlags & 0x88L;
			if (studyAnswerFlags != 0) {
				// A null studyAnswer is not STUDYING, so it takes the studied branch: the studied
				// views become visible and the skip button is hidden.
				boolean studying = com.obveza.learn.study.StudyState.STUDYING.equals(studyAnswer);
				if (studyAnswerFlags != 0) {
					if (studying) {
						dirtyFlags = dirtyFlags | 0x200L | 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L;
					} else {
						dirtyFlags = dirtyFlags | 0x100L | 0x40000L | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L;
					}
				}
				if (studying) {
					// All four option layouts get the same elevation dimension. Which one depends
					// only on whether the state is STUDYING.
					answerElevation = answerLayout.getResources().getDimension(com.obveza.R.dimen.answer_option_studying_elevation);
				} else {
					answerElevation = answerLayout.getResources().getDimension(com.obveza.R.dimen.answer_option_studied_elevation);
				}
				if (studying) {
					headerElevation = headerLayout.getResources().getDimension(com.obveza.R.dimen.answer_option_studying_elevation);
				} else {
					headerElevation = headerLayout.getResources().getDimension(com.obveza.R.dimen.answer_option_studied_elevation);
				}
				if (studying) {
					studiedVisibility = View.GONE;
				} else {
					studiedVisibility = View.VISIBLE;
				}
				Resources resources;
				int dimenId;
				if (studying) {
					resources = bodyLayout.getResources();
					dimenId = com.obveza.R.dimen.answer_option_studying_elevation;
				} else {
					resources = bodyLayout.getResources();
					dimenId = com.obveza.R.dimen.answer_option_studied_elevation;
				}
				bodyElevation = resources.getDimension(dimenId);
				studyingVisibility = studying ? View.VISIBLE : View.GONE;
				if (studying) {
					footerElevation = footerLayout.getResources().getDimension(com.obveza.R.dimen.answer_option_studying_elevation);
				} else {
					footerElevation = footerLayout.getResources().getDimension(com.obveza.R.dimen.answer_option_studied_elevation);
				}
			} else {
				studyingVisibility = 0;
				footerElevation = 0.0F;
				answerElevation = 0.0F;
				headerElevation = 0.0F;
				studiedVisibility = 0;
				bodyElevation = 0.0F;
			}
			if ((dirtyFlags & 0xadL) != 0) {
				// The background resource for each slot depends on the state, the card, the score
				// and that slot's index. It is therefore recomputed when any of these, or colors,
				// changes.
				answerLayoutBackground = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, score, index3);
				footerBackground = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, score, index2);
				bodyBackground = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, score, index1);
				headerBackground = com.obveza.learn.study.StudyUtils.getAnswerOptionColor(studyAnswer, card, score, index0);
			} else {
				headerBackground = 0;
				footerBackground = 0;
				bodyBackground = 0;
				answerLayoutBackground = 0;
			}
		} else {
			headerElevation = 0.0F;
			headerBackground = 0;
			footerElevation = 0.0F;
			answerElevation = 0.0F;
			studiedVisibility = 0;
			bodyElevation = 0.0F;
			studyingVisibility = 0;
			footerBackground = 0;
			bodyBackground = 0;
			answerLayoutBackground = 0;
		}

		int maxScoreVisibility;
		String continueButtonText;
		String maxScoreText;
		// The continue text and the status visibility depend on both studyAnswer and maxScore. The
		// due-interval text depends only on maxScore, so it is formatted under the narrower 0x90
		// mask.
		if ((dirtyFlags & 0x98L) != 0) {
			if ((dirtyFlags & 0x90L) != 0) {
				maxScoreText = com.obveza.learn.study.StudyUtils.formatDueInterval(maxScore, getRoot().getContext());
			} else {
				maxScoreText = null;
			}
			continueButtonText = com.obveza.learn.study.StudyUtils.getContinueButtonText(studyAnswer, maxScore, getRoot().getContext());
			maxScoreVisibility = com.obveza.learn.study.StudyUtils.getAnswerVisibility(studyAnswer, maxScore);
		} else {
			maxScoreText = null;
			maxScoreVisibility = 0;
			continueButtonText = null;
		}
		if ((dirtyFlags & 0xc0L) != 0) {
			// Progress is computed only for a ratio change or a full rebind. Otherwise it stays 0,
			// and the bar is not touched below.
			progress = com.obveza.learn.study.StudyUtils.floatOrZero(ratio);
		}

		// An option set counts as present only if its list was non-null in the card block (bit
		// 0x20000 or 0x8000) and has at least one element. Example: four text options and a null
		// image list give text options VISIBLE and image options GONE.
		boolean lowResImageAnswerOptionsNotEmpty = (dirtyFlags & 0x20000L) != 0
				&& (cardLowResImageAnswerOptions != null ? cardLowResImageAnswerOptions.size() : 0) > 0;
		boolean textAnswerOptionsNotEmpty = (dirtyFlags & 0x8000L) != 0
				&& (cardTextAnswerOptionsCard != null ? cardTextAnswerOptionsCard.size() : 0) > 0;
		long cardDirty = dirtyFlags & 0x81L;
		int textOptionsVisibility;
		int imageOptionsVisibility;
		if (cardDirty != 0) {
			if (!cardTextAnswerOptionsCard1) {
				textAnswerOptionsNotEmpty = false;
			}
			if (!cardLowResImageAnswerOptionsCard) {
				lowResImageAnswerOptionsNotEmpty = false;
			}
			if (cardDirty != 0) {
				if (textAnswerOptionsNotEmpty) {
					dirtyFlags |= 0x2000L;
				} else {
					dirtyFlags |= 0x1000L;
				}
			}
			if ((dirtyFlags & 0x81L) != 0) {
				if (lowResImageAnswerOptionsNotEmpty) {
					dirtyFlags |= 0x800L;
				} else {
					dirtyFlags |= 0x400L;
				}
			}
			textOptionsVisibility = textAnswerOptionsNotEmpty ? View.VISIBLE : View.GONE;
			imageOptionsVisibility = lowResImageAnswerOptionsNotEmpty ? View.VISIBLE : View.GONE;
		} else {
			imageOptionsVisibility = 0;
			textOptionsVisibility = 0;
		}

		// These views are driven by the card. A null card sets null text on the question and
		// explanation and hides both option sets and the icon.
		if ((dirtyFlags & 0x81L) != 0) {
			this.topImage.setVisibility(imageOptionsVisibility);
			this.leftImage.setVisibility(imageOptionsVisibility);
			this.rightImage.setVisibility(imageOptionsVisibility);
			this.bottomImage.setVisibility(imageOptionsVisibility);
			this.titleText.setVisibility(textOptionsVisibility);
			this.subtitleText.setVisibility(textOptionsVisibility);
			this.scoreText.setVisibility(textOptionsVisibility);
			this.hintText.setVisibility(textOptionsVisibility);
			TextViewBindingAdapter.setText(this.explanationText, cardExplanation);
			this.iconImage.setVisibility(lowResImageVisibility);
			TextViewBindingAdapter.setText(this.questionText, cardQuestion);
		}
		// Each option layout's height comes from getSmallScaledPx of the root context, so all four
		// slots get the same height.
		if ((dirtyFlags & 0x80L) != 0) {
			// Option heights and click listeners do not depend on any variable, so they are attached
			// only on a full rebind.
			com.obveza.learn.study.StudyUtils.setViewHeight(this.headerLayout, com.obveza.learn.study.StudyUtils.getSmallScaledPx(getRoot().getContext()));
			this.headerLayout.setOnClickListener(answerListener6);
			com.obveza.learn.study.StudyUtils.setViewHeight(this.bodyLayout, com.obveza.learn.study.StudyUtils.getSmallScaledPx(getRoot().getContext()));
			this.bodyLayout.setOnClickListener(answerListener4);
			com.obveza.learn.study.StudyUtils.setViewHeight(this.footerLayout, com.obveza.learn.study.StudyUtils.getSmallScaledPx(getRoot().getContext()));
			this.footerLayout.setOnClickListener(answerListener5);
			com.obveza.learn.study.StudyUtils.setViewHeight(this.answerLayout, com.obveza.learn.study.StudyUtils.getSmallScaledPx(getRoot().getContext()));
			this.answerLayout.setOnClickListener(answerListener3);
			((Button) this.continueButton).setOnClickListener(answerListener2);
			this.skipButton.setOnClickListener(answerListener1);
		}
		// setElevation exists only from API 21. On older devices the option layouts keep their
		// elevation, and only the visibility changes below are applied.
		if ((dirtyFlags & 0x88L) != 0) {
			if (getBuildSdkInt() >= 21) {
				// api target 21
				this.headerLayout.setElevation(headerElevation);
				this.bodyLayout.setElevation(bodyElevation);
				this.footerLayout.setElevation(footerElevation);
				this.answerLayout.setElevation(answerElevation);
			}
			// Within this block, studiedVisibility and studyingVisibility come from the same
			// studying flag, so the skip button always has the opposite visibility to the divider,
			// continue button, explanation, overlay and separator.
			this.dividerThree.setVisibility(studiedVisibility);
			((Button) this.continueButton).setVisibility(studiedVisibility);
			this.explanationText.setVisibility(studiedVisibility);
			this.overlayView.setVisibility(studiedVisibility);
			this.skipButton.setVisibility(studyingVisibility);
			this.separator.setVisibility(studiedVisibility);
		}
		// Slot n uses colors[n] for its background here, for its option text and for its click
		// result. Slot 0, for example, is headerLayout, titleText and source id 2.
		if ((dirtyFlags & 0xadL) != 0) {
			this.headerLayout.setBackgroundResource(headerBackground);
			this.bodyLayout.setBackgroundResource(bodyBackground);
			this.footerLayout.setBackgroundResource(footerBackground);
			this.answerLayout.setBackgroundResource(answerLayoutBackground);
		}
		if ((dirtyFlags & 0x85L) != 0) {
			TextViewBindingAdapter.setText(this.titleText, cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex0);
			TextViewBindingAdapter.setText(this.subtitleText, cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex1);
			TextViewBindingAdapter.setText(this.scoreText, cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex2);
			TextViewBindingAdapter.setText(this.hintText, cardTextAnswerOptionsCardBooleanCardTextAnswerOptionsCardIndex3);
		}
		// statusText and spacer share one visibility value, so they appear or disappear together.
		if ((dirtyFlags & 0x98L) != 0) {
			TextViewBindingAdapter.setText((Button) this.continueButton, continueButtonText);
			this.statusText.setVisibility(maxScoreVisibility);
			this.spacer.setVisibility(maxScoreVisibility);
		}
		// The status text is written only when maxScore changes or on a full rebind. A change of
		// studyAnswer alone keeps the previous text but may change its visibility above.
		if ((dirtyFlags & 0x90L) != 0) {
			TextViewBindingAdapter.setText(this.statusText, maxScoreText);
		}
		if ((dirtyFlags & 0xc0L) != 0) {
			com.obveza.learn.study.StudyUtils.setProgressBarValue(this.progressBar, progress);
		}
	}

	// 1: action button, 2-5: answer options, 6: continue button
	@Override
	public final void onItemClick(int sourceId, View view) {
		// Values are read from the fields at click time, not from the last binding pass. A click
		// after a setter but before the rebind already uses the new card and indices.
		switch (sourceId) {
			case 1: {
				DrivingTheoryCard card = this.card;
				com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
				if (studyViewModel != null) {
					// The card is forwarded even when null; a null fragment makes the click do
					// nothing.
					studyViewModel.onSkipClick(card);
				}
				break;
			}
			case 2: {
				DrivingTheoryCard card = this.card;
				com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
				int[] colors = this.colors;
				// An answer click needs both the fragment and the colors array. If either is null,
				// the click is dropped.
				if (studyViewModel != null && colors != null) {
					// Reports colors[0], the same index that chose titleText's text and
					// headerLayout's background, so the fragment receives the option shown in that
					// slot.
					studyViewModel.onAnswerOptionClick(card, getFromArray(colors, 0));
				}
				break;
			}
			case 3: {
				DrivingTheoryCard card = this.card;
				com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
				int[] colors = this.colors;
				if (studyViewModel != null && colors != null) {
					studyViewModel.onAnswerOptionClick(card, getFromArray(colors, 1));
				}
				break;
			}
			case 4: {
				DrivingTheoryCard card = this.card;
				com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
				int[] colors = this.colors;
				if (studyViewModel != null && colors != null) {
					studyViewModel.onAnswerOptionClick(card, getFromArray(colors, 2));
				}
				break;
			}
			case 5: {
				DrivingTheoryCard card = this.card;
				com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
				int[] colors = this.colors;
				if (studyViewModel != null && colors != null) {
					studyViewModel.onAnswerOptionClick(card, getFromArray(colors, 3));
				}
				break;
			}
			case 6: {
				DrivingTheoryCard card = this.card;
				com.obveza.learn.study.StudyFragment studyViewModel = this.studyViewModel;
				com.obveza.learn.study.StudyState studyAnswer = this.studyAnswer;
				if (com.obveza.learn.study.StudyState.CORRECT != null) {
					// Only the CORRECT state leads to onGoodClick. Any other state, including
					// null, leads to onIncorrectContinueClick, and both calls are skipped when the
					// fragment is null.
					if (com.obveza.learn.study.StudyState.CORRECT.equals(studyAnswer)) {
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
