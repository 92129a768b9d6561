/*
 * Persists the feature indices of an aC label style through Identity, after the rotatable label
 * style from RotatableLabelStyleHandler, using the same aPrefix plus getPrefix() key prefix. Both
 * store and load do nothing, not even the base style, when the style is not aC.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.aC;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Extension of the {@link RotatableLabelStyleHandler RotatableLabelStyleHandler} that also handles
 * the reading and writing of feature indices
 */
public class FeatureIndicesRotatableLabelStyleHandler extends RotatableLabelStyleHandler {
  public FeatureIndicesRotatableLabelStyleHandler(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aC) {
      super.store(aLayer, aStyle, aPrefix, aProperties);

      Identity.saveFeatureIndices(aProperties, aPrefix + getPrefix(), ((aC) aStyle).getFeatureIndices());
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aC) {
      super.load(aLayer, aStyle, aPrefix, aProperties);

      // The style's own indices are passed in as the fallback, and the returned array is set back
      // on the style.
      int[] featureIndices = Identity.loadFeatureIndices(aProperties, aPrefix + getPrefix(), ((aC) aStyle).getFeatureIndices());
      ((aC) aStyle).setFeatureIndices(featureIndices);
    }
  }
}
