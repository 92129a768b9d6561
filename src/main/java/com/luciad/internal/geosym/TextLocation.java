/*
 * Holds the horizontal and vertical offsets and the direction of one text-location row, which
 * buildAttributes copies into each label, plus the creating loader.
 */
package com.luciad.internal.geosym;

class TextLocation {

  private final int offsetX;
  private final int offsetY;
  private final int fDirection;

  final GeoSymLoader owner;

  TextLocation(GeoSymLoader aOwner, int aHOffsetX, int aVOffsetY, int aDirection) {
    owner = aOwner;
    offsetX = aHOffsetX;
    offsetY = aVOffsetY;
    fDirection = aDirection;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public int getDirection() {
    return fDirection;
  }
}
