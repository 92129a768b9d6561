/*
 * Edit interaction over the ruler layer's current selection. Each selected object becomes an
 * editable key in its regular body state, and the layer is attached for the interaction when it is
 * not already added to the view.
 */
package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.creation.EditInteraction;
import com.luciad.view.lightspeed.edit.handle.LayerObjectHandler;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

class SelectionController extends EditInteraction {

  SelectionController(RulerController aLspRulerManager) {
    owner = aLspRulerManager;
  }

  @Override
  public List<LayerObjectHandler> createEditingGroups(Collection<LayerPaintKey> aLayerPaintKeyCollection) {
    return null;
  }

  @Override
  public void startInteraction(ILspView aLspView) {
    super.startInteraction(aLspView);
    // Attached after the base start and detached before the base termination, so the layer is
    // present for the whole interaction.
    if (!owner.addLayerToView) {
      attachLayer(owner.layer);
    }
  }

  @Override
  public void terminateInteraction(ILspView aLspView) {
    if (!owner.addLayerToView) {
      detachLayer(owner.layer);
    }
    super.terminateInteraction(aLspView);
  }

  @Override
  protected List<LayerPaintKey> getEditableObjects(ILspView aLspView) {
    ArrayList<LayerPaintKey> list = new ArrayList<>();
    // An empty selection gives an empty list.
    Enumeration<? extends Object> sel = owner.layer.selectedObjects();
    while (sel.hasMoreElements()) {
      Object select = sel.nextElement();
      list.add(new LayerPaintKey(select, owner.view, owner.layer, TLspPaintRepresentationState.REGULAR_BODY));
    }
    return list;
  }

  final RulerController owner;
}
