package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.geometry.GeometryOperations;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdShape;

import java.util.List;

/**
 * The operation that will calculate the convex hull of a {@link List} of {@link Shape}s and returns the result as a {@link Shape}.
 */
final class ConvexHullOperation extends ConstructiveOperation {

  ConvexHullOperation( DrawingFormat aDrawingFormat ) {
    super( Language.getString( "Convex Hull" ), 1, aDrawingFormat );
  }

  @Override
  protected ILcdShape combineShapes( GeometryOperations aGeometryOperations, List<ILcdShape> aShapes ) {
    // A single hull is computed over all shapes together, passed as one array, not one hull per
    // shape.
    return aGeometryOperations.convexHull( aShapes.toArray( new ILcdShape[aShapes.size()] ) );
  }
}
