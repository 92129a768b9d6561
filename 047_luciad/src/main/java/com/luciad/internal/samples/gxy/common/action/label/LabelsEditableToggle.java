/*
 * Toggle action under the key "labelsEditable" that reads and sets the labels-editable flag of
 * layers of type q.
 */
package com.luciad.internal.samples.gxy.common.action.label;

import com.luciad.gui.au;
import com.luciad.internal.samples.common.action.layer.AbstractLayerToggleAction;
import com.luciad.view.graphics.q;
import com.luciad.view.ILcdLayer;
import com.luciad.view.y;

/**
 * Toggle action for the editable labels of a layer.
 */
public class LabelsEditableToggle extends AbstractLayerToggleAction {

  private static String TOOLTIP = "Toggle editable label";

  public LabelsEditableToggle( y aGXYViewLayerContainer ) {
    super( aGXYViewLayerContainer, "labelsEditable", new au( null, 16, 16 ) );
    setShortDescription( TOOLTIP );
  }

  @Override
  protected boolean isApplicable( ILcdLayer aLayer ) {
    // A layer of another type, or a q layer without editable-label support, is reported as not
    // applicable.
    return aLayer instanceof q && ( (q) aLayer ).isLabelsEditableSupported();
  }

  @Override
  protected void applyState( boolean aState, ILcdLayer aLayer ) {
    ( (q) aLayer ).setLabelsEditable( aState );
  }

  @Override
  protected boolean currentState( ILcdLayer aLayer ) {
    // Like applyState, this casts without a check, so the layer must be one that isApplicable
    // accepted, or a ClassCastException follows.
    return ( (q) aLayer ).isLabelsEditable();
  }

}
