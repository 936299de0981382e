/*
 * Abstract per-tag study record: due and studied times stored as ISO date-time strings, known,
 * easy, flagged and leech flags, an interval in days and an integer ease. The date helpers parse
 * those strings with the shared formatter and return null when a string is null. builder() and
 * toBuilder produce StudentTagValue builders for updated copies, while copyToBuilder and fromCopy
 * move the same eight fields out to and back from a database snapshot through
 * StudentTagImpl.Builder.
 */
package com.obveza.shared;

import com.google.firebase.database.DataSnapshot;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.LocalDate;

abstract public class StudentTag {

	/**
	 * Scheduler formats with this same formatter, so the strings it stores parse back here.
	 */
	private static DateTimeFormatter formatter = ISODateTimeFormat.dateTime();

	public abstract String getDueDateTime();

	public abstract String getStudiedDateTime();

	public abstract boolean isKnown();

	public abstract boolean isEasy();

	public abstract boolean isFlagged();

	public abstract boolean isLeech();

	public abstract Integer getInterval();

	public abstract int getEase();

	public int daysUntilDue(org.joda.time.DateTime now) {
		// A missing due date counts as due today, which the scheduler handles like an on-time
		// review.
		if (getDueDateTime() == null) return 0;

		// Whole calendar days from today in now's zone to the due date taken in the JVM default
		// zone; negative when overdue.
		return org.joda.time.Days.daysBetween(now.toLocalDate(), getDueLocalDate()).getDays();
	}

	public org.joda.time.DateTime getDueDate() {
		return getDueDateTime() == null ? null : parseDateTime(getDueDateTime());
	}

	public LocalDate getDueLocalDate() {
		return getDueDateTime() == null ? null : getDueDate().withZone(org.joda.time.DateTimeZone.getDefault()).toLocalDate();
	}

	public org.joda.time.DateTime getStudiedDate() {
		return getStudiedDateTime() == null ? null : parseDateTime(getStudiedDateTime());
	}

	/**
	 * Ease is an integer percent: 250 gives 2.5.
	 */
	public double getEaseFactor() {
		return getEase() / 100.0;
	}

	public static Builder builder() {
		return new StudentTagValue.Builder();
	}

	public static DateTimeFormatter getFormatter() {
		return formatter;
	}

	private org.joda.time.DateTime parseDateTime(String dateTime) {
		return formatter.parseDateTime(dateTime);
	}

	public interface Builder {
		Builder setDueDateTime(String dueDateTime);

		Builder setStudiedDateTime(String studiedDateTime);

		Builder setKnown(boolean known);

		Builder setEasy(boolean easy);

		Builder setFlagged(boolean flagged);

		Builder setLeech(boolean leech);

		Builder setInterval(Integer interval);

		Builder setEase(int ease);

		StudentTag build();
	}

	public Object copyToBuilder() {
		return new StudentTagImpl.Builder(this);
	}

	/**
	 * Reads back the copy that copyToBuilder made, as the database stored it.
	 */
	public static StudentTag fromCopy(DataSnapshot snapshot) {
		// The copy's fields go straight into the StudentTagImpl constructor, so the builder's
		// required-field check is not applied on this path.
		StudentTagImpl.Builder copy = snapshot.getValue(StudentTagImpl.Builder.class);
		return new StudentTagImpl(copy.getDueDateTime(), copy.getStudiedDateTime(), copy.isKnown(),
				copy.isEasy(), copy.isFlagged(), copy.isLeech(), copy.getInterval(), copy.getEase());
	}

	/**
	 * Every field is copied, so callers change only what they set and the required flags are
	 * already present when build runs.
	 */
	public Builder toBuilder() {
		return StudentTag.builder()
				.setDueDateTime(getDueDateTime())
				.setStudiedDateTime(getStudiedDateTime())
				.setKnown(isKnown())
				.setEasy(isEasy())
				.setFlagged(isFlagged())
				.setLeech(isLeech())
				.setInterval(getInterval())
				.setEase(getEase());
	}

}
