/*
 * Applies one answer to the card's primary tag. Each public schedule method starts a new result
 * builder, routes the tag by whether the student already has it and, for a correct answer, by its
 * easy flag, and returns a one-entry map holding the new StudentTag. A correct answer on a known,
 * non-easy tag grows the interval through nextInterval, goodInterval and hardInterval, each
 * floored by maxInterval; a wrong answer resets it to againInterval. Because results is an
 * instance field shared by the private methods, calls on one instance must not overlap.
 */
package com.obveza.shared;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Computes the updated StudentTag state after a correct or incorrect answer. Every tuning value is
 * read from Firebase Remote Config each time it is used. Create it through builder(), with now,
 * studentTags and card all set.
 */
public class Scheduler {
	private final org.joda.time.DateTime now;
	private final Map<String, StudentTag> studentTags;
	private final Taggable card;
	private ImmutableMap.Builder<String, StudentTag> results;
	private final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

	public static Builder builder() {
		return new Builder();
	}

	private Scheduler(Builder builder) {
		this.now = builder.now;
		this.studentTags = builder.studentTags;
		this.card = builder.card;
		this.remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
	}

	public ImmutableMap<String, StudentTag> scheduleCorrect() {
		this.results = ImmutableMap.builder();
		scheduleTag(card.primaryTag());
		return results.build();
	}

	/**
	 * A tag the student has no record of is treated as a first easy success, not as a known tag.
	 */
	private void scheduleTag(String tag) {
		if (studentTags.containsKey(tag)) {
			scheduleCard(tag, studentTags.get(tag));
		} else {
			scheduleNewEasy(tag);
		}
	}

	private void scheduleCard(String tag, StudentTag studentTag) {
		// Easy tags take the lighter update that only moves the studied time and ease, leaving
		// interval and due date as they were.
		if (studentTag.isEasy()) {
			scheduleEasy(tag, studentTag);
		} else {
			scheduleGood(tag, studentTag);
		}
	}

	private void scheduleEasy(String tag, StudentTag studentTag) {
		StudentTag result = studentTag.toBuilder().setStudiedDateTime(formatDateTime(now)).setEase(clampEase(studentTag.getEase() + easyEaseInc())).build();
		results.put(tag, result);
	}

	private void scheduleGood(String tag, StudentTag studentTag) {
		// Negative when the tag is overdue, and 0 on the due day or when no due date is stored;
		// computeInterval and maxInterval branch on this sign.
		int daysUntilDue = studentTag.daysUntilDue(now);
		int interval = nextInterval(studentTag, daysUntilDue);
		// known becomes true here, so the next correct answer on this tag goes through
		// goodInterval instead of the start interval.
		StudentTag result = studentTag.toBuilder()
				.setStudiedDateTime(formatDateTime(now))
				.setKnown(true)
				.setInterval(interval)
				.setDueDateTime(formatDueDate(interval))
				.setEase(clampEase(studentTag.getEase() + goodEaseInc()))
				.build();
		results.put(tag, result);
	}

	/**
	 * No interval or due date is set, so both stay null; the tag starts known and easy with ease
	 * startEase plus easyEaseInc, clamped.
	 */
	private void scheduleNewEasy(String tag) {
		StudentTag result = StudentTag.builder()
				.setStudiedDateTime(formatDateTime(now))
				.setEase(clampEase(startEase() + easyEaseInc()))
				.setKnown(true).setEasy(true).setFlagged(false).setLeech(false).build();
		results.put(tag, result);
	}

	public ImmutableMap<String, StudentTag> scheduleIncorrect() {
		this.results = ImmutableMap.builder();
		scheduleAgainTag(card.primaryTag());
		return results.build();
	}

	private void scheduleAgainTag(String tag) {
		if (studentTags.containsKey(tag)) {
			scheduleAgain(tag, studentTags.get(tag));
		} else {
			scheduleNewAgain(tag);
		}
	}

	/**
	 * Studied and due dates are left unchanged; ease gets againEaseInc added and is clamped, the
	 * interval resets to againInterval, and known and easy are cleared, so the next correct answer
	 * restarts at goodStartInterval.
	 */
	private void scheduleAgain(String tag, StudentTag studentTag) {
		StudentTag result = studentTag.toBuilder().setEase(clampEase(studentTag.getEase() + againEaseInc())).setKnown(false).setEasy(false).setInterval(againInterval()).build();
		results.put(tag, result);
	}

	private void scheduleNewAgain(String tag) {
		StudentTag result = StudentTag.builder().setEase(clampEase(startEase() + againEaseInc())).setKnown(false).setEasy(false).setInterval(againInterval()).setFlagged(false).setLeech(false).build();
		results.put(tag, result);
	}

	/**
	 * A tag that lost known through a wrong answer restarts at goodStartInterval, skipping the
	 * growth formula and its floor.
	 */
	private int nextInterval(StudentTag studentTag, int daysUntilDue) {
		if (!studentTag.isKnown()) {
			return goodStartInterval();
		}

		// Example with again_interval 1, hard_interval_mult 1.2 and ease 250: interval 10 due
		// today gives hard 12, good max(13, 10 × 2.5) = 25, and maxInterval(10, 25, 0) keeps 25.
		return maxInterval(studentTag, goodInterval(studentTag, daysUntilDue), daysUntilDue);
	}

