/*
 * Pairs a fixed token with a mutable size; the one-argument constructor leaves size at 1.0, while
 * ColorToken starts at 0.0.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class TextToken {

  private final String token;
  private double size = 1.0;

  public TextToken(String token) {
    this.token = token;
  }

  public TextToken(String token, double size) {
    this.token = token;
    this.size = size;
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
