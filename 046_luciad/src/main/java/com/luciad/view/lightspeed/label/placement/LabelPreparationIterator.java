/*
 * Runs the strategy's label preparer on each label in list order and yields every label, whatever
 * the preparer returns. As in the other iterators, hasNext finds the next label and keeps it
 * pending. Preparation therefore happens inside hasNext, once per label.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;
import java.util.List;

/**
 * Iterator that prepares labels for placement.
 */
class LabelPreparationIterator implements Iterator {
  private final List<TLspLabelID> labels;
  private final PlacementContext context;
  private final ILspView view;
  private int labelCursor;
  private TLspLabelID pendingLabel;
  final PlacementStrategy strategy;

  LabelPreparationIterator(PlacementStrategy anIteratorKind, List aLabels, PlacementContext aContext, ILspView aView2) {
    strategy = anIteratorKind;
    labelCursor = 0;
    pendingLabel = null;
    labels = aLabels;
    context = aContext;
    view = aView2;
  }

  @Override
  public boolean hasNext() {
    pendingLabel = findNextLabel();
    return pendingLabel != null;
  }

  /**
   * Without a preceding hasNext this returns null, and no label is prepared or consumed.
   */
  public TLspLabelID takePendingLabel() {
    TLspLabelID currentLabel = pendingLabel;
    pendingLabel = null;
    return currentLabel;
  }

  private TLspLabelID findNextLabel() {
    if (pendingLabel != null) {
      return pendingLabel;
    }
    if (labelCursor < labels.size()) {
      TLspLabelID label = labels.get(labelCursor++);
      // The preparer's result is ignored, so a label is returned even when its preparation fails.
      strategy.labelPreparer.prepare(label, context, view);
      return label;
    }
    return null;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  @Override
  public Object next() {
    return takePendingLabel();
  }

}
