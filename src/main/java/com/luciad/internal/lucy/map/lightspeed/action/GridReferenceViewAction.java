package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.internal.lucy.map.action.GridAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.TLspViewTransformationUtil;

/**
 * Modified {@code GridAction} for {@code ILspView} instances.
 */
public class GridReferenceViewAction extends GridAction {

  public GridReferenceViewAction( ILspView aView, ILcyLucyEnv aLucyEnv ) {
    super( aView, aLucyEnv );
  }

  /**
   * Returns the world reference of the given view if it is a grid reference.
   *
   * @param aView view to check.
   * @return the grid reference of the view, null otherwise.
   */
  protected ILcdGridReference getLspGridReference( ILspView aView ) {
    ILcdXYZWorldReference ref = aView.getXYZWorldReference();
    // A view whose world reference is not a grid reference yields null instead of failing the
    // cast.
    return ref instanceof ILcdGridReference ? (ILcdGridReference) ref : null;
  }

  /**
   * Sets up the given view as a 2D view using the given grid reference.
   *
   * @param aReference grid to setup
   * @param aViewSFCT  view to set up.
   */
  protected void setGridReference( ILcdGridReference aReference, ILspView aViewSFCT ) {
    // The cast requires the grid reference to also be an ILcdXYZWorldReference; any other grid
    // reference throws ClassCastException here.
    TLspViewTransformationUtil.setup2DView( aViewSFCT, (ILcdXYZWorldReference) aReference, true );
  }

  @Override
  protected void applyReference( ILcdGridReference reference, ILcdView view ) {
    // This override and getGridReference assume the base class only passes ILspView instances; any
    // other view fails the cast.
    setGridReference( reference, (ILspView) view );
  }

  @Override
  protected ILcdGridReference getGridReference( ILcdView aViewSFCT ) {
    return getLspGridReference( (ILspView) aViewSFCT );
  }
}
