/*
 * Scans the view's layers from the highest index down and skips layers that are not editable or
 * not ILspInteractivePaintableLayer. For each representation that is editable and has a non-null
 * editor, it adds one LayerPaintKey per selected object. Every key uses the REGULAR paint state of
 * that representation.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

/**
 * Finds the selected objects in a View that could be edited.
 */
class EditableObjectFinder {

  /**
   * Collects all selected elements in this view that lie in an editable representation with an editor.
   */
  public static List<LayerPaintKey> collectEditable(ILspView view) {
    List<LayerPaintKey> result = new ArrayList<LayerPaintKey>();
    // Going from the last index to the first puts keys of higher-indexed layers first in the
    // result.
    for (int i = view.layerCount() - 1; i >= 0; i--) {
      ILspLayer viewLayer = view.getLayer(i);
      if (!viewLayer.isEditable()) {
        continue;
      }
      if (viewLayer instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer paintLayer = (ILspInteractivePaintableLayer) viewLayer;
        for (TLspPaintRepresentation representation : paintLayer.getPaintRepresentations()) {
          if (paintLayer.isEditable(representation) && paintLayer.getEditor(representation) != null) {
            // A selected object is added once per qualifying representation. Example: two
            // qualifying representations and three selected objects give six keys.
            for (Enumeration selected = viewLayer.selectedObjects(); selected.hasMoreElements(); ) {
              Object object = selected.nextElement();
              addSelection(object, representation, paintLayer, view, result);
            }
          }
        }
      }
    }
    return result;
  }

  private static void addSelection(Object object, TLspPaintRepresentation representation, ILspInteractivePaintableLayer layer, ILspView view, Collection<LayerPaintKey> sink) {
    TLspPaintRepresentationState state = TLspPaintRepresentationState.getInstance(representation, TLspPaintState.REGULAR);
    sink.add(new LayerPaintKey(object, view, layer, state));
  }

}
