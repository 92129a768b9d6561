/*
 * Abstract Swing customizer that fills its center with the given property editor and registers a
 * ChangesPendingListener2 on it. The editor's pending changes are therefore applied at once, and
 * its other changes are re-fired from this panel.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;

import javax.swing.JPanel;

abstract class CustomizerPanel extends JPanel implements Customizer {
  protected final com.luciad.lucy.gui.propertyeditor.CustomizerPanel editor;

  public CustomizerPanel(com.luciad.lucy.gui.propertyeditor.CustomizerPanel editor) {
    this.editor = editor;
    setLayout(new BorderLayout());
    // The editor must also be an AWT Component, or this cast fails.
    add((Component) this.editor, BorderLayout.CENTER);
    this.editor.addPropertyChangeListener(new ChangesPendingListener2(this));
  }
}
