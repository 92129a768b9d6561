package com.luciad.view.lightspeed;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A JPanel with a special repaint() implementation that also repaints a target component.
 */
class RepaintForwardingPanel extends JPanel {
  /**
   * The component that is repainted along with this panel.
   */
  final Component forwardTarget;

  RepaintForwardingPanel(LayoutManager layout, Component target) {
    // set before super(...), which may already call repaint()
    this.forwardTarget = target;
    super(layout);
  }

  /**
   * Returning false tells Swing that children may overlap, so it does not use the optimized
   * child-painting path.
   */
  @Override
  public boolean isOptimizedDrawingEnabled() {
    return false;
  }

  @Override
  public void repaint() {
    super.repaint();
    // The target is repainted on every repaint of this panel, after the panel itself.
    forwardTarget.repaint();
  }
}
