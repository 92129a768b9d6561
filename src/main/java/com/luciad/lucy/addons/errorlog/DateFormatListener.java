/*
 * Re-renders the log table by firing a model change when the environment's defaultDateTimeFormat
 * property changes. The null check skips changes that arrive before the table model is built.
 */
package com.luciad.lucy.addons.errorlog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DateFormatListener implements PropertyChangeListener {
  final ErrorLogView view;

  DateFormatListener(ErrorLogView aView) {
    view = aView;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("defaultDateTimeFormat".equals(evt.getPropertyName())) {
      if (view.tableModel != null) {
        view.tableModel.fireModelChanged();
      }
    }
  }
}
