/*
 * Reacts to a button click by making the stored preview panel hide its warning overlay and start
 * building the page previews.
 */
package com.luciad.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GenerateButtonListener implements ActionListener{

  final PreviewPanel preview;
  final PreviewPanel panel;

  GenerateButtonListener(PreviewPanel aPreviewPanel, PreviewPanel aPanel) {
    preview = aPreviewPanel;
    panel = aPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    preview.generatePreview();
  }
}
