/*
 * Sets the source name field's tooltip to that field's current text, reaching the field through
 * the listener's owner.
 */
package com.luciad.internal.lucy.gui.labels;

class ToolTipUpdater implements Runnable {
  final SourceDocumentListener owner;

  ToolTipUpdater(SourceDocumentListener listener) {
    this.owner = listener;
  }

  @Override
  public void run() {
    this.owner.owner.sourceNameField.setToolTipText(this.owner.owner.sourceNameField.getText());
  }
}
