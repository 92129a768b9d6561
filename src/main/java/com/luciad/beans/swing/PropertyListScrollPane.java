package com.luciad.beans.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * This class is a JScrollPane containing a PropertyListPanel that can be
 * used as part of a bean customizer to display, change and group properties
 * of bean.
 */
class PropertyListScrollPane extends JScrollPane {
  PropertyListPanel listPanel;

  public PropertyListScrollPane() {
    super();
    // Both constructors go through setListPanel, so the viewport and its background always follow
    // the current panel.
    setListPanel(new PropertyListPanel());
  }

  public PropertyListScrollPane(PropertyListPanel aListPanel) {
    setListPanel(aListPanel);
  }

  public void addProperty(String aLabelText, Component aComponent) {
    listPanel.addProperty(aLabelText, aComponent);
  }

  public PropertyListPanel getListPanel() {
    return listPanel;
  }

  public void setListPanel(PropertyListPanel aListPanel) {
    listPanel = aListPanel;
    setViewportView(listPanel);
    // Matching the viewport background keeps the area below a short list from showing a different
    // color.
    getViewport().setBackground(listPanel.getBackground());
  }

}
