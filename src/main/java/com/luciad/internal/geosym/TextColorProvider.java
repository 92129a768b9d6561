package com.luciad.internal.geosym;

import java.awt.Color;

/**
 * Interface used to provide color information to label elements.
 * <p/>
 */
public interface TextColorProvider {

  /**
   * The text to render for a label element.
   *
   * @return the text
   */
  String getText();

  /**
   * The color to use to render the text.
   *
   * @return the color
   */
  Color getColor();

}
