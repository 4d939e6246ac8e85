/*
 * Immutable Action implementation whose equality, hash code and text form all depend only on type
 * and data.
 */
package com.alderex.player.activity.ui.action;

final class AutoValue_Action extends Action {

  private final String type;
  private final Object data;

  AutoValue_Action(
      String type,
      Object data) {
    // type must not be null because equals and hashCode call methods on it; data may be null.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.data = data;
  }

  @Override
  public @Type
  String type() {
    return type;
  }

  @Override
  public Object data() {
    return data;
  }

  @Override
  public String toString() {
    return "Action{"
        + "type=" + type + ", "
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any Action, not only this class, by reading the other side through type() and
    // data().
    if (o instanceof Action) {
      Action that = (Action) o;
      return (this.type.equals(that.type()))
           && ((this.data == null) ? (that.data() == null) : this.data.equals(that.data()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the hashes of type and data with the multiplier 1000003; null data adds 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= (data == null) ? 0 : this.data.hashCode();
    return h$;
  }

}
