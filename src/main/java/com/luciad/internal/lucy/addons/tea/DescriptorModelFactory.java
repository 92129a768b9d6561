/*
 * Builds empty vector models for one accepted descriptor class, choosing a bounds-indexed model or
 * a cached-bounds model by the flag given at construction.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;

public class DescriptorModelFactory implements ILcdModelFactory {
  private final Class modelDescriptorClass;
  private final boolean indexed;
  private ILcyLucyEnv fLucyEnv;

  public DescriptorModelFactory(Class aModelDescriptorClass, boolean aIndexed, ILcyLucyEnv aLucyEnv) {
    this.modelDescriptorClass = aModelDescriptorClass;
    this.indexed = aIndexed;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) {
    // Rejects descriptors of any other class, and null as well, since isInstance returns false for
    // null.
    if (!modelDescriptorClass.isInstance(aModelDescriptor)) {
      throw new IllegalArgumentException("Given model descriptor[" + aModelDescriptor + "] is not of class[" + modelDescriptorClass + "]");
    }
    // A null reference falls back to the environment's default model reference, or to the geodetic
    // reference when there is no default.
    if (aModelReference == null) {
      aModelReference = (fLucyEnv.getDefaultModelReference() == null) ? (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE : fLucyEnv.getDefaultModelReference();
    }
    if (indexed) {
      // Indexed models get their reference and descriptor through setters; the other branch passes
      // both to the constructor.
      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
      model.setModelReference(aModelReference);
      model.setModelDescriptor(aModelDescriptor);
      return model;
    } else {
      return new CachedBoundsVectorModel(aModelReference, aModelDescriptor);
    }
  }
}
