/*
 * Opens the suggestion popup when the search field is clicked within its rightmost
 * SEARCH_BUTTON_WIDTH pixels, where the search icon is painted.
 */
package com.luciad.internal.lucy.util.connections;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SearchClickListener extends MouseAdapter {
  final SearchField field;

  SearchClickListener(SearchField field) {
    this.field = field;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (e.getPoint().x >= e.getComponent().getWidth() - SearchField.SEARCH_BUTTON_WIDTH) {
      field.suggestions.showPopup();
    }
  }
}
