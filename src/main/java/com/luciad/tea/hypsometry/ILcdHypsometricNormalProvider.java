package com.luciad.tea.hypsometry;

import java.awt.Rectangle;

/**
 * Strategy that derives terrain normals from a matrix of neighbouring elevation samples. The
 * hypsometric value providers that work on the orientation of the terrain (slope, orientation)
 * ask it for the normal at each pixel; the Lucy hypsometry settings choose, store and show one of
 * the providers by its type.
 */
public interface ILcdHypsometricNormalProvider {

  /**
   * The elevation samples the normal of a pixel needs, as offsets from that pixel: x counts
   * columns to the east, y counts rows to the south. For example (-1, -1, 3, 3) is the pixel with
   * its eight neighbours.
   *
   * @return the footprint; callers must not change it
   */
  Rectangle getFootPrint();

  /**
   * Computes the unit normal of the terrain from the samples of the footprint.
   *
   * @param aHeights     the elevations of the footprint, row by row from its north-west sample
   *                     (row length is the footprint width), in meters; NaN where unknown
   * @param aPixelWidth  the east-west distance between two samples, in meters
   * @param aPixelHeight the north-south distance between two samples, in meters
   * @param aNormalSFCT  receives the normal: east, north and up components, of length 1
   * @return false when the normal is unknown (an unknown sample), true otherwise
   */
  boolean retrieveNormalSFCT(double[] aHeights, double aPixelWidth, double aPixelHeight, double[] aNormalSFCT);
}
