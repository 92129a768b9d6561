package com.luciad.internal.util;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Container that is used within an InteractiveOverlay to hold a user-defined component.
 * The user-defined component can be assigned using {@link InteractiveOverlay#setLabelComponent(java.awt.Component)}
 *
 */
class LabelContainer extends JComponent {
  /**
   * Transparent BorderLayout container; InteractiveOverlay keeps at most one child here, in the
   * centre.
   */
  public LabelContainer() {
    setLayout(new BorderLayout());
    setOpaque(false);
  }

  /**
   * Only paints; the background is not cleared first.
   * @param g the graphics to paint on
   */
  @Override
  public void update(Graphics g) {
    // Skips the background clear so that what lies underneath stays visible.
    paint(g);
  }
}
