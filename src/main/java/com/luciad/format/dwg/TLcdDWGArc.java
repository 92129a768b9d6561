/*
 * Ties a circular arc to its DWG layer and drawing properties and reports type 17.
 */
package com.luciad.format.dwg;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYArc;

/**
 * A DWG arc: a part of a circle from its start angle over its arc angle (degrees, counterclockwise from the x axis).
 */
public class TLcdDWGArc extends TLcdXYArc implements ILcdDWGShape {

  private final TLcdDWGLayer fLayer;
  private final TLcdDWGEntityProperties fProperties;

  public TLcdDWGArc(TLcdDWGLayer aLayer, TLcdDWGEntityProperties aProperties, ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle) {
    // Both axes get the radius and the rotation is 0, which makes the arc circular; the decoder
    // passes an arc angle in (0, 360], with 360 for a full turn.
    super(aCenter, aRadius, aRadius, 0, aStartAngle, aArcAngle);
    fLayer = aLayer;
    fProperties = aProperties;
  }

  @Override
  public short getDWGType() {
    return 17;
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
