/*
 * Describes simulated ASTERIX tracks as a track model descriptor that also answers feature
 * queries. Feature count, names, classes and index lookups go to one delegate descriptor,
 * per-object descriptors come from a separate delegate provider, and the simulator model is only
 * stored for retrieval.
 */
package com.luciad.internal.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.decoder.asterix.TrackModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * Model descriptor to represent simulated ASTERIX tracks.
 */
public class SimulatedTrackDescriptor extends TrackModelDescriptor implements ILcdFeaturedDescriptor, ILcdFeaturedDescriptorProvider {

  /**
   * Source of every feature answer, so indices from getFeatureIndex match getFeatureName and
   * getFeatureClass only because all three use this one delegate.
   */
  private final ILcdFeaturedDescriptor delegateDescriptor;
  private final ILcdFeaturedDescriptorProvider delegateDescriptorProvider;
  private final ILcdSimulatorModel simulatorModel;

  /**
   * Arguments are stored as given without checks, so a null delegate surfaces only when a
   * forwarding method is called.
   */
  public SimulatedTrackDescriptor(String aSourceName, String aTypeName, String aDisplayName, ILcdFeaturedDescriptor aDelegateDescriptor, ILcdFeaturedDescriptorProvider aDelegateDescriptorProvider, ILcdSimulatorModel aSimulatorModel, TLcdDataType aTrackDataType) {
    // The track data type is passed to the superclass along with the names.
    super(aSourceName, aTypeName, aDisplayName, aTrackDataType);
    delegateDescriptor = aDelegateDescriptor;
    delegateDescriptorProvider = aDelegateDescriptorProvider;
    simulatorModel = aSimulatorModel;
  }

  public ILcdSimulatorModel getSimulatorModel() {
    return simulatorModel;
  }

  @Override
  public int getFeatureCount() {
    return delegateDescriptor.getFeatureCount();
  }

  @Override
  public String getFeatureName(int i) {
    return delegateDescriptor.getFeatureName(i);
  }

  @Override
  public Class getFeatureClass(int i) {
    return delegateDescriptor.getFeatureClass(i);
  }

  /**
   * The result comes straight from the delegate, including whatever it returns for an unknown
   * name.
   */
  @Override
  public int getFeatureIndex(String s) {
    return delegateDescriptor.getFeatureIndex(s);
  }

  @Override
  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    // Answers for any featured object through the provider, independent of delegateDescriptor.
    return delegateDescriptorProvider.getFeaturedDescriptor(aFeatured);
  }
}
