/*
 * Drives the coverage back end directly, the way the add-on's layer joins its pieces. Coverage
 * properties place a radar 2 m above the flank with a full circle and a 9 km radius. Propagation
 * properties give the terrain's altitude provider and the vertical limits, and an empty property
 * set makes the factory. The factory computes the matrix, then a raster sampled by nearest
 * neighbor, and two raster values are checked against the hill's geometry.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.ILcdLOSCoverage;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdCoverageFillMode;
import com.luciad.tea.TLcdLOSCoverageFactory;

import java.lang.reflect.Proxy;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The line-of-sight coverage add-on's computation, joined as its layer joins it: the back end makes
 * the coverage around a radar and its radar propagation function, the factory computes the coverage
 * matrix and its raster of the lowest height above the ground at which a target is seen.
 */
class LOSCoverageComputationTest {

  @TempDir
  Path fDirectory;

  @Test
  void theHillMasksTheGroundBehindIt() throws Exception {
    HillTerrain terrain = new HillTerrain(fDirectory);
    // The environment proxy answers null to every call, so the back end may use only environment
    // methods that return objects or void.
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLucyEnv.class}, (aProxy, aMethod, aArgs) -> null);
    TLcyLOSCoverageBackEnd backEnd = new TLcyLOSCoverageBackEnd(lucyEnv);
    // A radar 2 m above the eastern flank (400 m), six cells east of the summit.
    TLcdLonLatPoint radar = new TLcdLonLatPoint(HillTerrain.SUMMIT_LON + 0.06, HillTerrain.SUMMIT_LAT);

    TLcyProperties coverageProperties = new TLcyProperties();
    coverageProperties.putDouble("quality", 200);
    // Objects are stored with Object.class as their type.
    coverageProperties.put(TLcyLOSCoverageBackEnd.LOCATION_KEY, radar, Object.class);
    coverageProperties.put(TLcyLOSCoverageBackEnd.LOCATION_REFERENCE_KEY, terrain.reference, Object.class);
    coverageProperties.put(TLcyLOSCoverageBackEnd.ALTITUDE_MODE_KEY, TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL, Object.class);
    // The context ties the radar point to the terrain model.
    coverageProperties.put(TLcyLOSCoverageBackEnd.DOMAIN_OBJECT_CONTEXT_KEY, new TLcyDomainObjectContext(radar, terrain.model), Object.class);
    coverageProperties.put("targetReference", terrain.reference, Object.class);
    coverageProperties.putDouble(TLcyLOSCoverageBackEnd.ALTITUDE_KEY, 2);
    coverageProperties.putDouble(TLcyLOSCoverageBackEnd.START_ANGLE_KEY, 0);
    // Start angle 0 with an arc of 360 covers every direction around the radar.
    coverageProperties.putDouble(TLcyLOSCoverageBackEnd.ARC_ANGLE_KEY, 360);
    // Radius in meters, the same 9 km as the line-of-sight tests.
    coverageProperties.putDouble(TLcyLOSCoverageBackEnd.MAX_RADIUS_KEY, 9000);
    ILcdLOSCoverage coverage = backEnd.createCoverage(coverageProperties);

    TLcyProperties propagationProperties = new TLcyProperties();
    propagationProperties.put("altitudeProvider", terrain.altitudeProvider, Object.class);
    propagationProperties.putString(TLcyLOSCoverageBackEnd.PROPAGATION_FUNCTION_KEY, TLcyLOSCoverageBackEnd.PROPAGATION_FUNCTION_VALUE_NORMAL);
    propagationProperties.put(TLcyLOSCoverageBackEnd.ALTITUDE_MODE_KEY, TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL, Object.class);
    // Vertical angles 0 to 180 span straight down to straight up, so only the terrain masks the
    // radar.
    propagationProperties.putDouble(TLcyLOSCoverageBackEnd.MIN_VERTICAL_ANGLE_KEY, 0);
    propagationProperties.putDouble(TLcyLOSCoverageBackEnd.MAX_VERTICAL_ANGLE_KEY, 180);
    // A k factor of 4/3 is the usual effective Earth radius factor for radio propagation over a
    // standard atmosphere.
    propagationProperties.putDouble(TLcyLOSCoverageBackEnd.K_FACTOR_KEY, 4.0 / 3.0);

    TLcdLOSCoverageFactory factory = backEnd.createLOSCoverageFactory(new TLcyProperties());
    ILcdLOSCoverageMatrix matrix = factory.createLOSCoverageMatrix(backEnd.createPropagationFunction(propagationProperties), coverage, terrain.reference);
    // The density 1 / (0.002 * 0.002) gives one raster pixel per 0.002 by 0.002 degree cell, which
    // is 250000 pixels per square degree. The "normal" mapper matches the propagation function
    // chosen above.
    ILcdRaster raster = factory.createLOSCoverageRaster(matrix, backEnd.createPropagationMatrixRasterValueMapper("normal"), terrain.reference,
                                                       1 / (0.002 * 0.002), TLcdCoverageFillMode.NEAREST_NEIGHBOR);

    // Up the flank towards the summit, a target on the ground is seen.
    assertEquals(0, raster.retrieveValue(HillTerrain.SUMMIT_LON + 0.03, HillTerrain.SUMMIT_LAT), 1);
    // Behind the summit, as far again, it must fly above the line over the top: from 402 m over 1000 m to about
    // 1600 m, where the ground is 400 m.
    assertEquals(1200, raster.retrieveValue(HillTerrain.SUMMIT_LON - 0.06, HillTerrain.SUMMIT_LAT), 30);
  }
}
