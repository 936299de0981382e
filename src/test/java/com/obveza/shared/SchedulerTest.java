/*
 * Runs Scheduler on one card tagged "t" and checks the student tag it returns after a right or
 * wrong answer. Each test loads the shipped remote config defaults first. A fixed clock keeps due
 * dates and day counts the same on every run. Cases cover a tag never seen before, a known tag due
 * today, and ease hitting its lower and upper bounds.
 */
package com.obveza.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obveza.R;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scheduler with the shipped remote config defaults (ease 250 start, 130..300, -20 / +15). */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
  /**
   * A fixed time makes daysUntilDue and the due dates repeatable.
   */
  private final DateTime now = new DateTime(2024, 3, 10, 12, 0);

  @Before
  public void setUp() {
    // Set before every test so the ease and interval settings come from the shipped defaults.
    FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
  }

  @Test
  public void newTagAnsweredRightOrWrong() {
    // An empty map makes "t" a tag never seen before.
    StudentTag right = schedule(Collections.<String, StudentTag>emptyMap(), true);
    assertTrue(right.isKnown());
    assertTrue(right.isEasy());
    // 250 + 15 = 265 for a right answer.
    assertEquals(265, right.getEase());
    assertNull(right.getDueDateTime());

    StudentTag wrong = schedule(Collections.<String, StudentTag>emptyMap(), false);
    assertFalse(wrong.isKnown());
    // 250 − 20 = 230 for a wrong answer.
    assertEquals(230, wrong.getEase());
    assertEquals(Integer.valueOf(1), wrong.getInterval());
  }

  @Test
  public void knownTagDueTodayGetsNextInterval() {
    // base 10 with ease 2.5 gives 25 days, above the hard interval of 12.
    StudentTag next = schedule(ImmutableMap.of("t", tag(250, 10, false)), true);
    assertEquals(Integer.valueOf(25), next.getInterval());
    assertEquals(25, next.daysUntilDue(now));
    // A known, non-easy tag answered right keeps its ease of 250.
    assertEquals(250, next.getEase());
  }

  @Test
  public void easeIsClampedAtTheBounds() {
    // 295 + 15 = 310, clamped to the upper bound of 300.
    assertEquals(300, schedule(ImmutableMap.of("t", tag(295, 10, true)), true).getEase());
    // 140 − 20 = 120, clamped to the lower bound of 130.
    assertEquals(130, schedule(ImmutableMap.of("t", tag(140, 10, false)), false).getEase());
  }

  private StudentTag tag(int ease, int interval, boolean easy) {
    String today = now.toString(StudentTag.getFormatter());
    return StudentTag.builder().setDueDateTime(today).setStudiedDateTime(today).setKnown(true)
        .setEasy(easy).setFlagged(false).setLeech(false).setInterval(interval).setEase(ease).build();
  }

  /**
   * The card is an anonymous Taggable with primary tag "t" and null secondary tags, and the result
   * map is read under "t".
   */
  private StudentTag schedule(Map<String, StudentTag> tags, boolean correct) {
    Scheduler scheduler = Scheduler.builder().setNow(now).setStudentTags(tags)
        .setCard(new Taggable() {
          @Override public Set<String> secondaryTags() { return null; }
          @Override public String primaryTag() { return "t"; }
        }).build();
    return (correct ? scheduler.scheduleCorrect() : scheduler.scheduleIncorrect()).get("t");
  }
}
