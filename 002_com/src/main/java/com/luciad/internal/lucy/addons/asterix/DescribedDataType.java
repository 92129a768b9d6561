/*
 * Acts as both a data type built on the wrapped TLcdDataType and a featured descriptor. Feature
 * queries go to baseDescriptor, and projected descriptors come from projectedDescriptor. The third
 * descriptor is only stored and returned by getDescriptor. A model whose descriptor is of this
 * class counts as a dynamic track model in AsterixModels.
 */
package com.luciad.internal.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.decoder.a.i;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * Descriptor of dynamic ASTERIX models that delegates its feature information to the given descriptors.
 *
 */
public class DescribedDataType extends i implements ILcdFeaturedDescriptor, ILcdFeaturedDescriptorProvider {

  /**
   * Answers every feature count, name, class and index query, so feature indices always refer to
   * this descriptor's list.
   */
  private final ILcdFeaturedDescriptor baseDescriptor;

  /**
   * Supplies projected descriptors; the projection is passed on to its d method unchanged.
   */
  private final ILcdFeaturedDescriptorProvider projectedDescriptor;

  private final com.luciad.k.e descriptor;

  public DescribedDataType(String name, String description, String namespace, ILcdFeaturedDescriptor baseDescriptor, ILcdFeaturedDescriptorProvider projectedDescriptor, com.luciad.k.e descriptor, TLcdDataType wrapped) {
    super(name, description, namespace, wrapped);
    this.baseDescriptor = baseDescriptor;
    this.projectedDescriptor = projectedDescriptor;
    this.descriptor = descriptor;
  }

  public com.luciad.k.e getDescriptor() {
    return descriptor;
  }

  @Override
  public int getFeatureCount() {return baseDescriptor.getFeatureCount();}

  @Override
  public String getFeatureName(int index) {
    return baseDescriptor.getFeatureName(index);
  }

  @Override
  public Class getFeatureClass(int index) {return baseDescriptor.getFeatureClass(index);}

  @Override
  public int getFeatureIndex(String attributeName) {return baseDescriptor.getFeatureIndex(attributeName);}

  /**
   * Whatever d returns, including null, is returned as is.
   */
  @Override
  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured projection) {return projectedDescriptor.d(projection);}
}
