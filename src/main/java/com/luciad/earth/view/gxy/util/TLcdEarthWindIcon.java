package com.luciad.earth.view.gxy.util;

import com.luciad.internal.format.raster.TLinWindIcon;
import com.luciad.util.ILcdOriented;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * <p>A convenient {@link com.luciad.format.raster.ILcdParameterizedIcon},
 * which paints the data as a wind barb.</p>
 *
 * <p>The parameter type value decides how the vectors are interpreted.</p>
 *
 * <p>This icon also implements {@code ILcdOriented}.</p>
 */
public class TLcdEarthWindIcon extends ALcdEarth2DVectorIcon implements ILcdOriented {

  private final TLinWindIcon fWindIcon;

  /**
   * Creates a new black wind icon.
   * @param aType parameter interpretation
   */
  public TLcdEarthWindIcon(ALcdEarth2DVectorIcon.Parameterization aType) {
    // A wind icon created without a color is drawn in black.
    this(aType, Color.BLACK);
  }

  /**
   * Creates a new wind icon
   * @param aType parameter interpretation
   * @param aColor color of icon to draw
   */
  public TLcdEarthWindIcon(ALcdEarth2DVectorIcon.Parameterization aType, Color aColor) {
    super(aType);
    // The parameterization type is fixed in the internal wind icon at construction time;
    // setParameterization does not change it.
    fWindIcon = new TLinWindIcon(aType.getDelegate(), aColor);
  }

  /**
   * Returns the icon color
   * @return icon color
   */
  public Color getColor() {
    return fWindIcon.getColor();
  }

  /**
   * Sets the icon color
   * @param aColor new icon color
   */
  public void setColor(Color aColor) {
    // A color change applies to later paint calls on the internal icon.
    fWindIcon.setColor(aColor);
  }

  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aParameters) {
    fWindIcon.paintIcon(aGraphics, aX, aY, aParameters);
  }

  public int getWidth(double[] aParameters) {
    return fWindIcon.getWidth(aParameters);
  }

  public int getHeight(double[] aParameters) {
    return fWindIcon.getHeight(aParameters);
  }

  /**
   * Specifies the anchor point of this icon.
   *
   * @param aParameters an array of parameters for this icon
   * @param aPointSFCT  the anchor point itself.
   */
  @Override
  public void anchorPointSFCT(double[] aParameters, Point aPointSFCT) {
    // The anchor comes from the internal wind icon, not from the base class implementation.
    fWindIcon.anchorPointSFCT(aParameters, aPointSFCT);
  }

  @Override
  public double getOrientation() {
    // The orientation value is taken from the internal wind icon.
    return fWindIcon.getOrientation();
  }
}
