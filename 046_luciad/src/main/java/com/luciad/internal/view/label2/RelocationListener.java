/*
 * Handles each element released from an abandoned batch: it removes the element from the manager's
 * index and from its group. If the element is not released and a render context was given, it
 * re-adds the element to a group with the same z-order and elevation, reusing the stored image,
 * and counts each re-add in the shared array.
 */
package com.luciad.internal.view.label2;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Tries to salvage non-released elements back into the batch.
 */
class RelocationListener implements BatchListener {

  final LabelBatchManager2 batch;
  final TLspContext renderContext;
  /**
   * A one-element array shared with abandonBatch, so the caller can read the count after the
   * release.
   */
  final int salvagedCount[];
  final LabelBatchManager manager;

  RelocationListener(LabelBatchManager manager, LabelBatchManager2 batch, TLspContext renderContext, int[] salvagedCount) {
    this.manager = manager;
    this.batch = batch;
    this.renderContext = renderContext;
    this.salvagedCount = salvagedCount;
  }

  @Override
  public void onSalvage(Object element, BufferedImage img, ILcdBounds storedBounds, ILcdPoint anchorPoint,
                        double labelRotation, ILcdBounds labelBounds, boolean topMost, double labelAlpha, ILcdPoint labelOffset,
                        Color iconColor, ILcdPoint iconOffset, boolean released) {

    LabelBatchManager2 removedElementsBatch = manager.batchByElement.remove(element);
    assert batch == removedElementsBatch : "Correct batch manager";
    removedElementsBatch.removeObject(element);

    // A null context, as passed during dispose, turns salvage off.
    if (!released && renderContext != null) {
      boolean topmostElement = removedElementsBatch.getOptions().isElevated();
      int zOrder = removedElementsBatch.getOptions().getZOrder();

      manager.addElement(element, zOrder, topmostElement, null, img, anchorPoint, labelRotation, labelBounds, topMost, labelAlpha, labelOffset,
                         iconColor, iconOffset, renderContext);
      ++salvagedCount[0];
    }
  }
}
