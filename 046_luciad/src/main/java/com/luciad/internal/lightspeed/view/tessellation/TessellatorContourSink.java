/*
 * Feeds contours walked by ContourWalker into the owning PathTessellator's GLU tessellator.
 * Vertices closer than the tolerance to the previous one are skipped.
 */
package com.luciad.internal.lightspeed.view.tessellation;

class TessellatorContourSink extends ContourWalker {
  final PathTessellator tessellator;

  TessellatorContourSink(PathTessellator aTessellator) {
    tessellator = aTessellator;
  }

  @Override
  protected void onContourStart() {
    tessellator.tessellator.gluTessBeginContour();
  }

  @Override
  protected void onEdgeFlag(boolean aEdgeFlag) {
    // An edge flag closes the current contour.
    tessellator.tessellator.gluTessEndContour();
  }

  @Override
  protected void onVertex(double aX, double aY, double aZ) {
    if (tessellator.shouldEmitVertex(aX, aY, aZ)) {
      // The last emitted vertex is recorded so shouldEmitVertex can measure the next one against
      // it.
      tessellator.lastX = aX;
      tessellator.lastY = aY;
      tessellator.lastZ = aZ;

      double[] coords;
      if (tessellator.planarXY) {
        // Planar input keeps x, y, z with a trailing 0; other input puts 0 in the third slot and
        // moves z into the fourth.
        coords = new double[]{aX, aY, aZ, 0d};
      } else {
        coords = new double[]{aX, aY, 0d, aZ};
      }
      tessellator.tessellator.gluTessVertex(coords, coords);
    }
  }
}
