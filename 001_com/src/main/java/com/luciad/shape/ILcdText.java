package com.luciad.shape;

/**
 * This interface defines the basic functionality text data: a <code>String</code>,
 * its position, width and height, orientation, horizontal alignment and
 * vertical alignment.
 *
 * @see javax.swing.JLabel
 * @see javax.swing.SwingConstants
 * 
 */
public interface ILcdText extends ILcdShape {

  /**
   * Returns the String data of the text label.
   */
  String getTextString();

  /**
   * Returns the anchor point where this label is drawn (depending on the
   * alignment factors/ This point is defined (and must conform) to the world
   * coordinate space. Both x and y values <b>must</b> be defined, as well as
   * the z element in case of a 3D text label. As long as this is not the case,
   * the label will not know where to put itself and it will not be painted.
   *
   * <p>Meaning of the anchor point in relation with the horizontal and vertical alignment factors:</p>
   *
   * <ul>
   *  <li> If the horizontal alignment is {@link javax.swing.SwingConstants#LEFT LEFT}, the
   *  anchor represents the center of the left edge of the box. If the horizontal alignment
   *  is {@link javax.swing.SwingConstants#CENTER CENTER}, the anchor represents the center
   *  of the box. If the horizontal alignment is {@link javax.swing.SwingConstants#RIGHT RIGHT},
   *  the anchor represents the center of the right edge of the box.
   *
   *  <li> If the vertical alignment is {@link javax.swing.SwingConstants#TOP TOP}, the
   *  anchor represents the center of the top edge of the box. If the vertical alignment is
   *  {@link javax.swing.SwingConstants#CENTER CENTER}, the anchor represents the center of
   *  the box. If the vertical alignment is {@link javax.swing.SwingConstants#BOTTOM BOTTOM},
   *  the anchor represents the center of the bottom edge of the box.
   * </ul>
   *
   */
  ILcdPoint getLocation();

  /**
   * Returns the width of one character of the text.
   * The default value is 1. This is the default value also for the
   * <code>height</code> field relative to the text lettering.
   * The <code>characterWidth</code> is measured in world units. The
   * resulting width of the text box depends upon the number of
   * characters in the text string.
   */
  double getCharacterWidth();

  /**
   * Returns the height of a character.
   * The default value is 1. The height of a
   * character is measured in world units.
   */
  double getCharacterHeight();

  /**
   * Returns the horizontal alignment of the text. The default is
   * <code>ALIGN_CENTER</code>. The alignment value only determines how
   * the text is aligned within the box, not where this label is placed.
   * This is determined by the <code>anchor</code> <code>ILcdPoint</code>.
   *
   * @return one of:
   * <ul>
   * <li>{@link javax.swing.SwingConstants#LEFT ALIGN_LEFT}, </li>
   * <li>{@link javax.swing.SwingConstants#CENTER ALIGN_CENTER}, or</li>
   * <li>{@link javax.swing.SwingConstants#RIGHT ALIGN_RIGHT}</li>
   * </ul>
   */
  int getHorizontalAlignment();

  /**
   * Returns the vertical alignment of the text. The default is
   * <code>ALIGN_CENTER</code>. The alignment value only determines how
   * the text is aligned within the box, not where this label is placed.
   * This is determined by the <code>anchor</code> <code>ILcdPoint</code>.
   *
   * @return one of:
   * <ul>
   * <li>{@link javax.swing.SwingConstants#TOP ALIGN_TOP}, </li>
   * <li>{@link javax.swing.SwingConstants#CENTER ALIGN_CENTER}, or</li>
   * <li>{@link javax.swing.SwingConstants#BOTTOM ALIGN_BOTTOM}</li>
   * </ul>
   */
  int getVerticalAlignment();

  /**
   * Returns the rotation angle measured in math convention degrees.
   * The angle determines the orientation of the painted text label.
   */
  double getRotAngle();

}
