/*
 * Binds the grid action to a GXY view's world reference. The generic ILcdView overrides cast the
 * view to ILcdGXYView and forward to the GXY overloads, which cast between the world reference and
 * the grid reference. A view that is not a GXY view, or a world reference that is not a grid
 * reference, causes a ClassCastException.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Grid action that reads and changes the grid reference used as the world reference of an ILcdGXYView.
 *
 * @see ILcdGridReference
 */
public class GridReferenceAction extends GridAction {

  public GridReferenceAction( ILcdGXYView aView, ILcyLucyEnv aLucyEnv ) {
    super( aView, aLucyEnv );
  }

  protected ILcdGridReference getGridReference( ILcdGXYView aGXYView ) {
    // Precondition: the view's world reference must implement ILcdGridReference.
    return ( ILcdGridReference ) aGXYView.getXYWorldReference();
  }

  protected void applyGridReference( ILcdGridReference aGridReference, ILcdGXYView aGXYView ) {
    aGXYView.setXYWorldReference( ( ILcdXYWorldReference ) aGridReference );
  }

  @Override
  protected void applyReference( ILcdGridReference aGridReference, ILcdView aView ) {
    // Forwards so subclasses can override the GXY-specific overload alone.
    applyGridReference( aGridReference, ( ILcdGXYView ) aView );
  }

  @Override
  protected ILcdGridReference getGridReference( ILcdView aView ) {
    return getGridReference( ( ILcdGXYView ) aView );
  }
}
