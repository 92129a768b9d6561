/*
 * Forwards the dates gathered for a layer to the owning S57DateRangeFilter, reached through the
 * attach task and its find-view task.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.util.J;

import java.util.Date;
import java.util.List;

class S57DateRangeCallback implements J {

  final S57ViewAttachTask task;

  S57DateRangeCallback(S57ViewAttachTask task) {
    this.task = task;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    task.task.filter.updateDateRange((List<Date>) object);
    // Returns false in every case.
    return false;
  }
}
