/*
 * Supplies the intersection step for a constructive-geometry action: it passes the label and the
 * value 2 to the superclass, and computeShape hands the shapes to the geometry engine's
 * intersection.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdShape;

import java.util.List;

/**
 * <p>
 * Intersection operation, part of the {@link ConstructiveGeometryAction2}.
 * </p>
 */
final class IntersectionOperation extends ConstructiveGeometryAction2 {

  IntersectionOperation(TLcyDrawingFormat aDrawingFormat) {
    super(TLcyLang.getString("Intersection"), 2, aDrawingFormat);
  }

  @Override
  protected ILcdShape computeShape(ILinConstructiveGeometry aConstructiveGeometry, List<ILcdShape> aShapes) {
    // The list is copied into an exactly sized array in list order, and the engine's result is
    // returned unchanged.
    return aConstructiveGeometry.intersection(aShapes.toArray(new ILcdShape[aShapes.size()]));
  }

}
