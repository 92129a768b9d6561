package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.AbstractAction;

/**
 * An action that centers the map on the selected domain objects without changing the
 * zoom level.
 */
public class TLinCenterSelectionAction extends MapBoundsSelectionAction {

  public TLinCenterSelectionAction( ILcdGXYView aView ) {
    super( aView );
    putValue( AbstractAction.NAME, "Center map" );
  }

  @Override
  protected void performMapAction( ILcdBounds aBounds ) {
    // The cast holds because the constructor only accepts an ILcdGXYView. The scale is left
    // unchanged.
    centerView( (ILcdGXYView) getView(), aBounds );
  }

}
