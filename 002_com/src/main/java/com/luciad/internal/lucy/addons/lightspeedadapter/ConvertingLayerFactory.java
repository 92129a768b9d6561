/*
 * Adapts layer style queries by first converting the queried layer with toNativeLayer and then
 * forwarding the call, with the converted layer, to a new TLcyCompositeLayerStyleProvider built on
 * the stored Lucy back-end. Subclasses supply only the conversion. When it returns null, each
 * query gives its declining result instead: false, null, or no action.
 */
package com.luciad.internal.lucy.addons.lightspeedadapter;

import com.luciad.internal.lucy.util.f;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.view.ILcdLayer;

/**
 * Converts a layer into another layer type before forwarding the query.
 */
public abstract class ConvertingLayerFactory implements ILcyLayerStyleProvider {
  private final ILcyLucyEnv backEnd;

  protected ConvertingLayerFactory(ILcyLucyEnv backEnd) {
    f.x(backEnd, "The Lucy back-end must not be null");
    this.backEnd = backEnd;
  }

  /**
   * Converts a layer to another layer type.
   *
   * @param layer a layer
   * @return a derived layer, or <code>null</code> to decline
   */
  protected abstract ILcdLayer toNativeLayer(ILcdLayer layer);

  @Override
  public boolean i(ILcdLayer layer) {
    // The conversion runs again on every query and nothing is kept between calls, so separate
    // queries for one layer each call toNativeLayer anew.
    ILcdLayer nativeLayer = toNativeLayer(layer);
    if (nativeLayer != null) {
      return new TLcyCompositeLayerStyleProvider(backEnd).i(nativeLayer);
    } else {
      return false;
    }
  }

  @Override
  public ILcyLayerStyle h(ILcdLayer layer) {
    ILcdLayer nativeLayer = toNativeLayer(layer);
    if (nativeLayer != null) {
      return new TLcyCompositeLayerStyleProvider(backEnd).h(nativeLayer);
    } else {
      return null;
    }
  }

  @Override
  public void b(ILcyLayerStyle styleSource, ILcdLayer layer) {
    ILcdLayer nativeLayer = toNativeLayer(layer);
    // Without a converted layer the style is not applied, and this void method gives the caller no
    // sign of that.
    if (nativeLayer != null) {
      new TLcyCompositeLayerStyleProvider(backEnd).b(styleSource, nativeLayer);
    }
  }

  @Override
  public boolean a(ILcyLayerStyle styleSource, ILcdLayer layer) {
    ILcdLayer nativeLayer = toNativeLayer(layer);
    if (nativeLayer != null) {
      return new TLcyCompositeLayerStyleProvider(backEnd).a(styleSource, nativeLayer);
    } else {
      return false;
    }
  }
}
