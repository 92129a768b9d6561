/*
 * Rule interface through which ContourBuilder decides which edges a level crosses, how a contour
 * turns inside a cell and where its points fall.
 */
package com.luciad.internal.util.contour;

import java.util.ArrayList;

interface ContourCallbacks {

  boolean differsAcrossLevel(double v0, double v1);

  boolean hitsLevel(double v0, double v1);

  /**
   * Returns the exit direction in the first array slot; false aborts the trace.
   */
  boolean classifyCell(double v00, double v01, double v10, double v11, int aColumn, int aRow, int aDirection, int[] entryDirection);

  void onEdgeVisit(int aColumn, int aRow, int aDirection);

  double edgeFraction(double a, double b);

  void addCrossings(double v00, double v01, double v10, double v11, int aColumn, int aRow, int aDirection, ArrayList<Double> aXs, ArrayList<Double> aYs);

  boolean isEdgeAllowed(int aColumn, int aRow, int aDirection);
}
