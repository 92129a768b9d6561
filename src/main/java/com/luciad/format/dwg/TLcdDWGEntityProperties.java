/*
 * Stores one entity's own color index, line type, line weight and visibility as decoded; the line
 * and fill styles fall back to the layer's values where these say so.
 */
package com.luciad.format.dwg;

/**
 * The drawing properties of one DWG entity: its color index (256: that of its layer, 0: that of its
 * block), its line type (null: that of its layer), its line weight (negative: that of its layer) and
 * whether it is shown.
 */
public class TLcdDWGEntityProperties {

  /**
   * The decoder uses it when an entity has no code 62, and the styles treat it, and anything above
   * it, as the layer's color.
   */
  public static final int COLOR_BY_LAYER = 256;

  private final int fColorIndex;
  private final TLcdDWGLineType fLineType;
  private final int fLineWeight;
  private final boolean fVisible;

  public TLcdDWGEntityProperties(int aColorIndex, TLcdDWGLineType aLineType, int aLineWeight, boolean aVisible) {
    fColorIndex = aColorIndex;
    fLineType = aLineType;
    fLineWeight = aLineWeight;
    fVisible = aVisible;
  }

  public int getColorIndex() {
    return fColorIndex;
  }

  public TLcdDWGLineType getLineType() {
    return fLineType;
  }

  public int getLineWeight() {
    return fLineWeight;
  }

  public boolean isVisible() {
    return fVisible;
  }
}
