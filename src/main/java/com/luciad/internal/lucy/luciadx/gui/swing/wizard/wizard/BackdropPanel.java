/*
 * Panel that paints the wizard's backdrop image stretched to its full size, beneath its children.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class BackdropPanel extends JPanel {
  final Wizard wizard;

  BackdropPanel(Wizard aBase, LayoutManager borderLayout) {
    super(borderLayout);
    wizard = aBase;
  }

  @Override
  protected void paintComponent(Graphics g) {
    // The default painting runs first, so the image is drawn over the background fill.
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    // Smooths the image as it is scaled.
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g2.drawImage(wizard.backdropImage, 0, 0, getWidth(), getHeight(), null);
  }
}
