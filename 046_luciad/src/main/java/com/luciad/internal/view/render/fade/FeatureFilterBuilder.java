package com.luciad.internal.view.render.fade;

import com.luciad.view.lightspeed.label.layout.builder.AbstractStyleBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Arrays;

public class FeatureFilterBuilder<B extends FeatureFilterBuilder<B>> extends AbstractStyleBuilder<B> {

  int[] featureIndices;

  protected FeatureFilterBuilder() {
  }

  /**
   * The array is kept as given, so later changes the caller makes to it are seen by this builder.
   */
  public FeatureFilterBuilder setFeatureIndices(int[] indices) {
    this.featureIndices = indices;
    return this;
  }

  /**
   * Copies the feature indices of the given filter into this builder.
   *
   * @param prebuilt The pre-built filter to use as template
   */
  @Override
  public B all(ALspStyle prebuilt) {
    // Any other style leaves the builder unchanged.
    if (prebuilt instanceof FeatureFilter) {
      FeatureFilter iof = (FeatureFilter) prebuilt;
      int[] indices = iof.getFeatureIndices();
      // The indices are copied so the builder never shares the template's array; a null array
      // stays null.
      setFeatureIndices(indices == null ? null : Arrays.copyOf(indices, indices.length));
    }
    return (B) this;
  }

  @Override
  public FeatureFilter build() {
    return new FeatureFilter(this);
  }

}
