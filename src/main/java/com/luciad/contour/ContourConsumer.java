package com.luciad.contour;

import com.luciad.util.ILcdInterval;

/**
 * A <code>ContourConsumer</code> is used as an interface to a consumer of
 * contours. It will be fed contours by a contour finder
 * during execution of a contour finding routine.
 * <p/>
 * The usual flow in which the methods are called on the consumer is:
 * <p/> Repeat:
 * <ul>
 * <li><code>startInterval()</code> or <code>singleLevel()</code>: indicates a new level
 * <li><code>addContour()</code> for each contour found at that level.</li>
 * <li><code>endContour()</code> to indicate that all contours of the level have been passed
 * </ul>
 */
public interface ContourConsumer {

  /**
   * Called by the contour finder when a new contour has been found.
   * The vertices of the contour are described by the x and y arrays.
   *
   * @param x the x coordinates of the contour vertices.
   * @param y the y coordinates of the contour vertices.
   * @param count the number of vertices stored in arrays x and y.
   * @param closed closed contour or not.
   */
  void addContour( double[] x, double[] y, int count, boolean closed);

  /**
   * Marks the beginning of a new level interval.
   *
   * @param aLevel the value range of the interval
   */
  void startInterval(ILcdInterval aLevel);

  /**
   * Marks the beginning of a new single level.
   *
   * @param aValue the value of the level
   */
  void singleLevel(double aValue);

  /**
   * Informs the consumer that all contours for the current level are done.
   */
  void endContour();
}
