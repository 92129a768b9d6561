/*
 * Collects the edit candidates of a view by walking its layers from the top down. It skips any
 * layer that is not an interactive paintable layer, or is not visible and editable. For each
 * remaining layer it first keeps the paint representations that are visible, editable and have an
 * editor, then pairs every selected object with each of them in the selected paint state. The
 * result is a new list the caller owns, empty when the view is null or nothing qualifies.
 */
package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Finds the objects of a view that can be edited: the selected objects of its visible, editable
 * interactive layers, for each visible and editable paint representation that has an editor.
 */
final class EditingCandidates {

  private EditingCandidates() {
  }

  /**
   * Returns the editing candidates of the given view, from the top layer down.
   *
   * @param aView the view; null gives no candidates
   * @return the selected objects that can be edited, each with its layer and paint representation
   */
  static List<TLspDomainObjectContext> getEditingCandidates(ILspView aView) {
    List<TLspDomainObjectContext> result = new ArrayList<TLspDomainObjectContext>();
    if (aView == null) {
      return result;
    }
    // Counting down from layerCount - 1 puts the top layer's candidates first in the result.
    for (int i = aView.layerCount() - 1; i >= 0; i--) {
      ILspLayer layer = aView.getLayer(i);
      if (!(layer instanceof ILspInteractivePaintableLayer) || !layer.isVisible() || !layer.isEditable()) {
        continue;
      }
      ILspInteractivePaintableLayer paintableLayer = (ILspInteractivePaintableLayer) layer;
      List<TLspPaintRepresentation> representations = new ArrayList<TLspPaintRepresentation>();
      for (TLspPaintRepresentation representation : layer.getPaintRepresentations()) {
        if (layer.isVisible(representation) && layer.isEditable(representation) && paintableLayer.getEditor(representation) != null) {
          representations.add(representation);
        }
      }
      // A layer without a usable representation is skipped before its selection is enumerated.
      if (representations.isEmpty()) {
        continue;
      }
      Enumeration<?> selected = layer.selectedObjects();
      while (selected.hasMoreElements()) {
        Object object = selected.nextElement();
        // An object gets one context per kept representation: selected objects A and B with
        // representations R1 and R2 give A-R1, A-R2, B-R1, B-R2.
        for (TLspPaintRepresentation representation : representations) {
          result.add(new TLspDomainObjectContext(object, aView, paintableLayer,
                                                 TLspPaintRepresentationState.getInstance(representation, TLspPaintState.SELECTED)));
        }
      }
    }
    return result;
  }
}
