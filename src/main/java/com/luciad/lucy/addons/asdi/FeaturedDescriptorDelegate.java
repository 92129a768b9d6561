/*
 * Lets a descriptor answer feature questions by forwarding. The three per-feature methods go to
 * getFeatures, and the per-object lookup goes to getFeaturesProvider, so an implementing class
 * only supplies those two objects.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * A model descriptor of simulated ASDI objects that describes their features as the descriptor of
 * the static model does (the features of its tracks or flight plans).
 */
interface FeaturedDescriptorDelegate extends ILcdFeaturedDescriptor, ILcdFeaturedDescriptorProvider {

  ILcdFeaturedDescriptor getFeatures();

  ILcdFeaturedDescriptorProvider getFeaturesProvider();

  @Override
  default int getFeatureCount() {
    return getFeatures().getFeatureCount();
  }

  /**
   * The index is passed through unchanged, so its valid range is whatever the wrapped descriptor
   * accepts.
   */
  @Override
  default String getFeatureName(int aIndex) {
    return getFeatures().getFeatureName(aIndex);
  }

  @Override
  default Class getFeatureClass(int aIndex) {
    return getFeatures().getFeatureClass(aIndex);
  }

  @Override
  default ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    return getFeaturesProvider().getFeaturedDescriptor(aFeatured);
  }
}
