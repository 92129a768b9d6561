/*
 * Ties a circle, built from a center point and a radius, to its DWG layer and drawing properties
 * and reports type 18; the decoder builds it from a CIRCLE entity's code 10, 20 and 40 values.
 */
package com.luciad.format.dwg;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYCircle;

/**
 * A DWG circle.
 */
public class TLcdDWGCircle extends TLcdXYCircle implements ILcdDWGShape {

  private final TLcdDWGLayer fLayer;
  private final TLcdDWGEntityProperties fProperties;

  public TLcdDWGCircle(TLcdDWGLayer aLayer, TLcdDWGEntityProperties aProperties, ILcd2DEditablePoint aCenter, double aRadius) {
    super(aCenter, aRadius);
    fLayer = aLayer;
    fProperties = aProperties;
  }

  @Override
  public short getDWGType() {
    return 18;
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
