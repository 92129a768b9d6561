/*
 * Passes text insertions and removals in a document on to the owning placeholder label so that it
 * can recheck its visibility.
 */
package com.luciad.internal.samples.common;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PlaceholderDocumentListener implements DocumentListener {

  final PlaceholderLabel owner;

  PlaceholderDocumentListener( PlaceholderLabel owner ) {
    this.owner = owner;
  }

  @Override
  public void insertUpdate( DocumentEvent e ) {
    owner.updateVisibility();
  }

  @Override
  public void removeUpdate( DocumentEvent e ) {
    owner.updateVisibility();
  }

  /**
   * Attribute-only changes leave the document length as it was, so visibility needs no recheck.
   */
  @Override
  public void changedUpdate( DocumentEvent e ) {
  }
}
