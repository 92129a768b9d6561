package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;

/**
 * Manages the contents of the advanced panel and syncs with the parent panel when the collapsed state changes
 */
class AdvancedPanel extends TLinTitledCollapsiblePane {
  final CoverageSettingsPanel panel;

  AdvancedPanel(CoverageSettingsPanel aPanel, String aTitle) {
    panel = aPanel;
    super (aTitle);
  }

  @Override
  public void setCollapsed(boolean aExtState) {
    // The parent is cleared and laid out again before the collapse state changes, because
    // layoutFields re-adds every component.
    panel.removeAll();
    panel.layoutFields(aExtState);
    super.setCollapsed(aExtState);
    panel.doLayout();
    panel.repaint();
    return;
  }

}
