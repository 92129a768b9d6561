package com.luciad.lucy.addons.tea.lineofsight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.internal.lucy.addons.tea.los.LosModels;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.view.TLcdDomainObjectContext;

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
    HillTerrain terrain = new HillTerrain(fDirectory);
    // An observer on the ground of the eastern flank (400 m), six cells east of the summit.
    TLcdLonLatPoint observer = new TLcdLonLatPoint(HillTerrain.SUMMIT_LON + 0.06, HillTerrain.SUMMIT_LAT);
    TLcdVectorModel points = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "Points", "Points"));
    points.addElement(observer, ILcdModel.NO_EVENT);
    TLcdDomainObjectContext context = new TLcdDomainObjectContext(observer, points, null, null);

    TLcyStringProperties preferences = new TLcyStringProperties();
    preferences.putDouble("TLcyLOSAddOn.losDefaults.radius", 9000);
    preferences.putDouble("TLcyLOSAddOn.losDefaults.minVerticalAngle", 0);
    preferences.putDouble("TLcyLOSAddOn.losDefaults.maxVerticalAngle", 180);
    // The add-on's altitude function (its class starts the licence check): the point, above the ground.
    LineOfSightConfig config = LineOfSightConfig.create(preferences, "TLcyLOSAddOn.losDefaults.", aContext ->
        TerrainAltitudeProviders.toOptionalSurface(aContext.getDomainObject())
                                .map(surface -> new TLcdShapeAltitudeContext<>(surface, TerrainAltitudeProviders.getCoverageAltitudeMode(surface)))
                                .orElse(null));
    ILcdModel losModel = LosModels.createLosModel();
    TLspLOSProperties properties = config.createProperties(context, (ILcdGeoReference) losModel.getModelReference());
    assertEquals(TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL, properties.getCenterPointAltitudeMode());
    LosState state = new LosState(null, properties, context);
    losModel.addElement(state, ILcdModel.NO_EVENT);

    TLspLOSCalculator calculator = new TLspLOSCalculator();
    calculator.setCoverageAltitudeMode(TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL);
    new LosCoverageUpdater(state, losModel).accept(new LosCoverageCalculation(state, losModel, terrain.altitudeProvider, calculator).apply(() -> false));
    ILcdLOSCoverageMatrix coverage = state.getCoverageMatrix();

    // Up the flank towards the summit, a target on the ground is seen.
    assertEquals(0, valueAt(coverage, HillTerrain.SUMMIT_LON + 0.03, HillTerrain.SUMMIT_LAT), 1);
    // Behind the summit, as far again, it must fly above the line over the top: from 400 m over 1000 m to
    // about 1600 m, where the ground is 400 m.
    assertEquals(1200, valueAt(coverage, HillTerrain.SUMMIT_LON - 0.06, HillTerrain.SUMMIT_LAT), 40);
  }

  /** The value of the sample of the matrix nearest to the point. */
  private static double valueAt(ILcdLOSCoverageMatrix aMatrix, double aLon, double aLat) {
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
