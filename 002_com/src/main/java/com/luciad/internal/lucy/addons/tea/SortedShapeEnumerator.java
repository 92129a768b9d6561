/*
 * Enumerates shapes, collecting them all in a list and sorting them with ShapeAreaComparator
 * before passing them to the caller's function. During the run it exposes the matrix view's
 * reference to its ShapeFactory, which reads it to pick the polygon type.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.tea.ILcdReferencedMatrixView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortedShapeEnumerator extends com.luciad.c.a.g {
  ILcdGeoReference reference;

  public SortedShapeEnumerator() {
    a( new ShapeFactory( this ) );
    eF( false );
    eE( true );
    eD( true );
  }

  protected boolean isValidCoordinate( double aCoordX, double aCoordY ) {
    // Values at or below -32757 are invalid. For example, -32757 fails and -32756 passes.
    return (aCoordX > -32757) && (aCoordY > -32757);
  }

  @Override
  public int a( com.luciad.util.ILcdFunction aAction, com.luciad.shape.C aShape, double[] ad ) {
    if ( aShape instanceof ILcdReferencedMatrixView ) {
      reference = (ILcdGeoReference) ( (ILcdReferencedMatrixView)aShape ).getReference();
    }
    // collect all shapes first, then pass them on in sorted order
    List list = new ArrayList();
    int result = super.a( new ListCollector( list ), aShape, ad );
    Collections.sort( list, new ShapeAreaComparator() );
    for ( int i=0; i<list.size(); i++ ) {
      // The return value of applyOn is ignored, so every collected shape is delivered.
      aAction.applyOn( list.get( i ) );
    }
    // Cleared so that a later call on a shape that is not a referenced view does not see a stale
    // reference.
    reference = null;
    return result;
  }
}
