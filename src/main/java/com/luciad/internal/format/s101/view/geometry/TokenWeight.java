/*
 * Marker entry built by LabelList.addMarker; the constructor sets token and weight once, and they
 * are only read afterwards.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class TokenWeight {
  private String token;
  private double weight;

  public TokenWeight(String token, double weight) {
    this.token = token;
    this.weight = weight;
  }

  public String getToken() {
    return token;
  }

  public double getWeight() {
    return weight;
  }
}
