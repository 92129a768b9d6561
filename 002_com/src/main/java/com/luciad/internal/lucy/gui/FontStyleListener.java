/*
 * Rebuilds the owning dialog's font preview whenever the bold or italic box fires an action.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontStyleListener implements ActionListener {

  final FontChooserDialog panel;

  FontStyleListener(FontChooserDialog _panel) {
    panel = _panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.updatePreview();
  }

}
