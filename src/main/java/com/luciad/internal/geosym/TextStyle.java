/*
 * Exposes a text and the color to draw it in.
 */
package com.luciad.internal.geosym;

import java.awt.Color;

abstract interface TextStyle {
  public String getText();

  public Color getColor();
}
