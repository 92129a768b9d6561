/*
 * Paints one arrow for a vector parameter array through TLinArrowIconUtil, taking angle and
 * strength from the superclass and colouring it with a replaceable colour map. Size and anchor use
 * the same arrow flag as painting, so they match the drawn shape.
 */
package com.luciad.internal.format.raster;

import com.luciad.internal.util.TLinArrowIconUtil;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdColorMap;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Vector icon that paints a single vector with an arrow head.
 */
public class TLinArrowIcon extends ALin2DVectorIcon implements ILcdOriented {

  /**
   * Passed to each util call, so painting, size and anchor all use the arrow-head variant.
   */
  private final static boolean arrowDefault = true;
  private TLcdColorMap colorMap;

  public TLinArrowIcon(Parameterization aType, TLcdColorMap aColorMap) {
    super(aType);
    colorMap = aColorMap;
  }

  public TLcdColorMap getColorMap() {
    return colorMap;
  }

  public void setColorMap(TLcdColorMap aColorMap) {
    colorMap = aColorMap;
  }

  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aParameters) {

    double angle = getAngle(aParameters);
    double strength = getStrength(aParameters);
    // Under STRENGTH_2D a zero strength paints nothing; other parameterizations still paint at
    // zero strength.
    if ((getParameterization() == Parameterization.STRENGTH_2D) && strength == 0) {
      return;
    }

    TLinArrowIconUtil.paintAngleStrengthIcon(aGraphics, aX, aY, angle, strength, colorMap, arrowDefault);
  }

  public int getWidth(double[] aParameters) {
    // Ignores the parameters: width and height are the same fixed size.
    return TLinArrowIconUtil.getSize(arrowDefault);
  }

  public int getHeight(double[] aParameters) {
    return TLinArrowIconUtil.getSize(arrowDefault);
  }

  public void anchorPointSFCT(double[] aParameters, Point aPointSFCT) {

    double angle = getAngle(aParameters);
    // Only the angle moves the anchor; strength is not used.
    TLinArrowIconUtil.anchorPointSFCT(angle, aPointSFCT, arrowDefault);
  }

  public double getOrientation() {
    // Fixed at 0; the drawn direction comes only from each call's angle.
    return 0;
  }

}
