/*
 * Passes the dates found by a view scan to the simulator model behind the runnable's task, whose
 * updateDateRange sorts, applies and then clears them; always returns false.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.util.ILcdFunction;

import java.util.Date;
import java.util.List;

class FilterResultHandler implements ILcdFunction {
  final ViewFilterRunnable filterRunnable;

  FilterResultHandler(ViewFilterRunnable aFilterRunnable) {
    filterRunnable = aFilterRunnable;
  }

  @Override
  public boolean applyOn(Object o) throws IllegalArgumentException {
    List<Date> dates = (List) o;
    filterRunnable.task.simulatorModel.updateDateRange(dates);
    return false;
  }
}