	/**
	 * Used only as a floor inside goodInterval, so a good answer always lands at least one day
	 * past this value.
	 */
	private int hardInterval(StudentTag studentTag, int daysUntilDue) {
		int interval = hardIntervalBase(studentTag, daysUntilDue);

		return maxInterval(studentTag, interval, daysUntilDue);
	}

	/**
	 * When daysUntilDue is 0 or less, the result is at least one more than the current interval;
	 * otherwise it is at least the current interval. For example, interval 5, candidate 4 and
	 * daysUntilDue 0 give 6.
	 */
	private int maxInterval(StudentTag studentTag, int interval, int daysUntilDue) {
		if (daysUntilDue <=0) {
			return Math.max(studentTag.getInterval() + 1, interval);
		}
		return Math.max(studentTag.getInterval(), interval);
	}

	private String formatDateTime(org.joda.time.DateTime date) {
		return date.toString(StudentTag.getFormatter());
	}

	private String formatDueDate(int interval) {
		return formatDateTime(now.plusDays(interval));
	}

	/**
	 * Both bounds are inclusive and read from Remote Config on every call; with min_ease 130, both
	 * 120 and 130 return 130.
	 */
	private int clampEase(int value) {
		if (value <= minEase()) {
			return minEase();
		} else if (value >= maxEase()) {
			return maxEase();
		} else {
			return value;
		}
	}

	private int minEase() {
		return (int) remoteConfig.getLong("min_ease");
	}

	private int maxEase() {
		return (int) remoteConfig.getLong("max_ease");
	}

	private int againEaseInc() {
		return (int) remoteConfig.getLong("again_ease_inc");
	}

	private int goodEaseInc() {
		return (int) remoteConfig.getLong("good_ease_inc");
	}

	private int easyEaseInc() {
		return (int) remoteConfig.getLong("easy_ease_inc");
	}

	private int againInterval() {
		return (int) remoteConfig.getLong("again_interval");
	}

	private double hardIntervalMult() {
		return remoteConfig.getDouble("hard_interval_mult");
	}

	private double hardDaysLateMult() {
		return remoteConfig.getDouble("hard_days_late_mult");
	}

	private double goodDaysLateMult() {
		return remoteConfig.getDouble("good_days_late_mult");
	}

	private int hardStartInterval() {
		// Read as a double and truncated toward zero, so 1.9 becomes 1.
		return (int) remoteConfig.getDouble("hard_start_interval");
	}

	private int goodStartInterval() {
		return (int) remoteConfig.getDouble("good_start_interval");
	}

	private int startEase() {
		return (int) remoteConfig.getLong("start_ease");
	}

	private int goodInterval(StudentTag studentTag, int daysUntilDue) {
		// An interval of 0 means there is nothing to grow from, so the fixed start interval is
		// used and hardInterval is not consulted.
		if (studentTag.getInterval() == 0) {
			return goodStartInterval();
		}

		int hard = hardInterval(studentTag, daysUntilDue);
		double baseInterval = computeInterval(daysUntilDue, studentTag, goodDaysLateMult());
		double easeFactor = studentTag.getEaseFactor();

		// hard+1 keeps a good answer strictly above the hard interval; Math.round rounds halves
		// up, so 12.5 becomes 13.
		return (int) Math.round(Math.max(hard+1, baseInterval * easeFactor));
	}

	private int hardIntervalBase(StudentTag studentTag, int daysUntilDue) {
		int hardInterval;
		if (studentTag.getInterval() == 0) {
			hardInterval = hardStartInterval();
		} else {

			int minInterval = againInterval() + 1;
			double baseInterval = computeInterval(daysUntilDue, studentTag, hardDaysLateMult());
			double multiplier = hardIntervalMult();
			hardInterval = (int) Math.round(Math.max(minInterval, baseInterval * multiplier));
		}
		return hardInterval;
	}

	/**
	 * For a positive daysUntilDue this uses the actual days since the last study and ignores the
	 * multiplier. For a negative one it adds |daysUntilDue| × mult, rounded: interval 10,
	 * daysUntilDue -4 and mult 0.5 give 12.
	 */
	private int computeInterval(int daysUntilDue, StudentTag studentTag, double daysLateMult) {
		if (daysUntilDue > 0) {
			// days elapsed between the last study and now
			return org.joda.time.Days.daysBetween(studentTag.getStudiedDate(), now).getDays();

		} else if (daysUntilDue == 0) {
			return studentTag.getInterval();
		} else {
			double adjustment = -daysUntilDue * daysLateMult;
			return (int) (studentTag.getInterval() + Math.round(adjustment));
		}
	}

	/**
	 * Setters only store references; build checks nothing, and the studentTags map is kept as
	 * given rather than copied.
	 */
	static public class Builder {
		private org.joda.time.DateTime now;
		private Map<String, StudentTag> studentTags;
		private Taggable card;

		public Builder setNow(org.joda.time.DateTime now) {
			this.now = now;
			return this;
		}

		public Builder setStudentTags(Map<String, StudentTag> studentTags) {
			this.studentTags = studentTags;
			return this;
		}

		public Builder setCard(Taggable card) {
			this.card = card;
			return this;
		}

		public Scheduler build() {
			return new Scheduler(this);
		}
	}
}
