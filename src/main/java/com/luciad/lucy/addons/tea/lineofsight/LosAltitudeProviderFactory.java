package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.view.ILcdView;

/**
 * Makes the terrain over which the line-of-sight coverages of a view are computed.
 */
@FunctionalInterface
interface LosAltitudeProviderFactory {

  /**
   * @param aMapView                the view whose terrain is used
   * @param aMaxGroundSampleSpacing the largest distance, in meters, between two terrain samples
   * @param aReferenceToConvertTo   the reference of the points the altitudes are asked for
   * @param aLucyEnv                the Lucy back-end
   */
  ILcdAltitudeProvider createAltitudeProvider(ILcdView aMapView, double aMaxGroundSampleSpacing, ILcdGeoReference aReferenceToConvertTo, ILcyLucyEnv aLucyEnv);
}
