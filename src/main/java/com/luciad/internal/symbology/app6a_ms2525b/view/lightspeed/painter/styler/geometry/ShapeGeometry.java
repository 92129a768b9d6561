/*
 * Wraps one shape and offers that shape itself as the only style target, whatever object or
 * context is passed in.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleTargetCollector;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Contains a shape and uses it as the style target.
 */
public class ShapeGeometry extends StyleTargetCollector {

  private final ILcdShape fGeometry;

  public ShapeGeometry(ILcdShape aGeometry) {
    fGeometry = aGeometry;
  }

  public ILcdShape getShape() {
    return fGeometry;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    // Appends to the caller's list without clearing it, so any entries already in the list are
    // kept.
    aResultSFCT.add(fGeometry);
  }
}
