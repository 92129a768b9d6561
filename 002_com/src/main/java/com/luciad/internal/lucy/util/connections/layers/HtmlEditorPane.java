package com.luciad.internal.lucy.util.connections.layers;

import javax.swing.JEditorPane;

/**
 * Extends {@link JEditorPane} to replace empty text with &nbsp.
 */
class HtmlEditorPane extends JEditorPane {

  /**
   * Every setText goes through emptyToNbsp, including the "" that populateFields sets.
   */
  @Override
  public void setText(String s) {
    super.setText(LayerOptionsPanel.emptyToNbsp(s));
  }
}
