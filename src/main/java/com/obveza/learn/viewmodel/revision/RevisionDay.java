package com.obveza.learn.viewmodel.revision;

import com.obveza.shared.Taggable;
import com.google.common.base.g;
import com.google.common.collect.t;
import com.google.common.collect.u;

import org.joda.time.l;

/**
 * Holds one revision snapshot: the date it was computed for and its cards grouped by day index,
 * where -1 collects every overdue card and 0 is today.
 */
public class RevisionDay {
  private final l date;
  private final u<Integer, Taggable> cardsByDay;

  RevisionDay(l date, u<Integer, Taggable> cardsByDay) {
    this.date = g.a(date);
    this.cardsByDay = g.a(cardsByDay);
  }

  public t<Taggable> getOverdueCards() {
    return cardsByDay.a(-1);
  }

  public t<Taggable> getDueTodayCards() {
    return cardsByDay.a(0);
  }

  public t<Taggable> getCardsAtIndex(int i) {
    return cardsByDay.a(i);
  }

  /**
   * Today's cards come before overdue ones in the combined list.
   */
  public t<Taggable> getDueTodayAndOverdueCards() {
    return new t.a_2<Taggable>()
        .b(cardsByDay.a(0))
        .b(cardsByDay.a(-1))
        .a();
  }

  public int getDayNumber() {
    return date.d();
  }

  public boolean isToday() {
    return org.joda.time.g.a(date, new l()).c() == 0;
  }
}
