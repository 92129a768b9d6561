/*
 * Action that keeps the current scale and moves the centre of fixed bounds to the middle of the
 * component's main GXY view.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.ILcdBounds;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TLinCenterBoundsAction extends ALcdAction {

  private ILcyMapComponent mapComponent;
  private ILcdBounds bounds;

  public TLinCenterBoundsAction( ILcyMapComponent aMapComponent, ILcdBounds aBounds ) {
    mapComponent = aMapComponent;
    bounds = aBounds;
    putValue( AbstractAction.NAME, "Center map" );
    // Enabled only when both arguments are non-null, so actionPerformed cannot meet a null here.
    setEnabled( ( aMapComponent != null ) && ( aBounds != null ) );
  }

  public void actionPerformed( ActionEvent e ) {
    TLinCenterSelectionAction.centerView( mapComponent.getMainGXYView(), bounds );
  }
}
