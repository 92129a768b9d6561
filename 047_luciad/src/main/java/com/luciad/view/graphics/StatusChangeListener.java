/*
 * Holds two labeling algorithms for the task it queues. On a status event with ID 2 it queues a
 * StatusChangeTask, built with this listener as both arguments, to run later on the view's paint
 * thread rather than on the thread that raised the event.
 */
package com.luciad.view.graphics;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;

/**
 *  Schedules a task on the view when a status event with ID 2 arrives.
 */
class StatusChangeListener implements StatusListener {

  final GXYViewSupport support;

  StatusChangeListener(GXYViewSupport gxyViewSupport, LabelingAlgorithm labelingalgorithm, LabelingAlgorithm labelingalgorithm1) {
    support = gxyViewSupport;
    first = labelingalgorithm;
    second = labelingalgorithm1;
  }

  @Override
  public void statusChanged(StatusEvent statusevent) {
    // Events with any other ID are ignored.
    if ( statusevent.getID() == 2) {
      TLinThreadInvocationUtil.invokeLaterInPaintThread(support.gxyView, new StatusChangeTask(this, this));
    }
  }

  final LabelingAlgorithm first;
  final LabelingAlgorithm second;
}
