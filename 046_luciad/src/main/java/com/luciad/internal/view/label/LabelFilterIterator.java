/*
 * Wraps an iterable of placed labels and turns each one into a label placement state, giving null
 * for any label that fails the layer, paint representation or visibility filter. filterItem runs
 * the checks and builds the state, and convert casts each raw item and hands it to filterItem.
 */
package com.luciad.internal.view.label;

import com.luciad.internal.util.collection.FilteringIterable;
import com.luciad.view.lightspeed.labeling.PlacedLabel;
import com.luciad.view.lightspeed.label.location.LabelPlacementState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

class LabelFilterIterator extends FilteringIterable<PlacedLabel, LabelPlacementState> {
  final LabelStore owner;
  final ILspLayer layerFilter;
  final TLspPaintRepresentation paintFilter;
  final boolean visibleOnly;

  LabelFilterIterator(LabelStore owner, Iterable iterable, ILspLayer layerFilter, TLspPaintRepresentation paintFilter, boolean visibleOnly) {
    super(iterable);
    this.owner = owner;
    this.layerFilter = layerFilter;
    this.paintFilter = paintFilter;
    this.visibleOnly = visibleOnly;
  }

  /**
   * Layer and representation are compared by identity, so an equal but distinct instance is
   * rejected, and a null filter turns that check off. Example: with layerFilter null, paintFilter
   * P and visibleOnly true, a visible label painted with P gives a state, while an invisible one
   * gives null.
   */
  protected LabelPlacementState filterItem(PlacedLabel item) {
    TLspLabelID source = item.getSource();

    if (this.layerFilter != null && source.getLayer() != this.layerFilter) {
      return null;
    }

    if (this.paintFilter != null && source.getPaintRepresentation() != this.paintFilter) {
      return null;
    }

    if (this.visibleOnly && !item.isVisible()) {
      return null;
    }

    // The state takes the label's style and visibility as they are when this item is converted.
    return new LabelPlacementState(source, item.getStyle(), item.isVisible());
  }

  protected Object convert(Object item) {
    return filterItem((PlacedLabel) item);
  }
}
