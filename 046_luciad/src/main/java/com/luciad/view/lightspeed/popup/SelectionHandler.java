package com.luciad.view.lightspeed.popup;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.LayerPaintKey;

import java.util.List;

/**
 * Handles the selection of the objects found under a popup anchor, for a given selection mode.
 */
public interface SelectionHandler {

  /**
   * Handles the selection of the given candidates.
   *
   * @param aAnchor        where the selection was made
   * @param aSelectionMode how the candidates change the current selection
   * @param aSourceView    the view in which the selection was made
   * @param aFilteredItems the objects to select, with their layers
   */
  void handleSelection(PopupAnchor aAnchor, SelectionMode aSelectionMode, ILspView aSourceView, List<LayerPaintKey> aFilteredItems);
}
