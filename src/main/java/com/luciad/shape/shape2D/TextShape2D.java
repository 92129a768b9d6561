package com.luciad.shape.shape2D;

import com.luciad.shape.TextShape;

/**
 * Interface for editable text shapes in 2D.
 */
public interface TextShape2D extends TextShape, ILcd2DEditableShape {
  /**
   * Sets the label of the text shape.
   *
   * @param aLabel the label of the text shape.
   */
  public void setLabel( String aLabel );

  /**
   * Sets the width of the text shape.
   *
   * @param aWidth width of the text label.
   */
  public void setWidth( double aWidth );

  /**
   * Sets the height of the text shape.
   *
   * @param aHeight the height of the text label.
   */
  public void setHeight( double aHeight );

  /**
   * Sets the text alignment.
   *
   * @param anAlignment the text alignment for the text shape.
   */
  public void setAlignment( int anAlignment );

  /**
   * Sets the text style of the text shape.
   *
   * @param aStyle the text style for the text shape.
   */
  public void setStyle( int aStyle );

  /**
   * Sets the rotation angle.
   *
   * @param angle the rotation angle.
   */
  public void setRotAngle( double angle );
}
