/*
 * Serves one fixed list of feature names and classes for every object in an ASDI model, and
 * answers any featured-descriptor lookup with itself.
 */
package com.luciad.format.asdi;

import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * The names and classes of the features of ASDI tracks or flight plans; it describes every object
 * of its models, so it is its own provider.
 */
public class TLcdASDIFeaturedDescriptor implements ILcdFeaturedDescriptor, ILcdFeaturedDescriptorProvider {

  private final String[] fNames;
  private final Class[] fClasses;

  /**
   * Keeps the given arrays as they are, so later changes to them show here; both need the same
   * length, because getFeatureCount counts only the names.
   */
  TLcdASDIFeaturedDescriptor(String[] aNames, Class[] aClasses) {
    fNames = aNames;
    fClasses = aClasses;
  }

  @Override
  public int getFeatureCount() {
    return fNames.length;
  }

  @Override
  public String getFeatureName(int aIndex) {
    return fNames[aIndex];
  }

  @Override
  public Class getFeatureClass(int aIndex) {
    return fClasses[aIndex];
  }

  @Override
  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    // Every object gets the same descriptor; aFeatured is ignored, so even null gets this.
    return this;
  }
}
