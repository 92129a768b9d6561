package com.luciad.lucy.addons.previewer.view;

/**
 * Rebuild the previewer menu when one of the filters changes.
 */
class FilterChangeListener implements com.luciad.util.ILcdChangeListener {

  final PreviewAddOnPanel panel;

  FilterChangeListener(PreviewAddOnPanel pPanel) {
    panel = pPanel;
  }

  @Override
  public void stateChanged(com.luciad.util.TLcdChangeEvent pChangeEvent) {
    // Any filter change restarts the timer instead of rebuilding directly, so bursts coalesce.
    panel.refreshTimer.restart();
  }
}
