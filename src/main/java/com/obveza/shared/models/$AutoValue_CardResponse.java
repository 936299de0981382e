/*
 * Value holder for CardResponse with a single nullable type string; equality, hash code and the
 * text form are all derived from that field.
 */
package com.obveza.shared.models;

abstract class $AutoValue_CardResponse extends CardResponse {

  /**
   * type is not checked for null, since the adapter passes null when the key is missing.
   */
  $AutoValue_CardResponse(String type) {
    this.type = type;
  }

  private final String type;

  @Override
  public String type() {
    return type;
  }

  @Override
  public String toString() {
    return "CardResponse{"
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CardResponse) {
      CardResponse that = (CardResponse) o;
      // Accepts any CardResponse and compares through type(), so two different subclasses with
      // equal types are equal.
      return (this.type == null ? that.type() == null : this.type.equals(that.type()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // The hash is 1 times 1000003, XORed with the type's hash; a null type gives 1000003.
    h *= 1000003;
    h ^= (type == null) ? 0 : this.type.hashCode();
    return h;
  }

}
