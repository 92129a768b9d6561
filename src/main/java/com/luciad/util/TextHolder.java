package com.luciad.util;

/**
 * This interface describes an object that holds a text string.
 */
public interface TextHolder {

  /**
   * Sets the text of this object.
   *
   * @param aText the text.
   */
  void setText(String aText);

  /**
   * Returns the text of this object.
   *
   * @return the text.
   */
  String getText();
}
