/*
 * Scroll pane around a composite customizer panel whose reported preferred size never falls below
 * the panel's own preferred size.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.lucy.gui.customizer.CompositePanel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class CompositeScrollPane extends JScrollPane {
  CompositeScrollPane(CompositeStyleCustomizerFactory aFactory, Component aView, CompositePanel aCompositePanel) {
    super(aView);
    compositePanel = aCompositePanel;
    factory = aFactory;
  }

  @Override
  public Dimension getPreferredSize() {
    // Each side takes the larger value: a 200x150 pane size and a 320x100 panel size give 320x150.
    Dimension superDimension = super.getPreferredSize();
    // The composite panel must also be a Component, or this cast throws.
    Dimension panelDimension = ((Component) compositePanel).getPreferredSize();
    return new Dimension(Math.max(superDimension.width, panelDimension.width), Math.max(superDimension.height, panelDimension.height));
  }

  final CompositePanel compositePanel;
  final CompositeStyleCustomizerFactory factory;
}
