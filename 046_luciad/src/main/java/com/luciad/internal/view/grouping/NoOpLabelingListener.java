package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.labeling.LabelingListener;

/**
 * Labeling listener that ignores all notifications.
 */
class NoOpLabelingListener
    implements LabelingListener {

  /**
   * The adapter argument is unused. renderLayers needs a listener for paintLabels.
   */
  NoOpLabelingListener(GxyLayerAdapter aGxyLayerAdapter) {
  }

  public void labelingStarted() {
    /* no-op */
  }

  public void labelingFinished() {
    /* no-op */
  }
}
