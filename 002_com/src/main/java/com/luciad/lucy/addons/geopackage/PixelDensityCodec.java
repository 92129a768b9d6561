/*
 * When ai.aP accepts the model, the codec rescales an optional pixelDensity parameter. It then
 * passes the model, properties and context to a new com.luciad.util.e.l and returns that result;
 * for any other model it returns null. readParameter returns the given default when r.a reports
 * that the parameter is absent.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.format.raster.ai;
import com.luciad.model.ILcdModel;
import com.luciad.util.e.q;
import com.luciad.util.e.r;
import com.luciad.util.e.w;

import java.util.Map;

class PixelDensityCodec implements com.luciad.util.e.g {

  @Override
  public com.luciad.util.e.e a(ILcdModel aModel, Map<String, Object> aProperties, Map<String, Object> aContext) throws q, w {
    if (ai.aP(aModel)) {

      com.luciad.util.e.l wmsDelegate = new com.luciad.util.e.l();

      // The pixel density, when present, is divided by 0.9 before delegating
      double pixelDensity = readParameter("pixelDensity", aProperties, aContext, Double.valueOf(Double.NaN));
      // NaN marks an absent parameter, so nothing is rewritten in that case. A density of 1.8 is
      // written back as 2.0 through r.a, and only then is the delegate called.
      if (!Double.isNaN(pixelDensity)) {
        r.a("pixelDensity", pixelDensity / 0.9, aProperties, aContext);
      }
      return wmsDelegate.a(aModel, aProperties, aContext);
    }

    return null;
  }

  private static <T> T readParameter(String aParameterName, Map<String, Object> aProperties, Map<String, Object> aContext, T aDefault) {
    if (r.a(aParameterName, aProperties, aContext)) {
      // The cast is unchecked. With a Double default, a stored value of another type fails only
      // when the caller unboxes it.
      return (T) r.c(aParameterName, aProperties, aContext);
    } else {
      return aDefault;
    }
  }
}
