package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.shape.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides shape handlers by delegating to the first registered handler that can handle a shape.
 */
public final class ShapeHandlerRegistry
        implements com.luciad.shape.a.b {

  private final List<g> handlers = new ArrayList<g>();

  public ShapeHandlerRegistry( List<g> aSymbolHandlers ) {
    // The handlers are copied, so later changes to the caller's list do not affect this registry;
    // their order sets priority.
    handlers.addAll( aSymbolHandlers );
  }

  /**
   * Returns the first added handler that can handle the given shape.
   *
   * @param aShape the shape to handle
   * @return the first added handler that can handle the given shape or <code>null</code>.
   */
  private g findHandler(com.luciad.shape.ILcdCurve aShape) {
    for (g handler : handlers) {
      if (handler.canHandle(aShape)) {
        return handler;
      }
    }
    return null;
  }

  @Override
  public a b( com.luciad.shape.ILcdCurve aFactoryContext, com.luciad.shape.ILcdCurve aShapeContext, com.luciad.shape.ILcdCurve aModelContext ) {
    // Only the shape context decides the handler; the factory and model contexts are ignored.
    g handler = findHandler( aShapeContext );
    if ( handler != null ) {
      return handler.dpe();
    }

    // Fallback that delegates back to this registry
    if ( aShapeContext instanceof com.luciad.shape.ILcdCompositeCurve ) {
      return new com.luciad.shape.a.g( this );
    }

    return null;
  }

  @Override
  public Object clone() {
    try {
      // The clone shares the handler list with the original.
      return super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new UnsupportedOperationException();
    }
  }
}
