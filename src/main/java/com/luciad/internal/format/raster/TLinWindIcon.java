/*
 * Draws wind barbs through TLinWindIconUtil, which paints, sizes and anchors the barb. This class
 * supplies only the colour, the strength from the parameters and a rotation derived from the
 * vector angle. The same rotation is used for painting and for anchoring, so the anchor follows
 * the drawn barb.
 */
package com.luciad.internal.format.raster;

import com.luciad.internal.util.TLinWindIconUtil;
import com.luciad.util.ILcdOriented;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Paints a 2D vector as a wind barb: the shaft points along the vector, the barbs and flags give
 * its strength in knots. The vector's angle (radians, counter-clockwise from the x axis, as
 * {@link ALin2DVectorIcon} gives it) is turned into the barb's rotation, which is clockwise from
 * the screen's up direction.
 */
public class TLinWindIcon extends ALin2DVectorIcon implements ILcdOriented {

  private Color color;

  public TLinWindIcon(Parameterization aType) {
    this(aType, Color.BLACK);
  }

  public TLinWindIcon(Parameterization aType, Color aColor) {
    super(aType);
    color = aColor;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color aColor) {
    color = aColor;
  }

  private double getBarbRotation(double[] aParameters) {
    // A vector pointing right (angle 0) gives PI / 2, a quarter turn clockwise from up; one
    // pointing up (angle PI / 2) gives 0.
    return Math.PI / 2 - getAngle(aParameters);
  }

  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aParameters) {
    TLinWindIconUtil.paintAngleSpeedIcon(getBarbRotation(aParameters), getStrength(aParameters), aGraphics, aX, aY, color, true, false);
  }

  public int getWidth(double[] aParameters) {
    // The size ignores the parameters, so every barb reserves the same square.
    return TLinWindIconUtil.getSize(true);
  }

  public int getHeight(double[] aParameters) {
    return TLinWindIconUtil.getSize(true);
  }

  @Override
  public void anchorPointSFCT(double[] aParameters, Point aPointSFCT) {
    TLinWindIconUtil.anchorPointSFCT(getBarbRotation(aParameters), true, aPointSFCT);
  }

  /**
   * The barb is rotated when it is painted, so the icon itself has no orientation.
   */
  public double getOrientation() {
    return 0;
  }
}
