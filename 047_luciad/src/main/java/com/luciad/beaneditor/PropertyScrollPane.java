/*
 * Scroll pane whose view is a LabelledPanel; addRow is passed straight to that panel, and setPanel
 * swaps the view.
 */
package com.luciad.beaneditor;

import java.awt.Component;

import javax.swing.JScrollPane;

@Deprecated
class PropertyScrollPane extends JScrollPane {
  LabelledPanel panel;

  public PropertyScrollPane() {
    setPanel(new LabelledPanel());
  }

  public PropertyScrollPane(LabelledPanel aLabelledPanel) {
    setPanel(aLabelledPanel);
  }

  public void addRow(String aLabel, Component aComponent) {
    panel.addRow(aLabel, aComponent);
  }

  public LabelledPanel getPanel() {
    return panel;
  }

  public void setPanel(LabelledPanel aPanel) {
    panel = aPanel;
    setViewportView(panel);
    // The viewport takes the panel's background, so any space beside the rows matches the panel.
    getViewport().setBackground(panel.getBackground());
  }
}
