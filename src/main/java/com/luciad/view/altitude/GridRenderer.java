package com.luciad.view.altitude;

import java.awt.Graphics;

/**
 * <b>Interface for a renderer for a grid, such as the one used for a ruler</b>
 *
 */
public interface GridRenderer {
  /**
   * This method draws a sub-grid line.
   * @param g the graphics context into which this line is being painted.
   * @param startX1 the x coordinate of the start of the line.
   * @param startY1 the y coordinate of the start of the line.
   * @param endX1 the x coordinate of the end of the line.
   * @param endY1 the y coordinate of the end of the line.
   */
  void drawSubGridLine(Graphics g, int startX1, int startY1, int endX1, int endY1);

  /**
   * This method draws a grid line.
   * @param g the graphics context into which this line is being painted.
   * @param startX1 the x coordinate of the start of the line.
   * @param startY1 the y coordinate of the start of the line.
   * @param endX1 the x coordinate of the end of the line.
   * @param endY1 the y coordinate of the end of the line.
   */
  void drawGridLine(Graphics g, int startX1, int startY1, int endX1, int endY1);

  /**
   * This method draws a grid label.
   * @param value the value to paint.
   * @param diff the difference between this grid value and a neighbouring one.
   * @param g the graphics context into which this label is being painted.
   * @param startX1 the left edge of the label area.
   * @param startY1 the y coordinate of the grid value.
   * @param labelWidth the width of the labels for each tick mark.
   */
  void drawLabel(double value, double diff, Graphics g, int startX1, int startY1, int labelWidth);

  /**
   * @return the height of the font used.
   */
  public int getFontHeight();


  /**
   * Computes the worst-case label width in [pixel] for the values from
   * min to max, in increments of the annotation interval.
   *
   * @param min                   the first value for which to display a label
   * @param max                   the last value for which to display a label
   * @param annotationInterval    the units between tick marks in value/units.
   * @param g                     the graphics context to use for measuring.
   *
   * @return the maximum width of all strings representing values of the grid,
   *         in [pixels]
   */

  int measureLabelWidth(double min,
                        double max,
                        double annotationInterval,
                        Graphics g);

};
