package com.luciad.internal.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.decoder.a.i;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.E;
import com.luciad.util.F;

/**
 * Descriptor of dynamic ASTERIX models that delegates its feature information to the given descriptors.
 *
 */
public class DescribedDataType extends i implements E, F {

  private final E baseDescriptor;

  private final F projectedDescriptor;

  private final com.luciad.k.e descriptor;

  /**
   * Feature queries go to baseDescriptor and projection to projectedDescriptor; the wrapped type
   * goes to the superclass.
   */
  public DescribedDataType(String name, String description, String namespace, E baseDescriptor, F projectedDescriptor, com.luciad.k.e descriptor, TLcdDataType wrapped) {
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
  public String L(int index) {
    return baseDescriptor.L(index);
  }

  @Override
  public Class M(int index) {return baseDescriptor.M(index);}

  @Override
  public int b(String attributeName) {return baseDescriptor.b(attributeName);}

  /**
   * The returned descriptor comes from projectedDescriptor, not from this object.
   */
  @Override
  public E d(ILcdFeatured projection) {return projectedDescriptor.d(projection);}
}
