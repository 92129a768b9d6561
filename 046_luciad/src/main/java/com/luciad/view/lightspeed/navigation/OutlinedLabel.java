/*
 * Paints a fixed "Z" as outlined text. The text is drawn first in a dark color at the eight
 * one-pixel offsets around its position, then once in white on top. Text antialiasing is forced
 * during drawing and the previous hint is restored afterwards. The glyph is aligned within another
 * panel's width, and the label is at least 25 pixels tall.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.gui.TextUtil;
import com.luciad.internal.gui.swing.icon.IconPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Defines a label that has an outline.
 */
class OutlinedLabel extends JPanel {

  /**
   * Panel whose current width serves as the alignment width, so the glyph lines up with that
   * panel.
   */
  private final IconPanel widthSource;

  public OutlinedLabel(IconPanel aWidthSource) {
    widthSource = aWidthSource;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    // Guarantees at least 25 pixels of height even when the content would be smaller.
    preferredSize.height = Math.max( preferredSize.height, 25 );
    return preferredSize;
  }

  @Override
  public Dimension getMinimumSize() {
    // Minimum equals preferred size so that a box layout cannot shrink the label below 25 pixels.
    return getPreferredSize();
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    // Disabled state fades both colors: the white fill's alpha drops from 1 to 0.3 and the grey
    // outline's from 1 to 0.1.
    drawOutlinedText( graphics, "Z", new Color( 1, 1, 1, isEnabled() ? 1 : .3f ), new Color( .3f, .3f, .3f, isEnabled() ? 1 : .1f), 0, 0 );
  }

  private void drawOutlinedText(Graphics aGraphics, String aText, final Color aInsideColor, Color aOutsideColor, int aX, int aY) {
    Graphics2D g2 = ( (Graphics2D) aGraphics );
    int height = aGraphics.getFontMetrics().getHeight();
    int width = widthSource.getWidth();

    Object renderingHint = g2.getRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING );
    // Replacing null with the default value means the finally block never restores a null hint.
    if ( renderingHint == null ) renderingHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
    try {
      g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
      aGraphics.setColor( aOutsideColor );
      // Draw the text shifted by one pixel in every direction to form the outline
      for ( int j = -1; j <= 1; j++ ) {
        for ( int k = -1; k <= 1; k++ ) {
          if ( j != 0 || k != 0 ) {
            TextUtil.drawAlignedText( aText, 1, aGraphics, aX + j, aY + k, width, height );
          }
        }
      }
      aGraphics.setColor( aInsideColor );
      TextUtil.drawAlignedText( aText, 1, aGraphics, aX, aY, width, height );
    }
    finally {
      g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, renderingHint );
    }
  }

}
