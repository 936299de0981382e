/*
 * Immutable field storage and value semantics for StudentTag. Its Builder collects properties,
 * refuses to build while any of known, easy, flagged, leech or ease is unset, and always builds a
 * StudentTagImpl; dueDateTime, studiedDateTime and interval may stay null. equals accepts any
 * StudentTag and compares through its getters with null-aware checks on the three nullable fields,
 * and hashCode folds in the same eight fields in the same order.
 */
package com.obveza.shared;

abstract class StudentTagValue extends StudentTag {
    private final String dueDateTime;
    private final String studiedDateTime;
    private final boolean known;
    private final boolean easy;
    private final boolean flagged;
    private final boolean leech;
    /**
     * Null for a tag that has never been given an interval, such as one the scheduler created from
     * a first easy answer.
     */
    private final Integer interval;
    private final int ease;

    /**
     * Called by the StudentTagImpl constructor, which both Builder.build and StudentTag.fromCopy
     * use.
     */
    StudentTagValue(String dueDateTime, String studiedDateTime, boolean known, boolean easy, boolean flagged,
            boolean leech, Integer interval, int ease) {
        this.dueDateTime = dueDateTime;
        this.studiedDateTime = studiedDateTime;
        this.known = known;
        this.easy = easy;
        this.flagged = flagged;
        this.leech = leech;
        this.interval = interval;
        this.ease = ease;
    }

    @Override public String getDueDateTime() {
        return dueDateTime;
    }

    @Override public String getStudiedDateTime() {
        return studiedDateTime;
    }

    @Override public boolean isKnown() {
        return known;
    }

    @Override public boolean isEasy() {
        return easy;
    }

    @Override public boolean isFlagged() {
        return flagged;
    }

    @Override public boolean isLeech() {
        return leech;
    }

    @Override public Integer getInterval() {
        return interval;
    }

    @Override public int getEase() {
        return ease;
    }

    @Override
    public String toString() {
        return "StudentTag{dueDateTime=" + dueDateTime + ", studiedDateTime=" + studiedDateTime + ", known=" + known
                + ", easy=" + easy + ", flagged=" + flagged + ", leech=" + leech + ", interval=" + interval
                + ", ease=" + ease + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matching any StudentTag through its getters lets a tag equal another implementation
        // holding the same values.
        if (o instanceof StudentTag) {
            StudentTag that = (StudentTag) o;
            // Null-aware on the three optional fields: two null due dates are equal, while null
            // against a value is not.
            return (dueDateTime == null ? that.getDueDateTime() == null : dueDateTime.equals(that.getDueDateTime()))
                    && (studiedDateTime == null ? that.getStudiedDateTime() == null
                            : studiedDateTime.equals(that.getStudiedDateTime()))
                    && known == that.isKnown()
                    && easy == that.isEasy()
                    && flagged == that.isFlagged()
                    && leech == that.isLeech()
                    && (interval == null ? that.getInterval() == null : interval.equals(that.getInterval()))
                    && ease == that.getEase();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by the same constant and XORs in one field, in the order equals
        // uses; nulls contribute 0, so equal objects get equal hashes and overflow only wraps.
        int h = 1;
        h *= 1000003;
        h ^= (dueDateTime == null) ? 0 : dueDateTime.hashCode();
        h *= 1000003;
        h ^= (studiedDateTime == null) ? 0 : studiedDateTime.hashCode();
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        h ^= known ? 1231 : 1237;
        h *= 1000003;
        h ^= easy ? 1231 : 1237;
        h *= 1000003;
        h ^= flagged ? 1231 : 1237;
        h *= 1000003;
        h ^= leech ? 1231 : 1237;
        h *= 1000003;
        h ^= (interval == null) ? 0 : interval.hashCode();
        h *= 1000003;
        h ^= ease;
        return h;
    }

    /**
     * Boxed types let build tell an unset property from false or 0; the flag and ease setters take
     * primitives, so once set those cannot be unset again.
     */
    static final class Builder implements StudentTag.Builder {
        private String dueDateTime;
        private String studiedDateTime;
        private Boolean known;
        private Boolean easy;
        private Boolean flagged;
        private Boolean leech;
        /**
         * Optional: setInterval accepts null and build does not check it.
         */
        private Integer interval;
        private Integer ease;

        @Override
        public StudentTag.Builder setDueDateTime(String dueDateTime) {
            this.dueDateTime = dueDateTime;
            return this;
        }

        @Override
        public StudentTag.Builder setStudiedDateTime(String studiedDateTime) {
            this.studiedDateTime = studiedDateTime;
            return this;
        }

        @Override
        public StudentTag.Builder setKnown(boolean known) {
            this.known = known;
            return this;
        }

        @Override
        public StudentTag.Builder setEasy(boolean easy) {
            this.easy = easy;
            return this;
        }

        @Override
        public StudentTag.Builder setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

        @Override
        public StudentTag.Builder setLeech(boolean leech) {
            this.leech = leech;
            return this;
        }

        @Override
        public StudentTag.Builder setInterval(Integer interval) {
            this.interval = interval;
            return this;
        }

        @Override
        public StudentTag.Builder setEase(int ease) {
            this.ease = ease;
            return this;
        }

        @Override
        public StudentTag build() {
            // Unset names are gathered so one exception lists them all; an empty builder throws
            // "Missing required properties: known easy flagged leech ease".
            String missing = "";
            if (this.known == null) {
                missing += " known";
            }
            if (this.easy == null) {
                missing += " easy";
            }
            if (this.flagged == null) {
                missing += " flagged";
            }
            if (this.leech == null) {
                missing += " leech";
            }
            if (this.ease == null) {
                missing += " ease";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Returns the concrete StudentTagImpl, with the boxed fields unboxed after the check
            // above.
            return new StudentTagImpl(this.dueDateTime, this.studiedDateTime, this.known, this.easy, this.flagged,
                    this.leech, this.interval, this.ease);
        }
    }
}
