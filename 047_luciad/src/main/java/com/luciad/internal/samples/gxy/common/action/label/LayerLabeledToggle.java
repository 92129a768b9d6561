/*
 * Toggle action under the key "labeled" that reads and sets the labeled flag of layers of type A.
 */
package com.luciad.internal.samples.gxy.common.action.label;

import com.luciad.gui.S;
import com.luciad.internal.samples.common.action.layer.AbstractLayerToggleAction;
import com.luciad.view.graphics.A;
import com.luciad.view.ILcdLayer;
import com.luciad.view.y;

/**
 * Toggle action for the labeled state of a layer.
 */
public class LayerLabeledToggle extends AbstractLayerToggleAction {

  private static String TOOLTIP = "Toggle layer labeled";

  public LayerLabeledToggle( y aGXYViewLayerContainer ) {
    super( aGXYViewLayerContainer,"labeled",
           S.uY( "label" ) );
    setShortDescription(TOOLTIP);
  }

  @Override
  protected boolean isApplicable(ILcdLayer aLayer ){
    // Only A layers that report isLabeledSupported qualify, and applyState and currentState cast
    // unchecked, relying on this filter.
    return aLayer instanceof A && ( (A) aLayer ).isLabeledSupported();
  }

  @Override
  protected void applyState(boolean aState, ILcdLayer aLayer) {
    ( (A) aLayer).setLabeled( aState );
  }

  @Override
  protected boolean currentState(ILcdLayer aLayer) {
    // The state is read from the layer on each call rather than kept here, so changes made
    // elsewhere are seen on the next read.
    return ( (A) aLayer).isLabeled();
  }

}
