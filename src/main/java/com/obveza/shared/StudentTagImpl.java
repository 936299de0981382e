/*
 * Concrete StudentTag built by StudentTagValue.Builder and by StudentTag.fromCopy. Its nested
 * Builder is not a StudentTag.Builder but a mutable snapshot of all eight fields, created empty or
 * from an existing tag, that exposes them through bean-style getters so it can be written to the
 * database and read back.
 */
package com.obveza.shared;

final class StudentTagImpl extends StudentTagValue {
    StudentTagImpl(String dueDateTime, String studiedDateTime, boolean known, boolean easy, boolean flagged,
            boolean leech, Integer interval, int ease) {
        super(dueDateTime, studiedDateTime, known, easy, flagged, leech, interval, ease);
    }

    static final class Builder {
        private String dueDateTime;
        private String studiedDateTime;
        private boolean known;
        private boolean easy;
        private boolean flagged;
        private boolean leech;
        private Integer interval;
        /**
         * Primitive, so an empty Builder reads back as ease 0 with every flag false, while the two
         * strings and interval stay null.
         */
        private int ease;

        Builder() {
        }

        /**
         * Captures each of the eight values as the given tag returns them at this moment.
         */
        Builder(StudentTag studentTag) {
            dueDateTime = studentTag.getDueDateTime();
            studiedDateTime = studentTag.getStudiedDateTime();
            known = studentTag.isKnown();
            easy = studentTag.isEasy();
            flagged = studentTag.isFlagged();
            leech = studentTag.isLeech();
            interval = studentTag.getInterval();
            ease = studentTag.getEase();
        }

        // Public getters let the database store this copy (StudentTagStore), as a Firebase value.
        public String getDueDateTime() {
            return dueDateTime;
        }

        public String getStudiedDateTime() {
            return studiedDateTime;
        }

        public boolean isKnown() {
            return known;
        }

        public boolean isEasy() {
            return easy;
        }

        public boolean isFlagged() {
            return flagged;
        }

        public boolean isLeech() {
            return leech;
        }

        public Integer getInterval() {
            return interval;
        }

        public int getEase() {
            return ease;
        }
    }
}
