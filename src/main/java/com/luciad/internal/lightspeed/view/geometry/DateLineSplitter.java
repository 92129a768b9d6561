package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath;

/**
 * Copies paths while breaking them where two successive vertices lie more than 310 degrees apart in x,
 * so that no edge crosses the date line.
 */
public class DateLineSplitter {
  /**
   * Copies all (sub)paths of the input to the output, starting a new (sub)path wherever the x difference
   * between successive vertices exceeds 310.
   */
  public static void splitAtDateLine(GeneralPath aInput, GeneralPath aOutputSFCT) {
    // Every input sub path, including the first, starts with moveTo, and each jump over 310 adds a
    // further break.
    int nbPaths = aInput.subPathCount();
    for (int i = 0; i < nbPaths; i++) {
      int length = aInput.subPathLength(i);
      double prevX = 0;
      for (int j = 0; j < length; j++) {
        double aX = aInput.getX(i, j);
        double aY = aInput.getY(i, j);
        double aZ = aInput.getZ(i, j);
        
        // A jump over 310 in x is treated as a date line crossing rather than a real edge, e.g.
        // 179 to -179 differs by 358 and is split.
        if (j > 0 && Math.abs(aX - prevX) > 310) {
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
