/*
 * Resolves a scaling factor for an ID by checking per-ID overrides first and then a replaceable
 * provider, and returns Integer.MIN_VALUE when neither gives one.
 */
package com.luciad.format.asterix;

import com.luciad.model.ILcdModel;

import java.util.Hashtable;

/**
 * This class stores parameters that can be set for decoding,
 * that are not stored in contrast to the FeatureSettings object.
 */
class GlobalFeatureSettings {

  private ALcdASTERIXScalingFactorProvider scalingFactorProvider;
  private Hashtable overrides = new Hashtable();


  public GlobalFeatureSettings(ALcdASTERIXScalingFactorProvider aScaleFactorProvider) {
    scalingFactorProvider = aScaleFactorProvider;
  }

  public void setScalingFactorProvider(ALcdASTERIXScalingFactorProvider aScaleFactorProvider) {
    scalingFactorProvider = aScaleFactorProvider;
  }

  public ALcdASTERIXScalingFactorProvider getScalingFactorProvider() {
    return scalingFactorProvider;
  }

  public int scalingFactor(ILcdModel aModel,
                           int aID) {
    Object factor_object = overrides.get(aID);
    if (factor_object != null) {
      int factor = ((Integer) factor_object).intValue();
      // An override equal to Integer.MIN_VALUE counts as unset, so setScalingFactor(id,
      // Integer.MIN_VALUE) hands the lookup back to the provider.
      if (factor > Integer.MIN_VALUE) {
        return factor;
      }
    }
    if (scalingFactorProvider != null) {
      return scalingFactorProvider.scalingFactor(aModel, aID);
    }
    // With no override and a null provider, the result is Integer.MIN_VALUE.
    return Integer.MIN_VALUE;
  }


  public void setScalingFactor(int aID,
                               int aFactor) {
    overrides.put(aID, aFactor);
  }

}
