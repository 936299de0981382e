/*
 * Kinds of study session; the two test types hide answer feedback and collect the cards answered
 * wrongly.
 */
package com.obveza.learn.study;

public enum SessionType {
  LESSON, LESSON_TEST, REVISION, MOCK_TEST, CUSTOM
}
