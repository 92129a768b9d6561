/*
 * Returns content type 4 for every model given to it, without inspecting the model or the stored
 * flight plan format.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.model.ILcdModel;

class FlightPlanContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  final FlightPlanFormat format;

  FlightPlanContentTypeProvider(FlightPlanFormat aFormat) {
    format = aFormat;
  }

  public int getModelContentType(ILcdModel aModel) {
    return 4;
  }
}
