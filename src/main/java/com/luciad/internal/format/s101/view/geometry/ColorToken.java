/*
 * Pairs a fixed token string with a mutable size that starts at 0.0, while TextToken's
 * one-argument constructor starts at 1.0.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class ColorToken {
  private final String token;
  private double size = 0.0;

  public ColorToken(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }

  public double getSize() {
    return size;
  }

  public void setSize(double size) {
    this.size = size;
  }
}
