package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdShape;

import java.util.List;

/**
 * The inverted difference: the difference taken from the shape that lies furthest to the east
 * (then to the north), instead of from the first selected shape. It needs at least two shapes.
 */
final class InvertedDifferenceOperation extends ConstructiveGeometryAction2 {

  InvertedDifferenceOperation( TLcyDrawingFormat aDrawingFormat ) {
    super( TLcyLang.getString( "Inverted Difference" ), 2, aDrawingFormat );
  }

  @Override
  protected ILcdShape computeShape( ILinConstructiveGeometry aConstructiveGeometry, List<ILcdShape> aShapes ) {
    return aConstructiveGeometry.difference( aShapes.toArray( new ILcdShape[aShapes.size()] ) );
  }

  /**
   * Moves the shape with the largest x location (then the largest y location) to the front of the
   * list, so the difference is taken from it. The list is changed in place.
   */
  @Override
  protected List<ILcdShape> prepareShapes( List<ILcdShape> aShapes ) {
    ILcdShape last = aShapes.get( 0 );
    int lastIndex = 0;
    for ( int index = 1; index < aShapes.size(); ++index ) {
      ILcdShape next = aShapes.get( index );
      boolean isGreater = ( last.getBounds().getLocation().getX() < next.getBounds().getLocation().getX() ) ||
                          ( ( last.getBounds().getLocation().getX() == next.getBounds().getLocation().getX() ) &&
                            ( last.getBounds().getLocation().getY() < next.getBounds().getLocation().getY() ) );
      if ( isGreater ) {
        last = next;
        lastIndex = index;
      }
    }
    aShapes.set( lastIndex, aShapes.get( 0 ) );
    aShapes.set( 0, last );
    return aShapes;
  }
}
