/*
 * Collects up to three components into one BorderLayout row panel and appends that panel to the
 * section's rows panel when build is called. Adding to a region that is already filled replaces
 * the earlier component.
 */
package com.luciad.internal.samples.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

class RowBuilder {
  private JPanel panel;
  final FormSectionBuilder section;

  RowBuilder(FormSectionBuilder section) {
    this.section = section;
    panel = new JPanel(new BorderLayout());
  }

  public RowBuilder addCenter(Component component) {
    panel.add(component, BorderLayout.CENTER);
    return this;
  }

  public RowBuilder addWest(Component component) {
    panel.add(component, BorderLayout.WEST);
    return this;
  }

  public RowBuilder addEast(Component component) {
    panel.add(component, BorderLayout.EAST);
    return this;
  }

  public RowBuilder addRowListener(MouseListener mouseListener) {
    panel.addMouseListener(mouseListener);
    return this;
  }

  public void build() {
    section.panel.add(panel);
  }
}
