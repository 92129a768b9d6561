/*
 * Computes, through LosStates, the coverage of an observer on the hill's eastern flank with no
 * vertical limit, and checks two samples of the stored matrix. Ground on the near flank is seen at
 * height zero, while ground behind the summit needs about 1200 m. valueAt finds each sample by a
 * brute-force nearest search over every cell of the matrix.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.tea.HillTerrain;
import com.luciad.tea.ILcdLOSCoverageMatrix;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The line-of-sight add-on's coverage of a point on a map, computed as its manager has it computed:
 * the add-on's settings and the altitude of the point give its properties, the calculation runs
 * over the terrain and the updater stores the coverage (the lowest height above the ground at which a
 * target is seen) in the line-of-sight state of the add-on's model.
 */
class LineOfSightComputationTest {

  @TempDir
  Path fDirectory;

  @Test
  void theHillHidesTheGroundBehindIt() throws Exception {
    // Angles 0 to 180 span straight down to straight up, so only the terrain limits what is seen.
    ILcdLOSCoverageMatrix coverage = LosStates.computed(fDirectory, 0, 180).getCoverageMatrix();

    // Up the flank towards the summit, a target on the ground is seen.
    assertEquals(0, valueAt(coverage, HillTerrain.SUMMIT_LON + 0.03, HillTerrain.SUMMIT_LAT), 1);
    // Behind the summit, as far again, it must fly above the line over the top: from 400 m over 1000 m to
    // about 1600 m, where the ground is 400 m.
    assertEquals(1200, valueAt(coverage, HillTerrain.SUMMIT_LON - 0.06, HillTerrain.SUMMIT_LAT), 40);
  }

  /** The value of the sample of the matrix nearest to the point. */
  private static double valueAt(ILcdLOSCoverageMatrix aMatrix, double aLon, double aLat) {
    // Distance is planar in degrees of longitude and latitude. With the strict comparison below,
    // the first sample found (lowest column, then row) wins a tie. An empty matrix leaves NaN,
    // which fails any assertEquals with a finite expected value.
    double nearest = Double.POSITIVE_INFINITY;
    double value = Double.NaN;
    for (int column = 0; column < aMatrix.getColumnCount(); column++) {
      for (int row = 0; row < aMatrix.getRowCount(); row++) {
        double distance = Math.hypot(aMatrix.retrieveAssociatedPointX(column, row) - aLon, aMatrix.retrieveAssociatedPointY(column, row) - aLat);
        if (distance < nearest) {
          nearest = distance;
          value = aMatrix.getValue(column, row);
        }
      }
    }
    return value;
  }
}
