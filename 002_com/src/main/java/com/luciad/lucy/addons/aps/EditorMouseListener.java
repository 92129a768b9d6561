package com.luciad.lucy.addons.aps;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks the slider while the mouse is pressed and flags pending changes on the editor when the slider value
 * changed on release.
 */
class EditorMouseListener
    extends MouseAdapter {

  final HoldingPatternCustomizer editor;
  private final ChangeTrackingSlider sliderPanel;


  public EditorMouseListener(HoldingPatternCustomizer aEditor, ChangeTrackingSlider sliderPanel) {
    super();
    editor = aEditor;
    this.sliderPanel = sliderPanel;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Suppress change reporting while the thumb is dragged; the release decides whether anything
    // is pending.
    sliderPanel.setSuppressed(true);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    sliderPanel.setSuppressed(false);
    // A click without moving the slider leaves the editor clean.
    if (sliderPanel.hasValueChanged()) {
      editor.setChangesPending(true);
    }
  }
}
