package com.luciad.view.lightspeed.edit.controller;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.EditableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * Decides whether a label can be interacted with while editing.
 */
public abstract class VisibilityFilter {

  protected VisibilityFilter() {
  }

  /**
   * Checks whether the label's layer is visible. For editable layers, the visibility in the
   * {@link TLspPaintState#EDITED EDITED} state is checked.
   *
   * @param aLabel label to check
   * @param aContext edit context
   *
   * @return true if the label's layer is visible, false otherwise.
   */
  public boolean isObjectVisible(TLspLabelID aLabel, TLspEditContext aContext) {
    if (aLabel.getLayer() instanceof EditableLayer) {
      // For editable layers, visibility is asked for the EDITED state of the context's primary
      // layer, not of the label's own layer.
      return ((EditableLayer) aLabel.getLayer()).isVisible(TLspPaintRepresentationState.getInstance(aContext.getObjectPaintRepresentation(), TLspPaintState.EDITED));
    } else {
      return aLabel.getLayer().isVisible();
    }
  }
}
