/*
 * Passes change events from the page source or view to the preview panel so it refreshes its grid.
 */
package com.luciad.gui;

import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;

class PreviewChangeListener implements ChangeListener2 {

  final PreviewPanel preview;

  PreviewChangeListener(PreviewPanel previewPanel) {
    preview = previewPanel;
  }

  @Override
  public void stateChanged(ChangeEvent2 aChangeEvent) {
    preview.refresh();
  }
}
