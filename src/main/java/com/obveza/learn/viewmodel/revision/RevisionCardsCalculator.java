package com.obveza.learn.viewmodel.revision;

import com.obveza.shared.StudentTag;
import com.obveza.shared.Taggable;
import com.obveza.shared.analytics.Logger;
import com.google.common.base.g;
import com.google.common.collect.u;

import java.util.Map;

import org.joda.time.l;

public class RevisionCardsCalculator {

  private final Map<String, StudentTag> tags;
  private final Map<String, Taggable> cardsByTag;

  public RevisionCardsCalculator(Map<String, StudentTag> tags, Map<String, Taggable> cardsByTag) {
    this.tags = g.a(tags);
    this.cardsByTag = g.a(cardsByTag);
  }

  /**
   * Groups each scheduled card by how many days away it is due, measured from a single "today" so
   * every card uses the same reference date.
   */
  public RevisionDay calculate() {
    u.a_2<Integer, Taggable> revisionCardsByIndex = u.c();
    l today = new l();

    for (Map.Entry<String, StudentTag> entry : this.tags.entrySet()) {
      String tagName = entry.getKey();
      StudentTag tag = entry.getValue();
      // Tags that were never scheduled have no due date and are left out of every day.
      if (tag.getDueDateTime() == null) {
        continue;
      }

      // A tag with no matching card is logged and skipped rather than failing the whole
      // calculation.
      if (!this.cardsByTag.containsKey(tagName)) {
        Logger.logWarning("RevisionCardsCalculator", "Unknown tag " + tagName);
        continue;
      }

      // Days from today to the tag's due date; negative when the due date has passed, so yesterday
      // gives -1 and a week ago gives -7.
      int daysDue = org.joda.time.g.a(today, tag.getDueLocalDate()).c();
      // All overdue cards are grouped under index -1
      if (daysDue < 0) {
        daysDue = -1;
      }
      revisionCardsByIndex.a(daysDue, this.cardsByTag.get(tagName));
    }

    return new RevisionDay(today, revisionCardsByIndex.a());
  }
}
