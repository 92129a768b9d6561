/*
 * Holds one entry of a drawing's layer table, which the decoder fills from LAYER records and which
 * entities and styles consult for inherited color, weight and line type and for filtering.
 */
package com.luciad.format.dwg;

/**
 * A layer of a DWG drawing: its name, color (an index of the DWG color table), line type, line weight
 * (in hundredths of a millimeter, negative for the default) and whether it is shown and frozen.
 */
public class TLcdDWGLayer {

  private final String fName;
  /**
   * The decoder stores the absolute value of the record's code 62, since a negative value there
   * only marks the layer as not shown; layers made up for unknown names get 7.
   */
  private final int fColorIndex;
  private final TLcdDWGLineType fLineType;
  private final int fLineWeight;
  private final boolean fVisible;
  private final boolean fFrozen;

  public TLcdDWGLayer(String aName, int aColorIndex, TLcdDWGLineType aLineType, int aLineWeight, boolean aVisible, boolean aFrozen) {
    fName = aName;
    fColorIndex = aColorIndex;
    fLineType = aLineType;
    fLineWeight = aLineWeight;
    fVisible = aVisible;
    fFrozen = aFrozen;
  }

  public String getName() {
    return fName;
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

  public boolean isFrozen() {
    return fFrozen;
  }
}
