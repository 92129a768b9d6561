/*
 * Shows or hides the regular labels of Lightspeed layers that have a label paint representation;
 * any other layer, including one that is not a Lightspeed layer, is not applicable. The
 * visibility-changed paint state event type and a label icon are passed to the base.
 */
package com.luciad.internal.samples.lightspeed.common.layercontrols;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

/**
 * <p>Action to toggle the visibility of labels.</p>
 */
public class LabelVisibilityAction extends PaintRepresentationAction {

  private static final String TOGGLE_LABEL_TEXT = "Toggle layer labeled";

  public LabelVisibilityAction(ILcdTreeLayered aLayered) {
    super(aLayered, TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED, TLcdIconFactory.create("label"));
    setShortDescription(TOGGLE_LABEL_TEXT);
  }

  protected boolean isApplicable(ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      ILspLayer layer = (ILspLayer) aLayer;
      return layer.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL);
    } else {
      return false;
    }
  }

  /**
   * The unchecked cast needs a layer for which isApplicable returned true. Status comes from the
   * regular label state, while setStatus writes the whole label representation.
   */
  protected boolean getStatus(ILcdLayer aLayer) {
    ILspLayer lspLayer = (ILspLayer) aLayer;
    return lspLayer.isVisible(TLspPaintRepresentationState.REGULAR_LABEL);
  }

  protected void setStatus(boolean aStatus, ILcdLayer aLayer) {
    ILspLayer lspLayer = (ILspLayer) aLayer;
    // Same precondition as getStatus: a layer that is not a Lightspeed layer makes the cast fail.
    lspLayer.setVisible(TLspPaintRepresentation.LABEL, aStatus);
  }
}
