/*
 * Tells whether any selectable object under a screen point is already selected in its layer. It
 * asks the selection manager for paint keys at the anchor's location, limited to the given
 * representations and view. It returns true at the first key whose layer reports its object as
 * selected, and false when none does or nothing is found.
 */
package com.luciad.internal.view.paintorder;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.popup.PointSelectInput;
import com.luciad.view.lightspeed.popup.PopupAnchor;
import com.luciad.view.lightspeed.popup.SelectionManager;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Set;

public class SelectionFinder {

  public static boolean hasSelectedObject(SelectionManager aSelectionManager, PopupAnchor aScreenPoint, Set<TLspPaintRepresentation> aRepresentations, ILspView aView) {
    for (LayerPaintKey instance : aSelectionManager.findSelectable(new PointSelectInput(aScreenPoint.getLocation()), aRepresentations, true, aView)) {
      if (instance.getPaintLayer().isSelected(instance.getObject())) {
        return true;
      }
    }
    return false;
  }
}
