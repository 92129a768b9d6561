/*
 * Samples a cone-shaped hill over a square area into an altitude matrix, turns the contour back
 * end's altitude color map into interval levels, and runs an interval contour finder over the
 * matrix. The finder's polygons are turned into contour shapes by ContourUtils. The helper then
 * finds the first interval contour that contains a given point and reads its minimum altitude. The
 * levels array must be built before the finder runs, because its first entry also fixes the
 * special-value threshold.
 */
package com.luciad.lucy.addons.tea.contour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.contour.TLcdComplexPolygonContourFinder;
import com.luciad.contour.TLcdLonLatComplexPolygonContourBuilder;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.contour.ContourDataModel;
import com.luciad.internal.lucy.addons.tea.contour.ContourUtils;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.tea.HillTerrain;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.iso19103.ILcdISO19103Measure;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The contour add-on's computation, joined as its layer joins it: the back end's altitude
 * descriptor and color map give the levels, the shape is sampled into an altitude matrix and the
 * interval contours found in it become altitude contour polygons.
 */
class ContourComputationTest {

  @TempDir
  Path fDirectory;

  @Test
  void intervalContoursEncloseTheHillAtTheirAltitudes() throws Exception {
    HillTerrain terrain = new HillTerrain(fDirectory);
    // The back end is built with a null argument and is used only for its altitude descriptor and
    // matrix sampling.
    TLcyContourBackEnd backEnd = new TLcyContourBackEnd(null);
    // The area is a 0.21 by 0.21 degree square whose south-west corner is at (4.0, 50.0); the hill
    // lies inside it.
    TLcdLonLatPolygon area = new TLcdLonLatPolygon(new TLcd2DEditablePointList(new TLcdLonLatPoint[]{
        new TLcdLonLatPoint(4.0, 50.0), new TLcdLonLatPoint(4.21, 50.0), new TLcdLonLatPoint(4.21, 50.21), new TLcdLonLatPoint(4.0, 50.21)}, false));

    // The progress listener does nothing, and the terrain's own reference is passed both as the
    // area's reference and as the matrix reference.
    ILcdMatrixView matrix = LayerTreeUtil.createAltitudeMatrixView(event -> { }, backEnd, area, terrain.reference,
                                                                   terrain.altitudeProvider, terrain.reference, 300, false);
    assertNotNull(matrix);

    // The levels as the contour layer takes them from the color map: above the special values, up to infinity.
    TLcdColorMap colorMap = TeaColorMaps.getAltitudeColorMap(new TLcyProperties(), "TLcyContourAddOn.layer.tea.",
                                                             backEnd.createAltitudeDescriptor(new TLcyProperties()));
    // The levels skip color map level 0, which becomes the special value, and for a map with
    // levels L0..L4 the array becomes {L1+1, L2, L3, L4, +infinity}.
    double[] levels = new double[colorMap.getLevelCount()];
    for (int i = 0; i < levels.length - 2; i++) {
      levels[i + 1] = colorMap.getLevel(i + 2);
    }
    // Level 1 plus one is the lowest level, so values at level 1 or below fall under it.
    levels[0] = colorMap.getLevel(1) + 1;
    levels[levels.length - 1] = Double.POSITIVE_INFINITY;
    // The threshold is copied to a local variable so the anonymous finder below can read it.
    double lowest = levels[0];
    List<Object> contours = new ArrayList<>();
    new TLcdComplexPolygonContourFinder() {
      @Override
      protected boolean isSpecialValue(double aValue) {
        // Every matrix value below the lowest level counts as special, so no contour is traced
        // through those cells.
        return aValue < lowest;
      }
    }.findContours(new TLcdLonLatComplexPolygonContourBuilder(contours::add, true), matrix,
                   TLcdComplexPolygonContourFinder.IntervalMode.INTERVAL, levels, new double[]{colorMap.getLevel(0)});

    // The expected altitudes are the lower bounds of the bands that hold each point.
    ILcdShape[] shapes = ContourUtils.createShapes(contours.toArray());
    // The summit, 4.5 cells (550 m) and 7 cells (300 m) from it.
    assertEquals(800, minimumAltitudeAround(shapes, HillTerrain.SUMMIT_LON, HillTerrain.SUMMIT_LAT), 1e-9);
    assertEquals(400, minimumAltitudeAround(shapes, HillTerrain.SUMMIT_LON + 0.045, HillTerrain.SUMMIT_LAT), 1e-9);
    assertEquals(200, minimumAltitudeAround(shapes, HillTerrain.SUMMIT_LON, HillTerrain.SUMMIT_LAT - 0.07), 1e-9);
  }

  /**
   * Returns the MIN_ALTITUDE of the first interval contour in array order that contains the point;
   * for nested polygons this relies on the order in which createShapes returns them.
   */
  private static double minimumAltitudeAround(ILcdShape[] aContours, double aLon, double aLat) {
    for (ILcdShape contour : aContours) {
      ILcdDataObject data = (ILcdDataObject) contour;
      if (ContourDataModel.intervalContourType.equals(data.getDataType()) && contour.contains2D(aLon, aLat)) {
        return ((ILcdISO19103Measure) data.getValue(ContourDataModel.MIN_ALTITUDE)).getValue();
      }
    }
    // NaN marks that no contour contains the point, which fails any assertEquals against a number.
    return Double.NaN;
  }
}
