/*
 * Paints a list of text lines as an icon: a half-transparent black band sized to the widest line
 * and the number of lines, with white antialiased text inside a 2-pixel margin. The size comes
 * from the font metrics of a scratch image, so it can be asked before any component exists.
 * Painting uses the metrics of the graphics it is given.
 */
package com.luciad.format.bingmaps.copyright;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ELcdHorizontalAlignment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows copyright notices, one a line, in small white text on a dark background band, aligned
 * left, right or centered.
 */
public class TLcdBingMapsCopyrightIcon implements ILcdIcon {

  private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
  private static final int MARGIN = 2;

  private ELcdHorizontalAlignment fAlignment = ELcdHorizontalAlignment.LEFT;
  /**
   * setCopyright stores a copy, but getCopyright hands out this list itself, so changes made
   * through it show on the next paint.
   */
  private List<String> fCopyright = new ArrayList<>();

  public void setAlignment(ELcdHorizontalAlignment aAlignment) {
    fAlignment = aAlignment;
  }

  public ELcdHorizontalAlignment getAlignment() {
    return fAlignment;
  }

  public void setCopyright(List<String> aCopyright) {
    fCopyright = new ArrayList<>(aCopyright);
  }

  public List<String> getCopyright() {
    return fCopyright;
  }

  private static FontMetrics getFontMetrics() {
    Graphics graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
    try {
      return graphics.getFontMetrics(FONT);
    } finally {
      graphics.dispose();
    }
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    FontMetrics metrics = aGraphics.getFontMetrics(FONT);
    int width = getIconWidth();
    // Works on a copy of the graphics, so the hint, colour and font set here do not change the
    // caller's graphics.
    Graphics2D graphics = (Graphics2D) aGraphics.create();
    try {
      graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      graphics.setColor(new Color(0, 0, 0, 128));
      graphics.fillRect(aX, aY, width, getIconHeight());
      graphics.setFont(FONT);
      graphics.setColor(Color.WHITE);
      // The first baseline is the top margin plus the ascent, and each next line moves down by the
      // font height.
      int y = aY + MARGIN + metrics.getAscent();
      for (String line : fCopyright) {
        int lineWidth = metrics.stringWidth(line);
        int x = switch (fAlignment) {
          case LEFT -> aX + MARGIN;
          // Right-aligned lines end at the right margin; centered ones split the spare width
          // evenly.
          case RIGHT -> aX + width - MARGIN - lineWidth;
          case CENTER -> aX + (width - lineWidth) / 2;
        };
        graphics.drawString(line, x, y);
        y += metrics.getHeight();
      }
    } finally {
      graphics.dispose();
    }
  }

  @Override
  public int getIconWidth() {
    FontMetrics metrics = getFontMetrics();
    int width = 0;
    for (String line : fCopyright) {
      width = Math.max(width, metrics.stringWidth(line));
    }
    return width + 2 * MARGIN;
  }

  @Override
  public int getIconHeight() {
    // Three lines of height 12 give 3 × 12 + 4 = 40.
    return fCopyright.size() * getFontMetrics().getHeight() + 2 * MARGIN;
  }

  @Override
  public Object clone() {
    TLcdBingMapsCopyrightIcon clone = new TLcdBingMapsCopyrightIcon();
    clone.fAlignment = fAlignment;
    clone.fCopyright = new ArrayList<>(fCopyright);
    return clone;
  }
}
