/*
 * Describes which marker to draw at the start and at the end of a line as two strings, with four
 * shared combinations of "none" and "arrow".
 */
package com.luciad.internal.lucy.addons.drawing.sld;

public class MarkerPairStyle {

  public static final MarkerPairStyle none = new MarkerPairStyle("none", "none");
  public static final MarkerPairStyle startArrow = new MarkerPairStyle("arrow", "none");
  public static final MarkerPairStyle endArrow = new MarkerPairStyle("none", "arrow");
  public static final MarkerPairStyle bothArrows = new MarkerPairStyle("arrow", "arrow");

  private final String markerStart;
  private final String markerEnd;

  public MarkerPairStyle(String aMarkerStart, String aMarkerEnd) {
    markerStart = aMarkerStart;
    markerEnd = aMarkerEnd;
  }

  public String getMarkerStart() {
    return markerStart;
  }

  public String getMarkerEnd() {
    return markerEnd;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof MarkerPairStyle) {
      return ((MarkerPairStyle) obj).markerStart.equals(markerStart) &&
             ((MarkerPairStyle) obj).markerEnd.equals(markerEnd);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The sum is order-independent, so startArrow and endArrow share a hash; equals still tells
    // them apart by comparing each end separately.
    return markerStart.hashCode() + markerEnd.hashCode();
  }
}
