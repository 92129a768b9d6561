/*
 * Applies a selection mode to every candidate object in its layer. Each object's new state comes
 * from its current state and the mode. Changes are collected per layer, and the layers are told to
 * fire them afterwards unless the mode is REPLACE.
 */
package com.luciad.view.lightspeed.controller.selection;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies the selection mode to all selection candidates: they are selected, deselected or
 * toggled in their layers.
 */
public class TLspDefaultSelectionCandidateHandler implements ILspSelectionCandidateHandler {

  @Override
  public void handleSelectionCandidates(ALspSelectInput aInput, TLspSelectMode aMode, ILspView aView, List<TLspDomainObjectContext> aSelectionCandidates) {
    // NO_CHANGE and a null candidate list leave every layer untouched.
    if (aMode == TLspSelectMode.NO_CHANGE || aSelectionCandidates == null) {
      return;
    }
    // The linked set holds each changed layer once, in the order of its first candidate, so each
    // layer fires its changes only once.
    Set<ILspLayer> changedLayers = new LinkedHashSet<ILspLayer>();
    for (TLspDomainObjectContext candidate : aSelectionCandidates) {
      ILspLayer layer = candidate.getLayer();
      Object object = candidate.getObject();
      boolean selected = SelectModeResolver.resolveSelected(layer.isSelected(object), aMode);
      // The changes are collected and fired together, once per layer.
      layer.selectObject(object, selected, 1);
      changedLayers.add(layer);
    }
    // With REPLACE, the select controller model cleared every layer and fires the collected changes
    // of the view's layers itself, so the clearing and the new selection come in one round.
    if (aMode != TLspSelectMode.REPLACE) {
      for (ILspLayer layer : changedLayers) {
        layer.fireCollectedSelectionChanges();
      }
    }
  }
}
