package com.luciad.fusion.painter.style;

import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.GXYPainterProvider;

final class PainterProviderMap<T extends GXYPainter>
        extends FilteredProviderMap
        implements GXYPainterProvider<T> {

  private final GXYPainterProvider<T> delegate;

  public PainterProviderMap(FusionVectorLayer owner, GXYPainterProvider delegate) {
    super(owner);
    this.delegate = delegate;
  }

  @Override
  public T getGXYPainter(Object object) {
    // Unchecked cast. The delegate's painter type is trusted to match T.
    return (T) get(object);
  }

  protected T resolveDelegatePainter(Object object) {
    return delegate.getGXYPainter(object);
  }

  @Override
  public Object clone() {
    // The clone gets a cloned delegate but keeps the same owner layer.
    return new PainterProviderMap<>(owner, (GXYPainterProvider) delegate.clone());
  }

  @Override
  protected Object resolve(Object resolved) {
    return resolveDelegatePainter(resolved);
  }

}
