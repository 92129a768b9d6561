/*
 * Combines the shapes handed over by ConstructiveOperation into their symmetric difference using
 * the geometry engine. The constructor passes the display name, the number 2 and the drawing
 * format to the superclass.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.geometry.GeometryEngine;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdShape;

import java.util.List;

/**
 * Action for the complex shape operation <strong>Symmetric Difference</strong> of {@link Shape}s.
 */
final class SymmetricDifferenceAction
    extends ConstructiveOperation {

  SymmetricDifferenceAction(DrawingFormat drawingFormat) {
    super(Language.getString("Symmetric Difference"), 2, drawingFormat);
  }

  @Override
  protected ILcdShape combineShapes(GeometryEngine engine, List<ILcdShape> iShape) {
    // The list is passed as an array sized to the list, in list order.
    return engine.symmetricDifference(iShape.toArray(new ILcdShape[iShape.size()]));
  }
}
