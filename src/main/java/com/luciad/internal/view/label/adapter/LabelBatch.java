package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple batch container for labels. Labels in the same batch are expected to use the same label placer.
 */
class LabelBatch {

  /**
   * Keeps insertion order. getLabels returns this live list rather than a copy.
   */
  private final List<TLspLabelID> labels = new ArrayList<>();

  /**
   * Adds the label to this batch.
   *
   * @param label label that will be placed
   */
  public void addLabel(TLspLabelID label) {
    labels.add(label);
  }

  /**
   * Get all labels in this batch to be placed later on.
   *
   * @return all added labels that will be placed.
   */
  public List<TLspLabelID> getLabels() {
    return labels;
  }
}
