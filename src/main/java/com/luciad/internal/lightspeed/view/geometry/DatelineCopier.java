/*
 * Copies each sub-path of the input into the output. Wherever two consecutive x values differ by
 * more than 310, the copier treats it as a dateline crossing and starts a new piece.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath;

public class DatelineCopier {
  public static void copyBreakingAtDateline(GeneralPath aInput, GeneralPath aOutputSFCT) {
    int nbPaths = aInput.subPathCount();
    for (int i = 0; i < nbPaths; i++) {
      int length = aInput.subPathLength(i);
      double prevX = 0;

      for (int j = 0; j < length; j++) {
        double aX = aInput.getX(i, j);
        double aY = aInput.getY(i, j);
        double aZ = aInput.getZ(i, j);

        // A jump in x of more than 310 is taken as a dateline crossing: start a new piece there.
        if (j > 0 && Math.abs(aX - prevX) > 310) {
          // It breaks both the polygon and the line, so the piece ends whichever way the output is
          // read, and the moveTo starts the next piece at the crossing vertex.
          aOutputSFCT.breakPolygon();
          aOutputSFCT.breakLine();
          aOutputSFCT.moveTo(aX, aY, aZ);
        } else if (j == 0) {
          aOutputSFCT.moveTo(aX, aY, aZ);
        } else {
          aOutputSFCT.lineTo(aX, aY, aZ);
        }

        prevX = aX;
      }
    }
  }
}
