package com.luciad.view.graphics;

import com.luciad.view.gxy.labeling.PaintContext2;

/**
 * Invalidates the view once labels are placed and clears the labeling flag when done.
 */
class LabelingListener implements PaintContext2 {

  final GXYViewSupport support;

  LabelingListener(GXYViewSupport gxyViewSupport) {
    support = gxyViewSupport;
  }

  @Override
  public void onLabelingStarted() {
    // Runs as soon as labeling starts and invalidates the view with the message "Labels placed".
    support.invalidateLabelsPlaced(true, support.gxyView, "Labels placed");
  }

  @Override
  public void onLabelingFinished() {
    // Cleared only when labeling finishes; nothing in this listener sets it back to true.
    support.labelingInProgress = false;
  }
}
