/*
 * Wraps another layer style provider and widens the set of style sources it can apply. Reading a
 * style through h and i goes straight to the delegate. Applying through b first lets the delegate
 * handle sources it accepts. Otherwise the subclass's findStyle pulls out a properties style, the
 * lightspeed codec converts it together with the layer's current delegate style, and the
 * subclass's applyStyle writes the result. The check a follows the same order, so callers can ask
 * before they apply.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.properties.ALcyProperties;

public abstract class DelegatingStyledLayerController<T extends com.luciad.lucy.map.ILcyLayerStyleProvider>
    implements com.luciad.lucy.map.ILcyLayerStyleProvider {
  private final T delegate;
  private final com.luciad.internal.lucy.format.lightspeed.q lightspeedCodec;

  protected DelegatingStyledLayerController(T aDelegate, com.luciad.internal.lucy.format.lightspeed.q aLightspeedCodec) {
    delegate = aDelegate;
    lightspeedCodec = aLightspeedCodec;
  }

  protected com.luciad.internal.lucy.format.lightspeed.q getCodec() {
    return lightspeedCodec;
  }

  protected T getDelegate() {
    return delegate;
  }

  @Override
  public final com.luciad.lucy.map.ILcyLayerStyle h(com.luciad.view.ILcdLayer aLayer) {
    return delegate.getStyle(aLayer);
  }

  @Override
  public final boolean i(com.luciad.view.ILcdLayer aLayer) {
    return delegate.canGetStyle(aLayer);
  }

  @Override
  public final void b(com.luciad.lucy.map.ILcyLayerStyle aStyleSource, com.luciad.view.ILcdLayer aLayer) {
    // Delegate first: a source the delegate accepts never reaches findStyle or the codec.
    if (delegate.a(aStyleSource, aLayer)) {
      delegate.b(aStyleSource, aLayer);
    } else {
      ALcyProperties style = findStyle(aStyleSource);
      if (style != null) {
        com.luciad.view.ILcdLayer layer = aLayer;
        // Without a delegate style for the layer there is nothing to convert against, so the
        // source is dropped without an error.
        if (delegate.canGetStyle(layer)) {
          com.luciad.lucy.map.ILcyLayerStyle previousStyle = delegate.getStyle(layer);
          ALcyProperties legacyStyle = lightspeedCodec.b(style, aStyleSource, previousStyle);
          applyStyle(legacyStyle, aLayer, previousStyle);
        }
      }
    }
  }

  @Override
  public final boolean a(com.luciad.lucy.map.ILcyLayerStyle aStyleSource, com.luciad.view.ILcdLayer aLayer) {
    // Returns true exactly when the conversion branch of b would run; otherwise the delegate's own
    // check decides.
    if (findStyle(aStyleSource) != null && delegate.canGetStyle(aLayer)) {
      return true;
    } else {
      return delegate.a(aStyleSource, aLayer);
    }
  }

  /**
   * Returns null when the source carries no usable properties style; b then ignores the source and
   * a falls back to the delegate.
   */
  protected abstract ALcyProperties findStyle(com.luciad.lucy.map.ILcyLayerStyle aStyleSource);

  /**
   * Receives the codec's converted properties and the delegate style that the layer had before the
   * change.
   */
  protected abstract void applyStyle(ALcyProperties aStyle, com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aDelegateStyleSource);

}
