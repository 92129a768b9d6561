package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.overlay.LabelingThreadState;

/**
 * <p>
 * Class used for storing the state per calling thread.
 * </p>
 *
 */
class StateThreadLocal extends ThreadLocal {

  /**
   * Not used by the thread-local itself.
   */
  final CurvedPathLabelingAlgorithm2 owner;

  StateThreadLocal(CurvedPathLabelingAlgorithm2 aOwner) {
    owner = aOwner;
  }

  /**
   * Each thread gets its own fresh state on first access.
   */
  protected LabelingThreadState createState() {
    return new LabelingThreadState();
  }

  protected Object initialValue() {
    return createState();
  }
}
