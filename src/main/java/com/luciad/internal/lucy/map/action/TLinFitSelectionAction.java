package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.AbstractAction;

/**
 * An action that fits the map on the selected domain objects.
 */
public class TLinFitSelectionAction extends MapBoundsSelectionAction {

  public TLinFitSelectionAction( ILcdGXYView aGXYView ) {
    super( aGXYView );
    putValue( AbstractAction.NAME, "Fit map" );
  }

  @Override
  protected void performMapAction( ILcdBounds aBounds ) {
    // Unlike centering, this may change the scale. Point selections are handled inside fitView.
    fitView( (ILcdGXYView) getView(), aBounds );
  }

}
