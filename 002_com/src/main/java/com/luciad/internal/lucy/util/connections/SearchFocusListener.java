/*
 * Refreshes the field's model when the field gains focus, so the suggestions list every location
 * again, unfiltered.
 */
package com.luciad.internal.lucy.util.connections;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SearchFocusListener extends FocusAdapter {
  final SearchField field;

  SearchFocusListener(SearchField field) {this.field = field;}

  @Override
  public void focusGained(FocusEvent e) {
    field.model.refresh();
  }
}
