/*
 * Read-only lesson progress: a lesson plus total and completed counts for its parts and tags.
 * Instances come from builder(), whose StudentLessonValue.Builder refuses to build until all five
 * properties are set.
 */
package com.obveza.shared;

import com.obveza.shared.models.Lesson;

abstract public class StudentLesson {
    public abstract Lesson getLesson();

    public abstract int getTotalParts();

    public abstract int getCompletedParts();

    public abstract int getTotalTags();

    public abstract int getCompletedTags();

    public static StudentLesson.Builder builder() {
        return new StudentLessonValue.Builder();
    }

    public interface Builder {
        StudentLesson.Builder setLesson(Lesson value);

        StudentLesson.Builder setTotalParts(int value);

        StudentLesson.Builder setCompletedParts(int value);

        StudentLesson.Builder setTotalTags(int value);

        StudentLesson.Builder setCompletedTags(int value);

        StudentLesson build();
    }
}
