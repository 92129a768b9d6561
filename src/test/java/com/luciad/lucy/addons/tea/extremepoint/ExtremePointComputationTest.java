/*
 * Samples a terrain over a fixed square area into a referenced altitude matrix and asks the
 * extreme point back end's finder for the separated highest points. Each case builds its own
 * terrain and shares the helper, which fixes the area, the sampling and the add-on's default
 * separation height and distance. The first case uses the default hill and expects one summit. The
 * second uses two cones on flat ground and expects exactly the two peaks.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePoint;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.TLcdExtremePointFinder;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The extreme point add-on's computation, joined as its layer joins it: the shape is sampled into
 * an altitude matrix and the back end's finder reports the separated extremes as extreme points.
 */
class ExtremePointComputationTest {

  @TempDir
  Path fDirectory;

  @Test
  void theSummitIsTheOnlySeparatedHighestPoint() throws Exception {
    List points = findHighestPoints(new HillTerrain(fDirectory));

    assertEquals(1, points.size());
    ExtremePoint summit = (ExtremePoint) points.get(0);
    // The altitude may be up to 30 m off and the position up to 0.006 degrees off, since the
    // finder works on the resampled matrix.
    assertEquals(1000, summit.getZ(), 30);
    assertEquals(HillTerrain.SUMMIT_LON, summit.getX(), 0.006);
    assertEquals(HillTerrain.SUMMIT_LAT, summit.getY(), 0.006);
    // The point's type feature matches the search type passed to the finder.
    assertEquals(TLcdExtremePointFinder.Type.HIGHEST_POINTS, summit.getFeature(ExtremePoint.TYPE_INDEX));
  }

  @Test
  void flatGroundIsOnePlateauSoOnlyThePeaksAreHighestPoints() throws Exception {
    // Ground at 300 m, whose interpolated values differ by rounding, with peaks of 900 m and 800 m.
    List points = findHighestPoints(new HillTerrain(fDirectory, (row, column) -> (int) (300 + Math.max(0, 600 - 200 * Math.hypot(row - 5, column - 5))
                                                                                       + Math.max(0, 500 - 200 * Math.hypot(row - 15, column - 15)))));

    assertEquals(2, points.size());
    // The order of the list matters here: the 900 m peak is expected first and the 800 m peak
    // second.
    ExtremePoint high = (ExtremePoint) points.get(0);
    ExtremePoint low = (ExtremePoint) points.get(1);
    assertEquals(4.055, high.getX(), 0.006);
    assertEquals(50.155, high.getY(), 0.006);
    assertEquals(4.155, low.getX(), 0.006);
    assertEquals(50.055, low.getY(), 0.006);
  }

  private static List findHighestPoints(HillTerrain terrain) throws Exception {
    // The back end is built with a null argument and gives both the matrix sampling and the
    // finder.
    TLcyExtremePointBackEnd backEnd = new TLcyExtremePointBackEnd(null);
    TLcdLonLatPolygon area = new TLcdLonLatPolygon(new TLcd2DEditablePointList(new TLcdLonLatPoint[]{
        new TLcdLonLatPoint(4.0, 50.0), new TLcdLonLatPoint(4.21, 50.0), new TLcdLonLatPoint(4.21, 50.21), new TLcdLonLatPoint(4.0, 50.21)}, false));
    ILcdReferencedMatrixView matrix = LayerTreeUtil.createAltitudeMatrixView(event -> { }, backEnd, area, terrain.reference,
                                                                             terrain.altitudeProvider, terrain.reference, 300, false);

    // The finder is made from empty properties and must get its matrix before findExtremePoints is
    // called.
    TLcdExtremePointFinder finder = backEnd.createExtremePointFinder(new TLcyProperties());
    finder.setReferencedMatrixView(matrix);
    // The result is a raw List of ExtremePoint objects, which the callers cast one by one.
    return finder.findExtremePoints(TLcdExtremePointFinder.Type.HIGHEST_POINTS, 50,
                                    TLcyExtremePointAddOn.SEPARATION_HEIGHT_VALUE_DEFAULT, TLcyExtremePointAddOn.SEPARATION_DISTANCE_VALUE_DEFAULT);
  }
}
