/*
 * Reports the same content type, 4, for every model passed in, null included.
 */
package com.luciad.lucy.addons.asdi;

class FlightPlanContentTypeProvider implements com.luciad.lucy.model.f {

  final FlightPlanFormat format;

  FlightPlanContentTypeProvider(FlightPlanFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType( com.luciad.model.ILcdModel aModel ) {
    return 4;
  }
}
