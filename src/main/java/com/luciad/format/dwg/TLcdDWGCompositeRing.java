/*
 * Joins curves into one ring for DWG areas of type 31 and keeps their layer and properties; the
 * decoder builds one from a solid's closed outline or from a hatch's closed boundary paths.
 */
package com.luciad.format.dwg;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.TLcdCompositeCurve;

/**
 * A filled DWG area (a solid or a hatch, type 31): a ring of curves.
 */
public class TLcdDWGCompositeRing extends TLcdCompositeCurve implements ILcdRing, ILcdDWGShape {

  private final TLcdDWGLayer fLayer;
  private final TLcdDWGEntityProperties fProperties;

  public TLcdDWGCompositeRing(TLcdDWGLayer aLayer, TLcdDWGEntityProperties aProperties, ILcdCurve... aCurves) {
    fLayer = aLayer;
    fProperties = aProperties;
    // Curves keep the given order; with none, the ring is empty.
    for (ILcdCurve curve : aCurves) {
      getCurves().add(curve);
    }
  }

  @Override
  public short getDWGType() {
    return 31;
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
