/*
 * Holds three string parts of a reference as public final fields, in constructor order.
 */
package com.luciad.internal.reference.format;

public class ReferenceParts {
  public final String first;
  public final String second;
  public final String third;

  public ReferenceParts(String first, String second, String third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
