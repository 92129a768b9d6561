package com.luciad.lucy.map.asynchronous;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * This class is used in the AsynchronousEditPanel, to display an overlay if the panel is busy.
 */
class BusyOverlayPanel extends JPanel {
  final boolean busy;
  final AsynchronousEditPanel owner;

  BusyOverlayPanel(AsynchronousEditPanel asynchronousEditPanel, LayoutManager layoutManager, boolean b) {
    super(layoutManager);
    owner = asynchronousEditPanel;
    this.busy = b;
  }

  protected void paintComponent(Graphics g) {
    // Paint a semi-transparent veil over the wrapped panel.
    if (busy) {
      // A fresh JPanel gives the look-and-feel panel colour. Alpha 150 of 255 keeps the wrapped
      // panel partly visible.
      Color base = new JPanel().getBackground();
      g.setColor(new Color(base.getRed(), base.getGreen(), base.getBlue(), /* alpha */ 150));
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    // The overlay is set non-opaque, so the superclass does not paint over the veil.
    super.paintComponent(g);
  }
}
