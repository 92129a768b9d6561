/*
 * Simulator element for flight plans. Its factory method builds a FlightPlanModel from a source
 * descriptor, named after the descriptor's source, with the fixed display name "ASDI Flight Plans"
 * and the category "Flight Plans". The descriptor's GN result is used as both feature source and
 * view source.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.util.ILcdFeaturedDescriptorProvider;

class FlightPlanSimulatorModel extends com.luciad.internal.lucy.addons.c.b {
  final FlightPlanFormat format;

  FlightPlanSimulatorModel(FlightPlanFormat aFormat) {
    format = aFormat;
  }

  protected com.luciad.internal.lucy.addons.c.c a(com.luciad.format.asdi.v aSourceDescriptor) {
    return new FlightPlanModel(aSourceDescriptor.getSourceName(), "ASDI Flight Plans", "Flight Plans", aSourceDescriptor.GN(),
                               (ILcdFeaturedDescriptorProvider) aSourceDescriptor.GN(), aSourceDescriptor, this);
  }

}
