package com.luciad.view.lightspeed.edit.handle;

import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.view.lightspeed.editor.TLspEditContext;

import java.awt.AWTEvent;
import java.util.Map;

/**
 * A {@link DelegatingHandler} that always creates a new {@link GeometryHandler},
 * and automatically forwards all properties to it.
 */
public abstract class PropertyPropagatingHandler extends DelegatingHandler {

  /**
   * Constructs a new {@code PropertyPropagatingHandler}.
   *
   * @param aGeometry the geometry this interaction will be operating on.
   */
  protected PropertyPropagatingHandler(Object aGeometry) {
    super(aGeometry);
  }

  /**
   * Builds the handler that createDelegate wraps; the result must not be null, since
   * createDelegate copies properties onto it directly.
   */
  protected abstract GeometryHandler createHandler(AWTEvent aEvent, TLspEditContext aEditContext);

  protected GeometryHandler createHandler(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    EventWrapper.warnNotOverridden(this);
    return null;
  }

  /**
   * {@inheritDoc}
   * Overridden to always create a new {@code GeometryHandler}.
   *
   * @param aEvent      The event currently processed.
   * @param aEditContext The editing context for this edit event.
   * @return Always {@code true}.
   */
  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Always true, so a new delegate is made whenever none is current or the current one has
    // finished.
    return true;
  }

  @Override
  protected boolean canActivate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    return true;
  }

  @Override
  public GeometryHandler createDelegate(AWTEvent aEvent, TLspEditContext aEditContext) {
    GeometryHandler handler = createHandler(aEvent, aEditContext);
    // A shallow copy of this handler's properties, made once at creation; later changes here do
    // not reach the handler.
    for (Map.Entry<Object, Object> entry : getProperties().entrySet()) {
      handler.getProperties().put(entry.getKey(), entry.getValue());
    }
    return handler;
  }

  @Override
  public GeometryHandler createDelegate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    GeometryHandler handler = createHandler(aEvent, aEditContext);
    if (handler == null) {
      return null;
    }
    for (Map.Entry<Object, Object> entry : getProperties().entrySet()) {
      handler.getProperties().put(entry.getKey(), entry.getValue());
    }
    return handler;
  }
}
