package com.luciad.internal.lucy.map;

import java.awt.Container;

import javax.swing.JLayeredPane;

/**
 * Layered pane that holds a single container one layer below the default layer.
 */
public class LayeredContainerPane extends JLayeredPane {
  /**
   * Stacks the container to fill the pane, one layer below DEFAULT_LAYER, so anything added at the
   * default layer or higher paints above it.
   */
  public LayeredContainerPane(Container aContainer) {
    setLayout(new com.luciad.gui.swing.StackLayout());
    add(aContainer, com.luciad.gui.swing.StackLayoutConstraints.FILL);
    setLayer(aContainer, JLayeredPane.DEFAULT_LAYER.intValue() - 1);
  }

}
