package com.luciad.internal.view.layer.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleBuilderWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

/**
 * Style builder that converts {@link ModelRefGeometry#geometry(ALspStyleTargetProvider) geometry targets} to the bounds
 * of those geometries. If no geometry is set, the bounds of the styled object are used, with reference set to the
 * {@link #modelReference}.
 */
class ModelRefGeometry extends StyleBuilderWrapper {
  final private ALspStyleTargetProvider defaultWrapper;
  /**
   * True only between a geometry call and the next submit.
   */
  private boolean geometryWrapped = false;
  ILcdModelReference modelReference;

  public ModelRefGeometry(ALspStyleCollector aStyleBuilder, ILcdModelReference aModelReference) {
    super(aStyleBuilder);
    defaultWrapper = new BoundsStyleTargets(this);
    modelReference = aModelReference;
  }

  @Override
  public ALspStyleCollector geometry(final ALspStyleTargetProvider aTargetProvider) {
    geometryWrapped = true;
    // The caller's shapes are replaced by their bounds.
    return super.geometry(new BoundsConvertingTargets(aTargetProvider));
  }

  @Override
  public void submit() {
    // Without an explicit geometry, the bounds of the styled object are used with this builder's
    // model reference.
    if (!geometryWrapped) {
      super.geometry(defaultWrapper);
    }
    super.submit();
    // Reset so the next submit falls back to the default geometry again. If submit throws, the
    // flag stays set.
    geometryWrapped = false;
  }
}
