/*
 * Lays user content on a hand-painted, rounded, half-transparent background in the look and feel's
 * panel color. Both the panel and its content are non-opaque, so the map shows around the corners
 * and through the fill.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.gui.onmappanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel to lay on a map (in its overlay panel): it holds the user content on a rounded,
 * half-transparent background in the colors of the look and feel, so that the map stays visible
 * around and under it.
 */
public class OnMapPanelBase extends JPanel {

  private static final int ARC = 10;
  private static final int ALPHA = 200;

  /**
   * @param aUserContent the content to show on the map
   */
  public OnMapPanelBase(JComponent aUserContent) {
    super(new BorderLayout());
    // Non-opaque so that Swing paints what lies under the panel first; an opaque panel would cover
    // the map with a full rectangle.
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
    aUserContent.setOpaque(false);
    add(aUserContent, BorderLayout.CENTER);
  }

  @Override
  protected void paintComponent(Graphics aGraphics) {
    Color background = UIManager.getColor("Panel.background");
    if (background == null) {
      background = getBackground();
    }
    // A copy, disposed below, so the antialiasing hint and color do not leak into the painting of
    // the children.
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      // Alpha 200 of 255 keeps the fill about 78 percent opaque.
      g.setColor(new Color(background.getRed(), background.getGreen(), background.getBlue(), ALPHA));
      g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
    } finally {
      g.dispose();
    }
    super.paintComponent(aGraphics);
  }
}
