/*
 * Label painter provider that the layer installs around each label painter provider set on it, so
 * that tile features are resolved in the layer's cache before the delegate is asked.
 */
package com.luciad.fusion.painter.style;

import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.GXYLabelPainterProvider;

final class LabelPainterProviderMap extends FilteredProviderMap
        implements GXYLabelPainterProvider {

  private final GXYLabelPainterProvider delegate;

  public LabelPainterProviderMap(FusionVectorLayer owner, GXYLabelPainterProvider delegate) {
    super(owner);
    this.delegate = delegate;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object object) {
    return (GXYLabelPainter) get(object);
  }

  protected GXYLabelPainter resolveDelegateLabelPainter(Object object) {
    return delegate.getGXYLabelPainter(object);
  }

  @Override
  public Object clone() {
    // The clone copies the delegate but keeps the same owning layer, so it still resolves through
    // that layer's cache.
    return new LabelPainterProviderMap(owner, (GXYLabelPainterProvider) delegate.clone());
  }

  @Override
  protected Object resolve(Object resolved) {
    return resolveDelegateLabelPainter(resolved);
  }
}
