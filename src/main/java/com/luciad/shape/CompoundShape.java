package com.luciad.shape;

/**
 * Shape derived from a base shape and a width.
 */
public interface CompoundShape extends ILcdShape {
  /**
   * Representation of round cap.
   */
  public static final int ROUND_CAP = 1;

  /**
   * Representation of square cap.
   */
  public static final int SQUARE_CAP = 2;

  /**
   * Representation of miter join.
   */
  public static final int JOIN_MITER = 1;

  /**
   * Gets width.
   * @return the width.
   */
  public double getWidth();

  /**
   * Gets radial steps.
   * @return the number of radial steps.
   */
  public int getRadialSteps();

  /**
   * Gets angular steps.
   * @return the number of angular steps.
   */
  public int getAngularSteps();

  /**
   * Gets base shape.
   * @return the base shape of this shape.
   */
  public ILcdShape getBaseShape();
}
