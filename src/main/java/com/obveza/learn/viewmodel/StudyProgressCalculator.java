/*
 * Turns the student's tag states and the lesson list into one progress record per lesson, in
 * lesson order. A lesson's tags are grouped into parts. A part counts as completed only when every
 * tag in it is known, and tags are also counted one by one across all parts.
 */
package com.obveza.learn.viewmodel;

import com.obveza.shared.StudentLesson;
import com.obveza.shared.StudentTag;
import com.obveza.shared.models.Lesson;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import static com.google.common.base.Preconditions.checkNotNull;

class StudyProgressCalculator {

    private final Map<String, StudentTag> tagStates;
    private final List<Lesson> lessons;

    StudyProgressCalculator(Map<String, StudentTag> tagStates, List<Lesson> lessons) {
        this.tagStates = checkNotNull(tagStates);
        this.lessons = checkNotNull(lessons);
    }

    ImmutableList<StudentLesson> calculateProgress() {
        ImmutableList.Builder<StudentLesson> builder = ImmutableList.builder();
        for (Lesson lesson : lessons) {
            builder.add(calculateLessonProgress(lesson, tagStates));
        }
        return builder.build();
    }

    private StudentLesson calculateLessonProgress(Lesson lesson, Map<String, StudentTag> tags) {
        int totalParts = lesson.tags().size();
        int completedParts = 0;
        int totalTags = 0;
        int completedTags = 0;
        // For example, parts [a, b] and [c] with a and b known give 2 parts, 1 completed, 3 tags
        // and 2 completed. An empty part counts as completed, and a tag repeated within a lesson
        // is counted each time it appears.
        for (List<String> part : lesson.tags()) {
            boolean isLearnedPart = true;
            for (String tag : part) {
                totalTags++;
                if (isTagKnown(tag, tags)) {
                    completedTags++;
                } else {
                    isLearnedPart = false;
                }
            }
            if (isLearnedPart) {
                completedParts++;
            }
        }
        return StudentLesson.builder()
                .setLesson(lesson)
                .setTotalParts(totalParts)
                .setCompletedParts(completedParts)
                .setTotalTags(totalTags)
                .setCompletedTags(completedTags)
                .build();
    }

    private boolean isTagKnown(String tag, Map<String, StudentTag> tagStates) {
        // A tag with no stored state counts as not known.
        if (!tagStates.containsKey(tag)) {
            return false;
        }
        return tagStates.get(tag).isKnown();
    }
}
