/*
 * Paints a square airfield mark made of two lines, a rising diagonal and a horizontal line through
 * the middle, using the configured stroke width and color. The caller's graphics settings are
 * restored after painting. Equality and hash codes use size, line width and color, so icons built
 * with the same values compare equal.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TLinGraphicsSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class AirfieldIcon implements ILcdIcon
{
  private final int size;
  private final int lineWidth;
  private final Color color;

  public AirfieldIcon( int aSize, int aLineWidth, Color aColor )
  {
    super();
    size = aSize;
    lineWidth = aLineWidth;
    color = aColor;
  }

  @Override
  public void paintIcon( Component component, Graphics graphics, int x, int y )
  {
    Graphics2D g = (Graphics2D) graphics;
    TLinGraphicsSettings gs = new TLinGraphicsSettings( g );

    g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    g.setStroke( new BasicStroke( lineWidth ) );
    g.setColor( color );

    // a rising diagonal line and a horizontal line through the middle
    int halfSize = size / 2;
    // With size 16: halfSize is 8 and halfHalfSize is 4, so the diagonal runs from (x, y+12) to
    // (x+15, y+4) and the horizontal line lies at y+8.
    int halfHalfSize = size / 4;
    g.drawLine(
            x, y + halfSize + halfHalfSize,
            x + size - 1, y + halfHalfSize
    );
    g.drawLine(
            x, y + halfSize,
            x + size - 1, y + halfSize
    );

    gs.restoreGraphicsSettings( g );
  }

  @Override
  public int getIconWidth()
  {
    return size;
  }

  @Override
  public int getIconHeight()
  {
    return size;
  }

  @Override
  public boolean equals( Object o )
  {
    if ( this == o )
      return true;
    if ( !( o instanceof AirfieldIcon ) )
      return false;

    AirfieldIcon that = (AirfieldIcon) o;

    if ( lineWidth != that.lineWidth )
      return false;
    if ( size != that.size )
      return false;
    // color must not be null here or in hashCode, or a NullPointerException follows.
    if ( !color.equals( that.color ) )
      return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    int result = size;
    result = 31 * result + lineWidth;
    result = 31 * result + color.hashCode();
    return result;
  }

  @Override
  public String toString()
  {
    return "TLspAirfieldIcon{Size=" + size + ", LineWidth=" + lineWidth + ", Color=" + color + "}";
  }

  @Override
  public Object clone()
  {
    try
    {
      // The shallow copy is enough because every field is final and holds an int or a Color; the
      // checked exception is rethrown as an unchecked one.
      return super.clone();
    }
    catch ( CloneNotSupportedException e )
    {
      throw new UnsupportedOperationException( e );
    }
  }

}
