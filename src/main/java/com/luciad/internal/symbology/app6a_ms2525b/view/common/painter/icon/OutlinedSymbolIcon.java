package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.TLcdSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Implements an anti-aliased symbol using Java Graphics2D.
 * <p/>
 * The Symbol size is the bounding box length/width without anti-aliasing consideration.<br/>
 * The line width is added to this size in order not to be cropped.
 */
class OutlinedSymbolIcon extends TLcdSymbol {

  private final int lineWidth;

  /**
   * Constructs an anti-aliased symbol using Java Graphics2D.
   * <p/>
   *
   * @param aType   The symbol type to display.
   * @param aSize The symbol size. It is the bounding box length/width without anti-aliasing consideration.<br/>
   *              The line width is added to this size in order not to be cropped.<BR>
   * @param aColor The color of the symbol line.
   * @param aLineWidth The line width of the symbol line.
   */
  OutlinedSymbolIcon(int aType, int aSize, Color aColor, int aLineWidth) {
    super(aType, aSize, aColor);
    setAntiAliasing(true);
    lineWidth = aLineWidth;
  }

  @Override
  public int getIconWidth() {
    // The line width is added on both sides so a thick outline stays inside the icon bounds; size
    // 10 with line width 2 gives 14.
    return super.getIconWidth() + 2 * lineWidth;
  }

  @Override
  public int getIconHeight() {
    return super.getIconHeight() + 2 * lineWidth;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
    Graphics2D g = (Graphics2D) aGraphics;
    AffineTransform oldTransform = g.getTransform();
    // translate first to avoid crop.
    g.translate(lineWidth, lineWidth);
    g.setStroke(new BasicStroke(lineWidth));
    super.paintIcon(aComponent, aGraphics, x, y);
    // Restores the transform so later painting on the same graphics is not offset; the stroke set
    // here is not restored.
    g.setTransform(oldTransform);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OutlinedSymbolIcon)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    OutlinedSymbolIcon that = (OutlinedSymbolIcon) o;

    if (lineWidth != that.lineWidth) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + lineWidth;
    return result;
  }

  @Override
  public String toString() {
    return "TLspAASymbol{" +
           "Symbol=" + super.toString() +
           ", Size=" + super.getSize() +
           ", LineWidth=" + lineWidth +
           '}';
  }
}
