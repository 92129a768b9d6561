/*
 * Limits a wrapped adapter to the objects a domain object supplier accepts. canAdapt and
 * canConvert need both the supplier's canHandle and the delegate's own check. adapt and convert go
 * straight to the delegate.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.model.DomainObjectAdapter;
import com.luciad.model.ILcdModel;
import com.luciad.util.ConversionException;

class DrawingAdapterDecorator extends DomainObjectAdapter {
  private final DomainObjectSupplier handler;
  private final DomainObjectAdapter delegate;

  DrawingAdapterDecorator(DomainObjectSupplier aHandler, DomainObjectAdapter aDelegate) {
    handler = aHandler;
    delegate = aDelegate;
  }

  @Override
  public boolean canAdapt(Object aObject, ILcdModel aModel, Class aClass) {
    // Short-circuits, so the delegate is never asked about objects the supplier rejects.
    return handler.canHandle(aObject) && delegate.canAdapt(aObject, aModel, aClass);
  }

  @Override
  public <T> T adapt(Object aObject, ILcdModel aModel, Class<T> aClass) throws IllegalArgumentException {
    // The supplier is not checked again here; the supplier gate lives only in canAdapt.
    return delegate.adapt(aObject, aModel, aClass);
  }

  @Override
  public boolean canConvert(Object aObject, ILcdModel mFrom, ILcdModel mTo, Class aClass) {
    return handler.canHandle(aObject) && delegate.canConvert(aObject, mFrom, mTo, aClass);
  }

  @Override
  public Object convert(Object aObject, ILcdModel mFrom, ILcdModel mTo, Class aClass) throws IllegalArgumentException, ConversionException {
    return delegate.convert(aObject, mFrom, mTo, aClass);
  }
}
