/*
 * Immutable condition made of two strings and an interval name, built by
 * LabelAttributes.addCondition.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class LabelCondition {
  private final String first;
  private final String second;
  private final String interval;

  public LabelCondition(String first, String second, String interval) {
    this.first = first;
    this.second = second;
    // A null interval falls back to the closedInterval name, so getInterval never returns null.
    this.interval = interval != null ? interval : "closedInterval";
  }

  public String getFirst() {
    return first;
  }

  public String getSecond() {
    return second;
  }

  public String getInterval() {
    return interval;
  }
}
