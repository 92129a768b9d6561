package com.luciad.view.gxy.measure;

import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * A callback that is called when measures are available from a query done with
 * {@link GxyMeasureProvider#retrieveMeasures(Point2, ILcdModelReference, MeasureSettings, MeasuresCallback)}.
 */
public abstract class MeasuresCallback {

  /**
   * The callback method on which the measures are delivered.
   *
   * @param aMeasures measures for the queried geometry
   *
   * @see GxyMeasureProvider#retrieveMeasures(Point2, ILcdModelReference, MeasureSettings,  MeasuresCallback)
   */
  public abstract void measuresRetrieved(TLcdISO19103Measure[] aMeasures);
}
