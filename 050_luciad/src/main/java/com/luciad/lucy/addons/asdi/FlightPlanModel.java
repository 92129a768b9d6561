/*
 * Flight-plan track model whose a method turns a history descriptor into a FlightPlanDescriptor
 * with fixed names, using the history descriptor's featured descriptor both for feature queries
 * and for filtering.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIFlightPlanHistoryModelDescriptor;
import com.luciad.util.F;

class FlightPlanModel extends com.luciad.internal.lucy.addons.c.b {

  final FlightPlanFormat format;

  FlightPlanModel( FlightPlanFormat aFormat ) {
    format = aFormat;
  }

  @Override
  protected com.luciad.internal.lucy.addons.c.c a( TLcdASDIFlightPlanHistoryModelDescriptor aOrigin ) {
    return new FlightPlanDescriptor(
            aOrigin.getSourceName(),
            "ASDI Flight Plans",
            "Flight Plans",
            aOrigin.getFlightPlanFeaturedDescriptor(),
            (F) aOrigin.getFlightPlanFeaturedDescriptor(),
            aOrigin, this );
  }
}
