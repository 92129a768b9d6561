/*
 * Defines named dash patterns for lines, each pairing a dash-array string with a display name
 * looked up through TLcyLang, and offers a fixed set of shared instances, solid among them with an
 * empty array.
 */
package com.luciad.internal.lucy.addons.drawing.sld;

import com.luciad.lucy.util.language.TLcyLang;

public class DashLineStyle extends LineStyle {

  public static final DashLineStyle solid = new DashLineStyle("", TLcyLang.getString("Solid"));
  public static final DashLineStyle dot = new DashLineStyle("4f 4f", TLcyLang.getString("Dot"));
  public static final DashLineStyle dotDash = new DashLineStyle("4f 4f 8f 4f", TLcyLang.getString("Dot Dash"));
  public static final DashLineStyle longDash = new DashLineStyle("12f 4f", TLcyLang.getString("Long Dash"));
  public static final DashLineStyle longShortDash = new DashLineStyle("12f 4f 6f 4f", TLcyLang.getString("Long Short Dash"));
  public static final DashLineStyle mediumDash = new DashLineStyle("8f 4f", TLcyLang.getString("Medium Dash"));
  public static final DashLineStyle shortDash = new DashLineStyle("6f 4f", TLcyLang.getString("Short Dash"));
  public static final DashLineStyle dashDoubleDot = new DashLineStyle("8f 4f 4f 4f 4f 4f", TLcyLang.getString("Dash Double Dot"));

  private String dashArray;

  public DashLineStyle(String aDashArray, String aName) {
    super(aName);
    dashArray = aDashArray;
  }

  public String getDashArray() {
    return dashArray;
  }

  /**
   * Equality and hash use only the dash array, so two styles with the same array but different
   * names are equal; for example solid equals any style built with an empty array.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof DashLineStyle) {
      return ((DashLineStyle) obj).dashArray.equals(dashArray);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return dashArray.hashCode();
  }

}
