/*
 * Drawing action that replaces its input shapes with their symmetric difference, passing every
 * shape as one array to ILinConstructiveGeometry.symmetricDifference; the superclass provides the
 * shapes and the display name comes from the language bundle.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdShape;

import java.util.List;

final class SymmetricDifferenceAction extends ConstructiveGeometryAction2 {

  SymmetricDifferenceAction( TLcyDrawingFormat aDrawingFormat ) {
    super( TLcyLang.getString( "Symmetric Difference" ), 2, aDrawingFormat );
  }

  @Override
  protected ILcdShape computeShape( ILinConstructiveGeometry aConstructiveGeometry, List<ILcdShape> aShapes ) {
    return aConstructiveGeometry.symmetricDifference( aShapes.toArray( new ILcdShape[aShapes.size()] ) );
  }
}
