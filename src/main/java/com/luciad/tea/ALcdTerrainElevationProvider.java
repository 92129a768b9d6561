/*
 * Lets any terrain elevation provider act as an altitude provider, so the matrix factories can
 * sample terrain through the same interface they use for other altitude sources.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

import java.util.Collections;

/**
 * The terrain-analysis module's terrain elevation provider base, written from what the Lucy terrain
 * analysis add-ons call: a terrain elevation provider that serves as an altitude provider, the
 * altitude at a point being the terrain elevation there.
 */
public abstract class ALcdTerrainElevationProvider implements ILcdTerrainElevationProvider, ILcdAltitudeProvider {

  public double retrieveAltitudeAt(ILcdPoint aPoint, ILcdGeoReference aReference) {
    return retrieveElevationAt(aPoint, aReference);
  }

  /**
   * Terrain elevations are altitudes above mean sea level.
   */
  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return TLcdCoverageAltitudeMode.AMSL;
  }

  /**
   * The unknown elevation of this provider is its special value: an unknown elevation.
   */
  public TLcdAltitudeDescriptor getAltitudeDescriptor() {
    // For a raster provider the key is NaN; a boxed Double NaN equals itself, so
    // isSpecialValue(NaN) still finds it.
    return new TLcdAltitudeDescriptor(Collections.singletonMap(getUnknownElevation(), TLcdAltitudeInterpretation.UNKNOWN_ELEVATION));
  }
}
