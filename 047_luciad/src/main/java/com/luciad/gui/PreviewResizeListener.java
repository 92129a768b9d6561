/*
 * Refreshes the preview panel when it is resized, but only while auto update is on, so a user-set
 * scale survives resizes.
 */
package com.luciad.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PreviewResizeListener extends ComponentAdapter{

  final PreviewPanel preview;

  PreviewResizeListener(PreviewPanel previewPanel) {
    preview = previewPanel;
  }

  @Override
  public void componentResized(ComponentEvent e) {
      if (preview.autoUpdate) {
        preview.refresh();
      }
  }
}
