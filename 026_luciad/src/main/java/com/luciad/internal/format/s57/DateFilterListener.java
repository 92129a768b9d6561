/*
 * Keeps a DateFilter in step with a bean. On each property change named dateFilterValue, it casts
 * the new value to Date and passes it to setFilterValue, which fires a change event only when the
 * date differs.
 */
package com.luciad.internal.format.s57;

import com.luciad.util.DelegatingPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.util.Date;

class DateFilterListener extends DelegatingPropertyChangeListener<DateFilter> {

  DateFilterListener(DateFilter dateFilter) {
    super(dateFilter);
  }

  protected void onValueChanged(DateFilter dateFilter, PropertyChangeEvent event) {
    if (DateFilter.DATE_FILTER_VALUE.equals(event.getPropertyName())) {
      dateFilter.setFilterValue((Date) event.getNewValue());
    }
  }

  protected void propertyChangeImpl(Object o, PropertyChangeEvent event) {
    onValueChanged((DateFilter) o, event);
  }
}
