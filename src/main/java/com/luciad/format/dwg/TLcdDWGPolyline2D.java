/*
 * Ties a point list to its DWG layer and drawing properties, with a type given by the caller: 19
 * for lines, 15 for polylines and for the closed outlines of solids and hatch paths.
 */
package com.luciad.format.dwg;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * A DWG 2D polyline (type 15), or a line (type 19, two points); a closed polyline bounds an area.
 */
public class TLcdDWGPolyline2D extends TLcdXYPolyline implements ILcdDWGShape {

  private final TLcdDWGLayer fLayer;
  private final TLcdDWGEntityProperties fProperties;
  private final short fType;
  private final boolean fClosed;

  public TLcdDWGPolyline2D(TLcdDWGLayer aLayer, TLcdDWGEntityProperties aProperties, ILcd2DEditablePointList aPoints, boolean aClosed, short aType) {
    super(aPoints);
    fLayer = aLayer;
    fProperties = aProperties;
    // Comes from bit 1 of a polyline's code 70, and is true for solid outlines and hatch paths.
    fClosed = aClosed;
    fType = aType;
  }

  public boolean isClosed() {
    return fClosed;
  }

  @Override
  public short getDWGType() {
    return fType;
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
