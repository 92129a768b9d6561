/*
 * Supplies one shape fixed at construction as the only style target, together with its model
 * reference, and inherits the no-op edit-target collection, so it yields no edit targets.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Style target provider that returns a fixed geometry with its reference.
 */
public class TextStyleTarget extends StyleTargetCollector {

  private ILcdShape geometry;
  private ILcdModelReference geometryReference;

  public TextStyleTarget(ILcdShape aGeometry, ILcdModelReference aGeometryReference) {
    geometry = aGeometry;
    geometryReference = aGeometryReference;
  }

  @Override
  public void getStyleTargetsSFCT(Object aStyleTarget, TLspContext aContext, List<Object> aResultSFCT) {
    // The incoming style target is ignored, and each call appends the same stored shape again.
    aResultSFCT.add(geometry);
  }

  /**
   * The context is ignored, so the constructor's reference applies to every target returned above.
   */
  public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
    return geometryReference;
  }
}
