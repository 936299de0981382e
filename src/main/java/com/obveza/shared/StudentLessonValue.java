/*
 * Immutable implementation behind StudentLesson with value semantics. Its Builder collects the
 * five properties, and build checks that every one was set before calling the private constructor,
 * so each instance has a non-null lesson. equals accepts any StudentLesson and compares through
 * its getters, and hashCode mixes the same five fields, so lessons with equal contents are equal
 * and hash alike.
 */
package com.obveza.shared;

import com.obveza.shared.models.Lesson;

final class StudentLessonValue extends StudentLesson {
    private final Lesson lesson;
    private final int totalParts;
    private final int completedParts;
    private final int totalTags;
    private final int completedTags;

    /**
     * Private, so instances come only from Builder.build after its checks.
     */
    private StudentLessonValue(Lesson lesson, int totalParts, int completedParts, int totalTags, int completedTags) {
        this.lesson = lesson;
        this.totalParts = totalParts;
        this.completedParts = completedParts;
        this.totalTags = totalTags;
        this.completedTags = completedTags;
    }

    @Override
    public Lesson getLesson() {
        return lesson;
    }

    @Override
    public int getTotalParts() {
        return totalParts;
    }

    @Override
    public int getCompletedParts() {
        return completedParts;
    }

    @Override
    public int getTotalTags() {
        return totalTags;
    }

    @Override
    public int getCompletedTags() {
        return completedTags;
    }

    @Override
    public String toString() {
        return "StudentLesson{lesson=" + lesson + ", totalParts=" + totalParts + ", completedParts=" + completedParts
                + ", totalTags=" + totalTags + ", completedTags=" + completedTags + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StudentLesson) {
            StudentLesson that = (StudentLesson) o;
            // lesson is never null here because build rejects a missing lesson; comparing through
            // getters lets any StudentLesson subclass with the same values match.
            return lesson.equals(that.getLesson())
                    && totalParts == that.getTotalParts()
                    && completedParts == that.getCompletedParts()
                    && totalTags == that.getTotalTags()
                    && completedTags == that.getCompletedTags();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiply-then-XOR over the same fields equals compares, in the same order, so equal
        // objects produce equal hashes; int overflow just wraps.
        int h = 1;
        h *= 1000003;
        h ^= lesson.hashCode();
        h *= 1000003;
        h ^= totalParts;
        h *= 1000003;
        h ^= completedParts;
        h *= 1000003;
        h ^= totalTags;
        h *= 1000003;
        h ^= completedTags;
        return h;
    }

    /**
     * Boxed Integer fields start null so build can tell "never set" from a real 0; the setters
     * take int, so a set field cannot be made unset again.
     */
    static final class Builder implements StudentLesson.Builder {
        private Lesson lesson;
        private Integer totalParts;
        private Integer completedParts;
        private Integer totalTags;
        private Integer completedTags;

        @Override
        public StudentLesson.Builder setLesson(Lesson value) {
            this.lesson = value;
            return this;
        }

        @Override
        public StudentLesson.Builder setTotalParts(int value) {
            this.totalParts = value;
            return this;
        }

        @Override
        public StudentLesson.Builder setCompletedParts(int value) {
            this.completedParts = value;
            return this;
        }

        @Override
        public StudentLesson.Builder setTotalTags(int value) {
            this.totalTags = value;
            return this;
        }

        @Override
        public StudentLesson.Builder setCompletedTags(int value) {
            this.completedTags = value;
            return this;
        }

        @Override
        public StudentLesson build() {
            // Unset names are gathered so one exception reports all of them: a builder missing
            // lesson and totalTags throws "Missing required properties: lesson totalTags".
            String missing = "";
            if (this.lesson == null) {
                missing += " lesson";
            }
            if (this.totalParts == null) {
                missing += " totalParts";
            }
            if (this.completedParts == null) {
                missing += " completedParts";
            }
            if (this.totalTags == null) {
                missing += " totalTags";
            }
            if (this.completedTags == null) {
                missing += " completedTags";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The Integer fields unbox here; the check above guarantees none is null.
            return new StudentLessonValue(this.lesson, this.totalParts, this.completedParts, this.totalTags,
                    this.completedTags);
        }
    }
}
