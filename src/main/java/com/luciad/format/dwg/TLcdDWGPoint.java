/*
 * Ties an x, y point to its DWG layer and drawing properties and reports type 27; the decoder
 * builds it from a POINT entity's code 10 and 20, each 0 when missing.
 */
package com.luciad.format.dwg;

import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * A DWG point.
 */
public class TLcdDWGPoint extends TLcdXYPoint implements ILcdDWGShape {

  private final TLcdDWGLayer fLayer;
  private final TLcdDWGEntityProperties fProperties;

  public TLcdDWGPoint(TLcdDWGLayer aLayer, TLcdDWGEntityProperties aProperties, double aX, double aY) {
    super(aX, aY);
    fLayer = aLayer;
    fProperties = aProperties;
  }

  @Override
  public short getDWGType() {
    return 27;
  }

  @Override
  public TLcdDWGLayer getDWGLayer() {
    return fLayer;
  }

  @Override
  public TLcdDWGEntityProperties getEntityProperties() {
    return fProperties;
  }
}
