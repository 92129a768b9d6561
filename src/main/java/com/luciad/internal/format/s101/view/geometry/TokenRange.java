/*
 * Label entry built by LabelList.addLabel from a token, a numeric start, a string end and a
 * weight; there are no setters, so the values stay as constructed.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class TokenRange {

  private String token;
  private double start;
  private String end;
  private double weight;

  public TokenRange(String token, double start, String end, double weight) {
    this.token = token;
    this.start = start;
    this.end = end;
    this.weight = weight;
  }

  public String getToken() {
    return token;
  }

  public double getStart() {
    return start;
  }

  public String getEnd() {
    return end;
  }

  public double getWeight() {
    return weight;
  }
}
