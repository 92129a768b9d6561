package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.view.ILcdView;

/**
 * Makes the terrain over which the terrain analysis of a view (line-of-sight coverages, shape
 * visibility) is computed.
 */
@FunctionalInterface
public interface AltitudeProviderFactory {

  /**
   * @param aMapView                the view whose terrain is used
   * @param aMaxGroundSampleSpacing the largest distance, in meters, between two terrain samples
   * @param aReferenceToConvertTo   the reference of the points the altitudes are asked for
   * @param aLucyEnv                the Lucy back-end
   */
  ILcdAltitudeProvider createAltitudeProvider(ILcdView aMapView, double aMaxGroundSampleSpacing, ILcdGeoReference aReferenceToConvertTo, ILcyLucyEnv aLucyEnv);
}
