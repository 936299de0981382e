/*
 * Pairs a CardKind type with three card slots: manual-mark, automatic-mark and driving-theory. All
 * four fields are final, set once in the constructor and never checked, so nothing here ties type
 * to the slot that is filled or stops several slots being filled. Readers must therefore check
 * type and allow for null slots. equals and hashCode cover all four fields, treat null as a value
 * and rely on each card's own equality. The nested Builder gathers the values through chained
 * setters, can copy an existing message, and passes them unvalidated to AutoValue_CardMessage in
 * build().
 */
package com.obveza.shared.models;

import com.obveza.shared.CardKind;

abstract class $AutoValue_CardMessage extends CardMessage {

  $AutoValue_CardMessage(
      CardKind type,
      ManualMarkCard manualMarkCard,
      AutomaticMarkCard automaticMarkCard,
      DrivingTheoryCard drivingTheoryCard) {
    this.type = type;
    this.manualMarkCard = manualMarkCard;
    this.automaticMarkCard = automaticMarkCard;
    this.drivingTheoryCard = drivingTheoryCard;
  }

  /**
   * Kind of card embedded in this message.
   */
  private final CardKind type;

  @Override
  public CardKind type() {
    return type;
  }

  private final ManualMarkCard manualMarkCard;

  @Override
  public ManualMarkCard manualMarkCard() {
    return manualMarkCard;
  }

  private final AutomaticMarkCard automaticMarkCard;

  @Override
  public AutomaticMarkCard automaticMarkCard() {
    return automaticMarkCard;
  }

  private final DrivingTheoryCard drivingTheoryCard;

  @Override
  public DrivingTheoryCard drivingTheoryCard() {
    return drivingTheoryCard;
  }

  @Override
  public String toString() {
    // Null slots print as null, and filled slots print through the card's own toString, so the
    // whole nested card appears in the output.
    return "CardMessage{"
        + "type=" + type + ", "
        + "manualMarkCard=" + manualMarkCard + ", "
        + "automaticMarkCard=" + automaticMarkCard + ", "
        + "drivingTheoryCard=" + drivingTheoryCard
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CardMessage) {
      CardMessage that = (CardMessage) o;
      // A mismatch in type ends the check before any card is compared. Nested cards are compared
      // with their own equals, so two messages holding distinct but equal-valued card objects
      // still match.
      return (this.type == null ? that.type() == null : this.type.equals(that.type()))
           && (this.manualMarkCard == null ? that.manualMarkCard() == null : this.manualMarkCard.equals(that.manualMarkCard()))
           && (this.automaticMarkCard == null ? that.automaticMarkCard() == null : this.automaticMarkCard.equals(that.automaticMarkCard()))
           && (this.drivingTheoryCard == null ? that.drivingTheoryCard() == null : this.drivingTheoryCard.equals(that.drivingTheoryCard()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes type and then the three card slots in declaration order, and each null slot adds 0. A
    // message with only type set therefore hashes to (1000003 XOR typeHash) multiplied by 1000003
    // three more times, with int wraparound.
    int h = 1;
    h *= 1000003;
    h ^= (type == null) ? 0 : this.type.hashCode();
    h *= 1000003;
    h ^= (manualMarkCard == null) ? 0 : this.manualMarkCard.hashCode();
    h *= 1000003;
    h ^= (automaticMarkCard == null) ? 0 : this.automaticMarkCard.hashCode();
    h *= 1000003;
    h ^= (drivingTheoryCard == null) ? 0 : this.drivingTheoryCard.hashCode();
    return h;
  }

  /**
   * Mutable staging area: each setter overwrites one field and returns the builder for chaining,
   * and build() may be called repeatedly, each call producing a new message.
   */
  static final class Builder implements CardMessage.Builder {
    private CardKind type;
    private ManualMarkCard manualMarkCard;
    private AutomaticMarkCard automaticMarkCard;
    private DrivingTheoryCard drivingTheoryCard;

    Builder() {
    }

    /**
     * Starts from an existing message so, for example, the type can be changed while the same card
     * objects are kept by reference.
     */
    Builder(CardMessage source) {
      this.type = source.type();
      this.manualMarkCard = source.manualMarkCard();
      this.automaticMarkCard = source.automaticMarkCard();
      this.drivingTheoryCard = source.drivingTheoryCard();
    }

    @Override
    public CardMessage.Builder setType(CardKind type) {
      this.type = type;
      return this;
    }

    @Override
    public CardMessage.Builder setManualMarkCard(ManualMarkCard manualMarkCard) {
      this.manualMarkCard = manualMarkCard;
      return this;
    }

    @Override
    public CardMessage.Builder setAutomaticMarkCard(AutomaticMarkCard automaticMarkCard) {
      this.automaticMarkCard = automaticMarkCard;
      return this;
    }

    @Override
    public CardMessage.Builder setDrivingTheoryCard(DrivingTheoryCard drivingTheoryCard) {
      this.drivingTheoryCard = drivingTheoryCard;
      return this;
    }

    @Override
    public CardMessage build() {
      return new AutoValue_CardMessage(
          this.type,
          this.manualMarkCard,
          this.automaticMarkCard,
          this.drivingTheoryCard);
    }
  }

}
