/*
 * Extends TLcdSymbol so that its outline is drawn with a chosen stroke width. The reported size
 * grows by the line width on each side. Painting shifts the drawing by one line width and sets the
 * stroke before delegating to TLcdSymbol, then restores the transform.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.TLcdSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * A subclass of TLcdSymbol allowing the line width to be altered.
 */
class LineWidthSymbolIcon extends TLcdSymbol
{

  private final int lineWidth;

  LineWidthSymbolIcon(int aType, int aSize, Color aColor, int aLineWidth)
  {
    super(aType, aSize, aColor);
    setAntiAliasing(true);
    lineWidth = aLineWidth;
  }

  @Override
  public int getIconWidth()
  {
    // With a base width of 16 and a line width of 2, the icon reports 16 + 2·2 = 20.
    return super.getIconWidth() + 2 * lineWidth;
  }

  @Override
  public int getIconHeight()
  {
    return super.getIconHeight() + 2 * lineWidth;
  }

  @Override
  public void paintIcon( Component c, Graphics g, int x, int y )
  {
    Graphics2D g2d = (Graphics2D) g;
    AffineTransform oldTransform = g2d.getTransform();
    // The shift by lineWidth matches the 2·lineWidth added to the reported size, leaving a
    // lineWidth margin on each side for the thicker stroke.
    g2d.translate( lineWidth, lineWidth );
    g2d.setStroke( new BasicStroke( lineWidth ) );
    super.paintIcon( c, g, x, y );
    g2d.setTransform( oldTransform );
  }

  @Override
  public boolean equals( Object o )
  {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof LineWidthSymbolIcon ) ) {
      return false;
    }
    // TLcdSymbol's own equality covers the type, size and color, and this method adds only the
    // line width; hashCode combines them the same way.
    if ( !super.equals( o ) ) {
      return false;
    }

    LineWidthSymbolIcon that = (LineWidthSymbolIcon) o;

    if ( lineWidth != that.lineWidth ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    int result = super.hashCode();
    result = 31 * result + lineWidth;
    return result;
  }

  @Override
  public String toString()
  {
    return "TLspAASymbol{Symbol=" + super.toString() + ", Size=" + super.getSize() + ", LineWidth=" + lineWidth + "}";
  }
}
