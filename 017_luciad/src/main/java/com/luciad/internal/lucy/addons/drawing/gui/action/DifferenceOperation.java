package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdShape;

import java.util.List;

/**
 * The difference: the first shape minus all the other shapes. It needs at least two shapes; the 2
 * passed to the superclass is that minimum.
 */
final class DifferenceOperation extends ConstructiveGeometryAction2 {

  DifferenceOperation( TLcyDrawingFormat aDrawingFormat ) {
    super( TLcyLang.getString( "Difference" ), 2, aDrawingFormat );
  }

  @Override
  protected ILcdShape computeShape( ILinConstructiveGeometry aConstructiveGeometry, List<ILcdShape> aShapes ) {
    // The first shape of the array is the one the others are subtracted from.
    return aConstructiveGeometry.difference( aShapes.toArray( new ILcdShape[aShapes.size()] ) );
  }
}
