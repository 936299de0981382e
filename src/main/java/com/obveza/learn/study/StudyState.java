/*
 * Answer-feedback states for the current card; the HIDDEN forms are used in test sessions.
 */
package com.obveza.learn.study;

public enum StudyState {
  STUDYING, CORRECT, INCORRECT, CORRECT_HIDDEN, INCORRECT_HIDDEN
}
