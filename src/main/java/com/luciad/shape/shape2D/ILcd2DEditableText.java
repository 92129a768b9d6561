package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdText;

/**
 * <p>
 * Representation of a two-dimensional editable text.
 * </p>
 * <p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 * </p>
 */
public interface ILcd2DEditableText extends ILcdText, ILcd2DEditableShape {

  /**
   * Sets the text string value.
   *
   * @param aTextString the actual text of the text.
   */
  public void setTextString(String aTextString);

  /**
   * Sets the width of the characters.
   *
   * @param aCharacterWidth the width of the characters.
   */
  public void setCharacterWidth(double aCharacterWidth);

  /**
   * Sets the height of the characters.
   *
   * @param aCharacterHeight the height of the characters.
   */
  public void setCharacterHeight(double aCharacterHeight);

  /**
   * Sets the horizontal alignment of this text.
   *
   * @param aHorizontalAlignment the horizontal alignment of the text.
   */
  public void setHorizontalAlignment(int aHorizontalAlignment);

  /**
   * Sets the vertical alignment of this text.
   *
   * @param aVerticalAlignment the vertical alignment of the text.
   */
  public void setVerticalAlignment(int aVerticalAlignment);

  /**
   * Sets the rotation angle.
   *
   * @param aRotAngle the rotation angle
   */
  public void setRotAngle(double aRotAngle);
}
