/*
 * Gives LightSpeed views the same precipitation-intensity readout as GXY views by delegating to
 * the static GXY helper, so both kinds of view share one zone lookup.
 */
package com.luciad.internal.format.asterix.lightspeed;

import com.luciad.format.asterix.TLcdASTERIXWeatherPicture;
import com.luciad.internal.format.asterix.gxy.TLinGXYASTERIXWeatherMeasureProvider;
import com.luciad.internal.view.lightspeed.measure.ALinLspVectorLayerMeasureProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.util.List;

/**
 * LightSpeed {@link com.luciad.internal.view.lightspeed.measure.ALinLspVectorLayerMeasureProvider} implementation that
 * retrieves the precipitation intensity of the {@link com.luciad.format.asterix.TLcdASTERIXPrecipitationZone}s of an ASTERIX weather picture.
 */
public class TLinLspASTERIXWeatherMeasureProvider extends ALinLspVectorLayerMeasureProvider {

  /**
   * The sensitivity is a double here, unlike the int in the GXY provider, and is passed on
   * unchanged.
   */
  public TLinLspASTERIXWeatherMeasureProvider(ILspView aView, ILspInteractivePaintableLayer aLayer, double aSensitivity) {
    super(aView, aLayer, aSensitivity);
  }

  @Override
  public void retrieveMeasuresAt(ILcdPoint aModelPoint, Object aDomainObject, List<TLcdISO19103Measure> aResultSFCT) {
    // The cast requires the domain object to be a weather picture. At most one measure is added:
    // the intensity of the closest zone among those whose bounds contain the point.
    TLinGXYASTERIXWeatherMeasureProvider.retrievePrecipitationIntensity(aModelPoint, (TLcdASTERIXWeatherPicture) aDomainObject, aResultSFCT);
  }

}
