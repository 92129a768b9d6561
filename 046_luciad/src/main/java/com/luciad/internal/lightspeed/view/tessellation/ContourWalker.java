package com.luciad.internal.lightspeed.view.tessellation;

/**
 * Helper class to walk the contours of a {@link PolygonSource}.
 */
public abstract class ContourWalker {

  private static com.luciad.util.logging.Logger2 sLogger = com.luciad.util.logging.LoggerFactory2.getLogger(ContourWalker.class.getName());

  /**
   * Because lastFlag starts true, the first iteration always starts a contour and first emits the
   * next contour that has its edge flag set.
   */
  public final void walk(PolygonSource pvm, boolean contourList) {
    final int contourCount = pvm.getContourCount();
    boolean lastFlag = true;
    boolean lastContour = true;
    for (int contour = 0; contour < contourCount; contour++) {
      // A new contour starts on the first iteration, after a flagged contour, or after a contour
      // or polygon end.
      if (lastFlag
              || lastContour) {
        onContourStart();
      }
      if (lastFlag) {
        // Emits all points of the next flagged contour at or after this one. Nothing extra is
        // emitted when none is found.
        int nextContour = findNextStart(pvm, contour);
        if (nextContour != -1) {
          int pointCount = pvm.getPointCount(nextContour);
          for (int vertex = 0; vertex < pointCount; vertex++) {
            emitVertex(pvm, nextContour, vertex);
          }
        }
      }
      boolean nextFlag = pvm.getEdgeFlag(contour);
      boolean nextContour = pvm.isContourEnd(contour) || pvm.isPolygonEnd(contour);

      // With the flag set, only the first point of the contour is emitted
      final int points = pvm.getPointCount(contour);
      // A flagged contour that has no points emits nothing.
      if (nextFlag) {
        if (points > 0) {
          emitVertex(pvm, contour, 0);
        }
      } else {
        for(int vertex = 0; vertex < points; vertex++) {
          emitVertex(pvm, contour, vertex);
        }
      }

      onEdgeFlag(nextFlag);
      lastContour = nextContour;
      lastFlag = nextFlag;
    }
  }

  /**
   * Returns the first contour index at or after contour whose edge flag is set, or -1 if there is
   * none.
   */
  private int findNextStart(PolygonSource pvm, int contour) {
    boolean first = false;
    int start = contour;
    final int contourCount = pvm.getContourCount();
    while (first == false && start < contourCount) {
      if (pvm.getEdgeFlag(start)) {
        first = true;
      } else {
        start++;
      }
    }
    if (first) {
      return start;
    } else {
      return -1;
    }
  }

  private void emitVertex(PolygonSource pvm, int contour, int vertex) {
    onVertex(
            pvm.getX(contour, vertex),
            pvm.getY(contour, vertex),
            pvm.getZ(contour, vertex));
  }


  protected abstract void onContourStart();

  protected abstract void onVertex(double pX, double pY, double pZ);

  protected abstract void onEdgeFlag(boolean flag);


}
