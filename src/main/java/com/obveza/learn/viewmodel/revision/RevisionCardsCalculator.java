/*
 * Sorts cards into buckets keyed by how many days remain until each tag's due date. calculate
 * walks the tag map and skips tags with no due date. It also skips tags that have no card, logging
 * a warning for those. It returns a RevisionDay holding today's date and the buckets.
 */
package com.obveza.learn.viewmodel.revision;

import com.obveza.shared.StudentTag;
import com.obveza.shared.Taggable;
import com.obveza.shared.analytics.Logger;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableListMultimap;

import java.util.Map;

import org.joda.time.LocalDate;

public class RevisionCardsCalculator {

  private final Map<String, StudentTag> tags;
  private final Map<String, Taggable> cardsByTag;

  public RevisionCardsCalculator(Map<String, StudentTag> tags, Map<String, Taggable> cardsByTag) {
    this.tags = Preconditions.checkNotNull(tags);
    this.cardsByTag = Preconditions.checkNotNull(cardsByTag);
  }

  public RevisionDay calculate() {
    ImmutableListMultimap.Builder<Integer, Taggable> revisionCardsByIndex = ImmutableListMultimap.builder();
    // Taken once so every tag is measured against the same date, which is also stored in the
    // result.
    LocalDate today = new LocalDate();

    for (Map.Entry<String, StudentTag> entry : this.tags.entrySet()) {
      String tagName = entry.getKey();
      StudentTag tag = entry.getValue();
      if (tag.getDueDateTime() == null) {
        continue;
      }

      if (!this.cardsByTag.containsKey(tagName)) {
        Logger.logWarning("RevisionCardsCalculator", "Unknown tag " + tagName);
        continue;
      }

      // Whole days from today to the due date: due in two days gives 2, due today gives 0, due
      // three days ago gives -3.
      int daysDue = org.joda.time.Days.daysBetween(today, tag.getDueLocalDate()).getDays();
      // All overdue cards are grouped under index -1
      if (daysDue < 0) {
        daysDue = -1;
      }
      revisionCardsByIndex.put(daysDue, this.cardsByTag.get(tagName));
    }

    return new RevisionDay(today, revisionCardsByIndex.build());
  }
}
