/*
 * Holds the date a calculation ran on and the cards grouped by day offset from that date, with -1
 * holding every overdue card and 0 the cards due that day.
 */
package com.obveza.learn.viewmodel.revision;

import com.obveza.shared.Taggable;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;

import org.joda.time.LocalDate;

public class RevisionDay {
  private final LocalDate date;
  private final ImmutableListMultimap<Integer, Taggable> cardsByDay;

  RevisionDay(LocalDate date, ImmutableListMultimap<Integer, Taggable> cardsByDay) {
    this.date = Preconditions.checkNotNull(date);
    this.cardsByDay = Preconditions.checkNotNull(cardsByDay);
  }

  public ImmutableList<Taggable> getOverdueCards() {
    return cardsByDay.get(-1);
  }

  public ImmutableList<Taggable> getDueTodayCards() {
    return cardsByDay.get(0);
  }

  /**
   * An offset with no cards gives an empty list, not null.
   */
  public ImmutableList<Taggable> getCardsAtIndex(int dayIndex) {
    return cardsByDay.get(dayIndex);
  }

  /**
   * Cards due today come first, then the overdue ones.
   */
  public ImmutableList<Taggable> getDueTodayAndOverdueCards() {
    return new ImmutableList.Builder<Taggable>()
        .addAll(cardsByDay.get(0))
        .addAll(cardsByDay.get(-1))
        .build();
  }

  /**
   * Joda's day of week, 1 for Monday through 7 for Sunday.
   */
  public int getDayNumber() {
    return date.getDayOfWeek();
  }

  /**
   * Compares the stored date with the current date, so a RevisionDay kept past midnight reports
   * false.
   */
  public boolean isToday() {
    return org.joda.time.Days.daysBetween(date, new LocalDate()).getDays() == 0;
  }
}
