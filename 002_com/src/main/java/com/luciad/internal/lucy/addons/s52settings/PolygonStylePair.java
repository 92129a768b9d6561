/*
 * Pairs an e and a c, set by the constructor and replaceable through setters; both references are
 * stored and returned as given, with no copying or null check.
 */
package com.luciad.internal.lucy.addons.s52settings;

public class PolygonStylePair {

  private com.luciad.format.pol.e fillStyle;
  private com.luciad.format.pol.c outlineStyle;

  public PolygonStylePair(com.luciad.format.pol.e aFillStyle, com.luciad.format.pol.c aOutlineStyle) {
    fillStyle = aFillStyle;
    outlineStyle = aOutlineStyle;
  }

  public com.luciad.format.pol.e getFillStyle() {
    return fillStyle;
  }

  public void setFillStyle(com.luciad.format.pol.e aFillStyle) {
    fillStyle = aFillStyle;
  }

  public com.luciad.format.pol.c getOutlineStyle() {
    return outlineStyle;
  }

  public void setOutlineStyle(com.luciad.format.pol.c aOutlineStyle) {
    outlineStyle = aOutlineStyle;
  }

}
