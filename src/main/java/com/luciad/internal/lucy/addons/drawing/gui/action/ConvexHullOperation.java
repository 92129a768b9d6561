/*
 * Calculates the convex hull of every selected shape by passing them all together to the
 * constructive geometry engine; the constructor passes a display name and the value 1 to the base
 * operation.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdShape;

import java.util.List;

/**
 * Operation that calculates the convex hull of all input shapes.
 */
final class ConvexHullOperation extends ConstructiveGeometryAction2 {
  ConvexHullOperation(TLcyDrawingFormat aDrawingFormat) {
    super(TLcyLang.getString("Convex Hull"),
          1,
          aDrawingFormat);
  }

  @Override
  protected ILcdShape computeShape(ILinConstructiveGeometry aConstructiveGeometry, List<ILcdShape> aShapes) {
    // Copies the list into an array, keeping its order, and computes one hull covering all of the
    // shapes.
    return aConstructiveGeometry.convexHull(aShapes.toArray(new ILcdShape[aShapes.size()]));
  }
}
