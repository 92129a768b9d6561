package com.luciad.shape;

/**
 * <p>Interface for a 3D plain text. The text shape inserts a text label at a specified location.</p>
 *
 */
public interface ILcdText extends ILcdShape {

  /**
   * Indicates left horizontal text alignment
   */
  public static final int ALIGNMENT_LEFT = 0;

  /**
   * Indicates centered horizontal text alignment
   */
  public static final int ALIGNMENT_CENTER = 1;

  /**
   * Indicates right horizontal text alignment
   */
  public static final int ALIGNMENT_RIGHT = 2;

  /**
   * Indicates top vertical text alignment
   */
  public static final int ALIGNMENT_TOP = 0;

  /**
   * Indicates bottom vertical text alignment
   */
  public static final int ALIGNMENT_BOTTOM = 2;

  /**
   * Returns the string that this shape represents.
   * @return the string that this shape represents.
   */
  public String getTextString();

  /**
   * Returns the location at which this text must be drawn.
   * @return the location at which this text must be drawn.
   */
  public ILcdPoint getLocation();

  /**
   * Returns the total width of the text string that this shape represents.
   * @return the total width of the text string that this shape represents.
   */
  public double getTextWidth();

  /**
   * Returns the width of a single character in this text string.
   * @return the width of a single character in this text string.
   */
  public double getCharacterWidth();

  /**
   * Returns the height of a character in this text string.
   * @return the height of a character in this text string.
   */
  public double getCharacterHeight();

  /**
   * Returns the horizontal text alignment ( One of ALIGNMENT_LEFT, ALIGNMENT_CENTER, ALIGNMENT_RIGHT).
   * @return the horizontal text alignment of this text object.
   */
  public int getHorizontalAlignment();

  /**
   * Returns the vertical text alignment ( One of ALIGNMENT_TOP, ALIGNMENT_CENTER, ALIGNMENT_BOTTOM).
   * @return the vertical text alignment of this text object.
   */
  public int getVerticalAlignment();

  /**
   * Returns the rotation angle at which this text string must be drawn.
   * @return the rotation angle of the text string.
   */
  public double getRotAngle();

}
