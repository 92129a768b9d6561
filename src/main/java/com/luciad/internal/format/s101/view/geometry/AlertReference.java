/*
 * Holds a fixed name plus two mutable strings, first and second, which stay null until their
 * setters run; ResourceRef keeps one as its binding.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class AlertReference {

  private final String name;
  private String first;
  private String second;

  public AlertReference(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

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
