/*
 * Mutable pair of two strings, both null until set, used by FloatSource.
 */
package com.luciad.internal.format.document.model;

public class ParamPair {

  private String first;
  private String second;

  public String getFirst() {
    return first;
  }

  public void setFirst(String first) {
    this.first = first;
  }

  public String getSecond() {
    return second;
  }

  public void setSecond(String second) {
    this.second = second;
  }
}
