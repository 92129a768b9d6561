package com.luciad.gui;

import java.awt.Color;

/**
 * Holds the style data read from a data input stream.
 */
class StyleData {
	
  /**
   * The colors stay null unless the matching style byte is positive. readStyle always overwrites
   * the other fields.
   */
  public Color fillColor    = null;
  public Color lineColor    = null;
  public double       scale        = 0.0;
  public int  fillStyle    = 0;
  public int  lineStyle    = 0;
  public int	 layer        = 0;
  public boolean visible      = false;
}
