/*
 * Adds to a feature an image source and a tint color, both settable, shared by ground, screen and
 * photo overlays.
 */
package com.luciad.format.kml22.model.feature;

import java.awt.Color;

/**
 * A KML overlay (ground, screen or photo overlay): an image (its resolved source) and the color it is
 * tinted with.
 */
public abstract class TLcdKML22AbstractOverlay extends TLcdKML22AbstractFeature {

  private String fIconHref;
  /**
   * Starts white, the tint kept when no color is set.
   */
  private Color fColor = Color.white;

  /**
   * @return the source of the image, resolved against the document it was read from, or null
   */
  public String getIconHref() {
    return fIconHref;
  }

  public void setIconHref(String aIconHref) {
    fIconHref = aIconHref;
  }

  public Color getColor() {
    return fColor;
  }

  public void setColor(Color aColor) {
    fColor = aColor;
  }
}
