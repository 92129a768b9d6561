/*
 * Keeps the source name field's tooltip in step with its text: every insert, remove or attribute
 * change passes a new ToolTipUpdater to TLcdAWTUtil.f.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.TLcdAWTUtil;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SourceDocumentListener implements DocumentListener {
  final LayerPropertiesEditor owner;

  SourceDocumentListener(LayerPropertiesEditor editor) {
    this.owner = editor;
  }

  @Override
  public void insertUpdate(DocumentEvent event) {
    this.scheduleToolTipUpdate();
  }

  @Override
  public void removeUpdate(DocumentEvent event) {
    this.scheduleToolTipUpdate();
  }

  @Override
  public void changedUpdate(DocumentEvent event) {
    this.scheduleToolTipUpdate();
  }

  private void scheduleToolTipUpdate() {
    // Each updater reads the field's text when it runs, not the content of the event.
    TLcdAWTUtil.f(new ToolTipUpdater(this));
  }
}
