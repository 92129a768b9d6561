/*
 * Painter provider wrapper that the layer puts around each painter provider set on it, resolving
 * tile features through the layer's cache first.
 */
package com.luciad.fusion.painter.style;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

final class PainterProviderMap<T extends ILcdGXYPainter>
        extends FilteredProviderMap
        implements ILcdGXYPainterProvider<T> {

  private final ILcdGXYPainterProvider<T> delegate;

  public PainterProviderMap(FusionVectorLayer owner, ILcdGXYPainterProvider delegate) {
    super(owner);
    this.delegate = delegate;
  }

  @Override
  public T getGXYPainter(Object object) {
    // The unchecked cast relies on the delegate producing painters of type T; a failed cache
    // lookup comes back as null.
    return (T) get(object);
  }

  protected T resolveDelegatePainter(Object object) {
    return delegate.getGXYPainter(object);
  }

  @Override
  public Object clone() {
    return new PainterProviderMap<>(owner, (ILcdGXYPainterProvider) delegate.clone());
  }

  @Override
  protected Object resolve(Object resolved) {
    return resolveDelegatePainter(resolved);
  }

}
