package com.luciad.symbology.app6a.model;

/**
 * {@code ILcdEditableAPP6AShape} allows you to modify the geometry of the APP-6x model element.
 */
public interface ILcdEditableAPP6AShape extends ILcdAPP6AShape, ILcdEditableAPP6ACoded {

  /**
   * Sets the width.
   * @param aWidth the new width for the object
   */
  void setWidth(double aWidth);
}
