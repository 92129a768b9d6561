/*
 * Persists the feature indices of an aA label style through Identity, after the base label style
 * from LabelStyleHandler, under the same combined prefix. Styles that are not aA are skipped
 * entirely, including the base style.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.aA;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Extension of the {@link LabelStyleHandler LabelStyleHandler} that also handles the reading and writing of feature
 * indices
 */
public class FeatureIndicesLabelStyleHandler extends LabelStyleHandler {
  public FeatureIndicesLabelStyleHandler(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aA) {
      super.store(aLayer, aStyle, aPrefix, aProperties);

      Identity.saveFeatureIndices(aProperties, aPrefix + getPrefix(), ((aA) aStyle).getFeatureIndices());
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aA) {
      super.load(aLayer, aStyle, aPrefix, aProperties);

      // The style's current indices are handed to Identity.loadFeatureIndices as the fallback, and
      // whatever it returns replaces them on the style.
      int[] featureIndices = Identity.loadFeatureIndices(aProperties, aPrefix + getPrefix(), ((aA) aStyle).getFeatureIndices());
      ((aA) aStyle).setFeatureIndices(featureIndices);
    }
  }
}
