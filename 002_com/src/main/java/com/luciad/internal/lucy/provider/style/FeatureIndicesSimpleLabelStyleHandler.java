/*
 * Persists the feature indices of an aB label style through Identity, after the simple label style
 * from SimpleLabelStyleHandler, under the same combined prefix. A style that is not aB is neither
 * stored nor loaded, base style included.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.aB;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Extension of the {@link SimpleLabelStyleHandler SimpleLabelStyleHandler} that also handles
 * the reading and writing of feature indices
 */
public class FeatureIndicesSimpleLabelStyleHandler extends SimpleLabelStyleHandler {
  public FeatureIndicesSimpleLabelStyleHandler(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aB) {
      super.store(aLayer, aStyle, aPrefix, aProperties);

      Identity.saveFeatureIndices(aProperties, aPrefix + getPrefix(), ((aB) aStyle).getFeatureIndices());
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aB) {
      super.load(aLayer, aStyle, aPrefix, aProperties);

      // The style's current indices serve as the fallback for loadFeatureIndices, and its result
      // replaces them on the style.
      int[] featureIndices = Identity.loadFeatureIndices(aProperties, aPrefix + getPrefix(), ((aB) aStyle).getFeatureIndices());
      ((aB) aStyle).setFeatureIndices(featureIndices);
    }
  }
}
