package com.luciad.shape;

/**
 * <p>A <code>TextShape</code> is a text string that has one anchor point.</p>
 */

public interface TextShape extends ILcdShape {
  //-----------------------------
  // Horizontal alignment of the text with respect to the anchor point.
  /**
   * Alignment axis on the left.
   */
  public static final int ALIGN_LEFT = 0;

  /**
   * Alignment axis in middle.
   */
  public static final int ALIGN_CENTER = 1;

  /**
   * Alignment axis on right.
   */
  public static final int ALIGN_RIGHT = 2;

  //-----------------------------
  // Vertical alignment of the text with respect to the anchor point.
  /**
   * Top alignmnet.
   */
  public static final int VALIGN_TOP = 0;

  /**
   * Bottom alignmnet.
   */
  public static final int VALIGN_BOTTOM = 2;

  //-----------------------------


  /**
   * Gets text.
   * @return the text
   */
  public String getText();

  /**
   * Returns the point that is used to locate the text in space.
   * @return point that will be used to locate location
   */
  public ILcdPoint getLocation();

  /**
   * Gets offset.
   * @return Offset in x-direction
   */
  public double getOffsetX();

  /**
   * Gets offset.
   * @return Offset in y-direction
   */
  public double getOffsetY();

  /**
   * Gets the font size.
   * @return the font size.
   */
  public double getFontSize();

  /**
   * Get Horizontal alignment.
   * @return the alignment of the text (left, center, or right) with respect to
   * the anchor.
   */
  public int getHorizontalAlignment();

  /**
   * Gets vertical alignment.
   * @return the alignment of the anchor on the vertical axis (VALIGN_TOP or VALIGN_BOTTOM).
   */
  public int getVerticalAlignment();

  /**
   * Gets rotation angle.
   * @return the rotation angle of the text shape object in degrees.
   */
  public double getRotAngle();
}
