package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * Provides the scale factor of a {@link NumericDataField}, evaluated against the given settings.
 */
public interface FeatureDependentFactor {
  /**
   * Called on each decode, so the factor can vary per feature while the data is being decoded.
   */
  double evaluate(FeatureDecodingSettings aSettings);
}
