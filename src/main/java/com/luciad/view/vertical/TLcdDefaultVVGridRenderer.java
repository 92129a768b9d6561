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
 * <p>This class implements the <code>ILcdVVGridRenderer</code> interface. The grid is rendered with
 * a solid color. Font and color of the labels are configurable.</p>
 *
 */
public class TLcdDefaultVVGridRenderer
    implements ILcdVVGridRenderer {

  private Color subGridColor = Color.lightGray;
  private Color gridColor = Color.gray;
  /**
   * getFontHeight and label placement use this font's point size, not measured metrics.
   */
  private Font gridLabelFont = new Font(Font.DIALOG, Font.PLAIN, 12);
  private Color gridLabelColor = Color.black;
  private boolean antiAliasing = true;
  private TLcdAltitudeUnit altitudeUnit = null;
  private boolean showUnit = true;

  public void setGridColor(Color aColor) {
    gridColor = aColor;
  }

  @Override
  public int getFontHeight() {
    return gridLabelFont.getSize();
  }

  public Color getGridColor() {
    return gridColor;
  }

  public void setSubGridColor(Color aColor) {
    subGridColor = aColor;
  }

  public Color getSubGridColor() {
    return subGridColor;
  }

  /** Specifies the font used to paint the grid line labels. Default value is <code>Font( Dialog, Font.PLAIN, 12 )</code>.
   * @param aFont the new font.
   */
  public void setGridLabelFont(Font aFont) {
    gridLabelFont = aFont;
  }

  /** Returns the font used to paint the grid line labels. Default value is <code>Font( Dialog, Font.PLAIN, 12 )</code>.
   * @return the currently set font to paint the grid line labels.
   */
  public Font getGridLabelFont() {
    return gridLabelFont;
  }

  /** Returns the color used to paint the grid line labels. Default value is <code>Color.black</code>.
   * @return the current color of grid labels.
   */
  public Color getGridLabelColor() {
    return gridLabelColor;
  }

  /** Specifies the color used to paint the grid line labels.
   * @param aColor the new color for grid labels.
   */
  public void setGridLabelColor(Color aColor) {
    gridLabelColor = aColor;
  }

  /** Returns whether anti aliasing mode is enabled for the text painting.
   * @return <code>true</code> means anti aliasing is enabled (the default); <code>false</code> means that it is not enabled.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /** Specifies whether anti aliasing mode is enabled for the label painting.
   * @param aAntiAliasing <code>true</code> means anti aliasing is enabled (the default); <code>false</code> means that it is not enabled.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * <p>Paints a sub grid line using the sub grid color.</p>
   *
   * @param aGraphics the Graphics in which the line should be drawn.
   * @param aX1       one coordinate of the grid line.
   * @param aY1       one coordinate of the grid line.
   * @param aX2       one coordinate of the grid line.
   * @param aY2       another coordinate of the grid line.
   */
  @Override
  public void paintSubGridLine(Graphics aGraphics, int aX1, int aY1, int aX2, int aY2) {
    aGraphics.setColor(subGridColor);
    aGraphics.drawLine(aX1, aY1, aX2, aY2);
  }

  /**
   * <p>Paints a grid line using the grid color.</p>
   *
   * @param aGraphics the Graphics in which the line should be drawn.
   * @param aX1       one coordinate of the grid line.
   * @param aY1       one coordinate of the grid line.
   * @param aX2       one coordinate of the grid line.
   * @param aY2       another coordinate of the grid line.
   */
  @Override
  public void paintGridLine(Graphics aGraphics, int aX1, int aY1, int aX2, int aY2) {
    aGraphics.setColor(gridColor);
    aGraphics.drawLine(aX1, aY1, aX2, aY2);
  }

  /**
   * <p>Paints the ordinate label on the grid line of which the label is positioned at the given ordinate.
   *
   * @param aOrdinateValue  the grid line ordinate to be painted.
   * @param aOrdinateStep   the grid line ordinate step.
   * @param aGraphics       the Graphics in which the label has to be painted.
   * @param aLabelXAlignPos the horizontal display position of the label.
   * @param aOrdinate       the vertical display position for the label.
   * @param aMaxLabelWidth  the allowed width for the label.
   */
  @Override
  public void paintOrdinateLabel(double aOrdinateValue, double aOrdinateStep, Graphics aGraphics, int aLabelXAlignPos, int aOrdinate, int aMaxLabelWidth) {
    // The previous hint is kept so it can be restored after drawing and the caller's Graphics is
    // not left altered.
    Object old_rendering_hint = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);
    aGraphics.setColor(gridLabelColor);
    aGraphics.setFont(gridLabelFont);
    TLcdAWTUtil.drawString(formatOrdinateLabel(aOrdinateValue, aOrdinateStep),
                           2,
                           aGraphics,
                           aLabelXAlignPos,
                           aOrdinate - gridLabelFont.getSize() / 2, // center the label vertically on the grid line.
                           aMaxLabelWidth,
                           gridLabelFont.getSize());
    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, old_rendering_hint);
  }

  private String formatOrdinateLabel(double aValueInAltitudeUnit, double aOrdinateStepInMeter) {
    // Fraction digits appear only when the step has a fractional part of at least 0.09. Example:
    // step 2.5 gives 0.5, so two digits; step 0.25 gives 0.25; step 2.75 gives 0.75; step 100
    // gives 0 digits.
    final boolean bShowFractionDigits = aOrdinateStepInMeter - Math.floor(aOrdinateStepInMeter) >= 0.09;

    // With no unit set, the value is printed bare without unit name; without fraction digits the
    // int cast truncates toward zero.
    if (getAltitudeUnit() != null) {
      // The same unit is passed for both arguments, so the value is formatted in that unit without
      // conversion.
      TLcdAltitudeFormat format = new TLcdAltitudeFormat(getAltitudeUnit(), getAltitudeUnit());
      format.setFractionDigits(bShowFractionDigits ? 2 : 0);
      format.setAddUnitShortName(isShowUnit());
      return format.formatAltitude(aValueInAltitudeUnit);
    } else {
      // The valueOf wrapper adds nothing; both branches already build a String.
      return String.valueOf(bShowFractionDigits ? "" + aValueInAltitudeUnit : "" + (int) aValueInAltitudeUnit);
    }
  }

  /**
   * Computes the horizontal range that the ordinate labels occupy. Uses <code>formatOrdinateLabel</code>.
   *
   * @param aMinOrdinateAlt the minimum grid ordinate value.
   * @param aMaxOrdinateAlt the maximum grid ordinate value.
   * @param aOrdinateStep   the step between each grid line ordinate.
   * @param aGraphics       the Graphics in which the label has to be painted.
   * @return the horizontal range that the labels occupy.
   */
  @Override
  public int getOrdinateLabelWidth(double aMinOrdinateAlt, double aMaxOrdinateAlt, double aOrdinateStep, Graphics aGraphics) {
    // A copy is used so setting the font does not change the caller's Graphics; it is disposed
    // after measuring.
    final Graphics graphics = aGraphics.create();
    graphics.setFont(gridLabelFont);
    final FontMetrics font_metrics = graphics.getFontMetrics();

    // The minimum is measured before the loop so a result exists even when aMinOrdinateAlt exceeds
    // aMaxOrdinateAlt.
    int nb_pixels_max = font_metrics.stringWidth(formatOrdinateLabel(aMinOrdinateAlt, aOrdinateStep));
    // A step of zero, negative or NaN never advances past the maximum, so the loop would not end;
    // the step must be positive. The maximum itself is measured only if repeated adding lands on
    // it exactly.
    for (double alt = aMinOrdinateAlt; alt <= aMaxOrdinateAlt; alt += aOrdinateStep) {
      nb_pixels_max = Math.max(nb_pixels_max, font_metrics.stringWidth(formatOrdinateLabel(alt, aOrdinateStep)));
    }

    graphics.dispose();
    // Some extra space at right:
    final int nb_pixels_extra = 5;
    // Five pixels are added after the widest label to leave a gap at its right.
    return nb_pixels_extra + nb_pixels_max;
  }

  public TLcdAltitudeUnit getAltitudeUnit() {
    return altitudeUnit;
  }

  public void setAltitudeUnit(TLcdAltitudeUnit aAltitudeUnit) {
    altitudeUnit = aAltitudeUnit;
  }

  public boolean isShowUnit() {
    return showUnit;
  }

  public void setShowUnit(boolean aShowUnit) {
    showUnit = aShowUnit;
  }
}
