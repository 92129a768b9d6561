/*
 * Action that fits the component's main GXY view to fixed bounds, keeping a 25-pixel margin.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.ILcdBounds;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TLinFitBoundsAction extends ALcdAction {

  private ILcyMapComponent mapComponent;
  private ILcdBounds bounds;

  public TLinFitBoundsAction( ILcyMapComponent aMapComponent, ILcdBounds aBounds ) {
    mapComponent = aMapComponent;
    bounds = aBounds;
    putValue( AbstractAction.NAME, "Fit map" );
    // Enabled only when both the component and the bounds are non-null.
    setEnabled( ( aMapComponent != null ) && ( aBounds != null ) );
  }

  public void actionPerformed( ActionEvent e ) {
    // For bounds with zero width and height, fitView enlarges this bounds object in place into a
    // 30000-unit square around the original point.
    TLinFitSelectionAction.fitView( mapComponent.getMainGXYView(), bounds );
  }
}
