/*
 * Couples the ASDI track model descriptor with the forwarding feature interface. The constructor
 * passes the names, static data descriptor, simulator model and data type to the base class and
 * keeps the two feature objects, which the getters return for the interface's default methods.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asdi.ALcdASDIModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiTrackModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * Describes a model of simulated ASDI tracks of one data type (TZ or TO), with the features of the
 * tracks.
 */
class TypedDescriptor extends AsdiTrackModelDescriptor implements FeaturedDescriptorDelegate {

  private final ILcdFeaturedDescriptor fFeatures;
  private final ILcdFeaturedDescriptorProvider fFeaturesProvider;

  TypedDescriptor(String aSourceName, String aTypeName, String aDisplayName, ILcdFeaturedDescriptor aFeatures,
                  ILcdFeaturedDescriptorProvider aFeaturesProvider, ALcdASDIModelDescriptor aStaticDataDescriptor,
                  ILcdSimulatorModel aSimulatorModel, TLcdDataType aDataType) {
    // Unlike the flight plan descriptor, a data type is forwarded here, so each track model
    // descriptor carries the type of its tracks.
    super(aSourceName, aTypeName, aDisplayName, aStaticDataDescriptor, aSimulatorModel, aDataType);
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
