/*
 * Toggle action under the key "selectionLabeled" that reads and sets the selection-labeled flag of
 * layers of type aS.
 */
package com.luciad.internal.samples.gxy.common.action.label;

import com.luciad.gui.au;
import com.luciad.internal.samples.common.action.layer.AbstractLayerToggleAction;
import com.luciad.view.graphics.aS;
import com.luciad.view.ILcdLayer;
import com.luciad.view.y;

/**
 * Toggle action for the labeling of the selection of a layer.
 */
public class SelectionLabeledToggle extends AbstractLayerToggleAction {

  private static String TOOLTIP = "Toggle selection labeled";

  public SelectionLabeledToggle( y aGXYViewLayerContainer ) {
    super( aGXYViewLayerContainer, "selectionLabeled", new au( null, 16,16 ) );
    setShortDescription( TOOLTIP );
  }

  @Override
  protected boolean isApplicable( ILcdLayer aLayer ) {
    // Applicability is decided by isLabeledSupported on the aS layer, and layers of any other type
    // are rejected before any cast happens.
    return aLayer instanceof aS && ( (aS) aLayer ).isLabeledSupported();
  }

  @Override
  protected void applyState(boolean aState, ILcdLayer aLayer) {
    ( (aS) aLayer).setSelectionLabeled( aState );
  }

  @Override
  protected boolean currentState(ILcdLayer aLayer) {
    // This is an unchecked cast, as in applyState, so call it only for layers that isApplicable
    // accepted.
    return ( (aS) aLayer).isSelectionLabeled();
  }

}
