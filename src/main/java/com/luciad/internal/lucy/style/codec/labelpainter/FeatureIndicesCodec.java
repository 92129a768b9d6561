package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Helper methods that can be used when streaming feature indices from and to ALcyProperties.
 */
public class FeatureIndicesCodec {

  private FeatureIndicesCodec() {
  }

  /**
   * Retrieves feature indices from the given {@code ALcyProperties}.
   * @param aProperties the properties from which to retrieve the feature indices
   * @param aPrefix the prefix to use in reading feature indices from {@code aProperties}
   * @param aDefault The feature indices to be returned if no feature indices are found in the style properties. Can be {@code null}.
   *
   * @return The retrieved feature indices.
   */
  public static int[] getFeatureIndices( ALcyProperties aProperties, String aPrefix, int[] aDefault ) {
    return aProperties.getIntArray( aPrefix + "featureIndices", aDefault );
  }

  /**
   * Stores feature indices in the given {@code ALcyProperties}
   * @param aProperties the {@code ALcyProperties} in which to store the feature indices
   * @param aPrefix the prefix to use in storing feature indices
   * @param aFeatureIndices the feature indices to be stored in the {@code ALcyProperties}.
   */
  public static void putFeatureIndices( ALcyProperties aProperties, String aPrefix, int[] aFeatureIndices ) {
    // Uses the same "featureIndices" key that LabelPainterExpressionCodec reads when converting
    // indices to expressions.
    aProperties.putIntArray( aPrefix + "featureIndices", aFeatureIndices );
  }

}
