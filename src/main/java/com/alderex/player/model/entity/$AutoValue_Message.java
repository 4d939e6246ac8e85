/*
 * Holds the immutable topic and retained flag behind Message and gives it value semantics: equals
 * accepts any Message with the same topic and flag, and hashCode mixes both fields, so two equal
 * messages always hash the same.
 */
package com.alderex.player.model.entity;

import java.util.Objects;

abstract class $AutoValue_Message extends Message {

  private final String topic;
  private final boolean retained;

  $AutoValue_Message(
      String topic,
      boolean retained) {
    // Rejecting a null topic here is what lets equals, hashCode and toString use topic without
    // null checks.
    Objects.requireNonNull(topic, "Null topic");
    this.topic = topic;
    this.retained = retained;
  }

  @Override
  public String topic() {
    return topic;
  }

  @Override
  public boolean retained() {
    return retained;
  }

  @Override
  public String toString() {
    return "Message{"
        + "topic=" + topic + ", "
        + "retained=" + retained
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Message) {
      Message that = (Message) o;
      return (this.topic.equals(that.topic()))
           && (this.retained == that.retained());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= topic.hashCode();
    h$ *= 1000003;
    h$ ^= retained ? 1231 : 1237;
    return h$;
  }

}
