/*
 * Couples the ASDI flight plan model descriptor with the forwarding feature interface. The
 * constructor hands the names, static data descriptor and simulator model to the base class and
 * keeps the two feature objects, which the getters return for the interface's default methods.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.ALcdASDIModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiFlightPlanModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * Describes a model of simulated ASDI flight plans, with the features of the flight plans.
 */
class FlightPlanDescriptor extends AsdiFlightPlanModelDescriptor implements FeaturedDescriptorDelegate {

  private final ILcdFeaturedDescriptor fFeatures;
  private final ILcdFeaturedDescriptorProvider fFeaturesProvider;

  FlightPlanDescriptor(String aSourceName, String aTypeName, String aDisplayName, ILcdFeaturedDescriptor aFeatures,
                  ILcdFeaturedDescriptorProvider aFeaturesProvider, ALcdASDIModelDescriptor aStaticDataDescriptor,
                  ILcdSimulatorModel aSimulatorModel) {
    // The last base argument is null here, where the track descriptor passes a data type instead.
    super(aSourceName, aTypeName, aDisplayName, aStaticDataDescriptor, aSimulatorModel, null);
    fFeatures = aFeatures;
    fFeaturesProvider = aFeaturesProvider;
  }

  @Override
  public ILcdFeaturedDescriptor getFeatures() {
    return fFeatures;
  }

  @Override
  public ILcdFeaturedDescriptorProvider getFeaturesProvider() {
    return fFeaturesProvider;
  }
}
