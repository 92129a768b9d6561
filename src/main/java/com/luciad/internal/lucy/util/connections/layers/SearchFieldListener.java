/*
 * Sends every document change of the search field to SearchField.fireSearchChanged: inserts,
 * removals and attribute changes. Each edit therefore recomputes and announces the search string.
 */
package com.luciad.internal.lucy.util.connections.layers;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchFieldListener implements DocumentListener {

  final SearchField owner;

  SearchFieldListener(SearchField owner) {
    this.owner = owner;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    owner.fireSearchChanged();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    owner.fireSearchChanged();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    owner.fireSearchChanged();
  }
}
