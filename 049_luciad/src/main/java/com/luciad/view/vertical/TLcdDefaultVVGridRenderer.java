/*
 * Paints the horizontal grid and sub grid lines of a vertical view, each as one straight line in
 * its own color, and draws altitude labels next to them. Colors, label font, antialiasing,
 * altitude unit and unit display are mutable settings read at paint time, so a change shows on the
 * next paint. Painting and measuring share one private formatter, so the width reserved for labels
 * matches the text that is drawn.
 */
package com.luciad.view.vertical;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.util.TLcdAltitudeUnit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * <p/>
 * This class is implementing the basic rendering of grid lines and sub grid lines in the vertical
 * view.
 */
public class TLcdDefaultVVGridRenderer implements ILcdVVGridRenderer {
  private Color subGridColor = Color.lightGray;
  private Color gridColor = Color.gray;
  private Font gridLabelFont = new Font( "Dialog", Font.PLAIN, 12 );
  private Color gridLabelColor = Color.black;
  private boolean antiAliasing = true;
  /**
   * When null, labels are plain numbers; otherwise they pass through an altitude format in this
   * unit, and showUnit decides whether the unit short name is appended.
   */
  private TLcdAltitudeUnit altitudeUnit = null;
  private boolean showUnit = true;

  public void setGridColor( Color aColor ) {
    gridColor = aColor;
  }

  /**
   * Returns the font's point size, not the font metrics height; paintOrdinateLabel uses the same
   * size to center the label.
   */
  @Override
  public int getFontHeight() {
    return gridLabelFont.getSize();
  }

  public Color getGridColor() {
    return gridColor;
  }

  public void setSubGridColor( Color aColor ) {
    subGridColor = aColor;
  }

  public Color getSubGridColor() {
    return subGridColor;
  }

  public void setGridLabelFont( Font aFont ) {
    gridLabelFont = aFont;
  }

  public Font getGridLabelFont() {
    return gridLabelFont;
  }

  public Color getGridLabelColor() {
    return gridLabelColor;
  }

  public void setGridLabelColor( Color aColor ) {
    gridLabelColor = aColor;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing( boolean aAntiAliasing ) {
    antiAliasing = aAntiAliasing;
  }

  @Override
  public void paintSubGridLine( Graphics aGraphics, int aX1, int aY1, int aX2, int aY2 ) {
    aGraphics.setColor( subGridColor );
    aGraphics.drawLine( aX1, aY1, aX2, aY2 );
  }

  @Override
  public void paintGridLine( Graphics aGraphics, int aX1, int aY1, int aX2, int aY2 ) {
    aGraphics.setColor( gridColor );
    aGraphics.drawLine( aX1, aY1, aX2, aY2 );
  }

  @Override
  public void paintOrdinateLabel( double aValue, double aStep, Graphics aGraphics, int aX, int aY, int aWidth ) {
    // The previous antialiasing state is kept so it can be restored after drawing; the color and
    // font set below stay on the caller's graphics.
    Object previous = TLinGXYPainterUtil.setAntiAliasing( aGraphics, antiAliasing );
    aGraphics.setColor( gridLabelColor );
    aGraphics.setFont( gridLabelFont );
    // The text box is one font size high and starts half a size above aY, so the label is
    // vertically centered on the grid line at aY; aStep only decides the fraction digits.
    TLcdAWTUtil.drawString( formatOrdinateLabel( aValue, aStep ), 2, aGraphics, aX, aY - gridLabelFont.getSize() / 2, aWidth, gridLabelFont.getSize() );
    TLinGXYPainterUtil.unSetAntiAliasing( aGraphics, previous );
  }

  /**
   * Two fraction digits only when the step exceeds its integer part by at least 0.09: step 2.5
   * shows fractions, 10 does not. Without a unit, whole labels are truncated by the int cast.
   */
  private String formatOrdinateLabel( double aValue, double aStep ) {
    boolean showFraction = aStep - Math.floor( aStep ) >= 0.09;
    if ( getAltitudeUnit() != null ) {
      TLcdAltitudeFormat format = new TLcdAltitudeFormat( getAltitudeUnit(), getAltitudeUnit() );
      format.setFractionDigits( showFraction ? 2 : 0 );
      format.setAddUnitShortName( isShowUnit() );
      return format.formatAltitude( aValue );
    }
    return String.valueOf( showFraction ? "" + aValue : "" + ( int ) aValue );
  }


  @Override
  public int getOrdinateLabelWidth( double aMinOrdinateAlt, double aMaxOrdinateAlt, double aOrdinateStep, Graphics aGraphics ) {
    // Works on a copy so setting the font leaves the caller's graphics unchanged; the copy is
    // disposed before returning.
    Graphics graphics = aGraphics.create();
    int width;
    graphics.setFont( gridLabelFont );
    FontMetrics font_metrics = graphics.getFontMetrics();
    // The min label is measured before the loop, so the result covers at least that label. Then
    // min, min plus step and so on up to max are measured; for example min 0, max 1000 and step
    // 250 measure five labels, and 5 pixels of margin are added.
    width = font_metrics.stringWidth( formatOrdinateLabel( aMinOrdinateAlt, aOrdinateStep ) );
    for ( double alt = aMinOrdinateAlt; alt <= aMaxOrdinateAlt; alt += aOrdinateStep ) {
      width = Math.max( width, font_metrics.stringWidth( formatOrdinateLabel( alt, aOrdinateStep ) ) );
    }
    graphics.dispose();
    return 5 + width;
  }

  public TLcdAltitudeUnit getAltitudeUnit() {
    return altitudeUnit;
  }

  public void setAltitudeUnit( TLcdAltitudeUnit aAltitudeUnit ) {
    altitudeUnit = aAltitudeUnit;
  }

  public boolean isShowUnit() {
    return showUnit;
  }

  public void setShowUnit( boolean aShowUnit ) {
    showUnit = aShowUnit;
  }
}
