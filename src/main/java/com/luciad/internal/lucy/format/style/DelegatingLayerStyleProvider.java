/*
 * Forwards style reads to a delegate provider and also accepts styles the delegate cannot apply.
 * It does so by converting the style's properties to the legacy form against the layer's current
 * style. Subclasses supply how properties are pulled from a style and how converted properties are
 * applied.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

public abstract class DelegatingLayerStyleProvider<T extends ILcyLayerStyleProvider> implements ILcyLayerStyleProvider {

  private final T delegate;
  private final LightspeedStyleConverter layerStyleConvertor;

  protected DelegatingLayerStyleProvider(T aGXYGLDelegateLayerStyleProvider, LightspeedStyleConverter aLayerStyleConvertor) {
    delegate = aGXYGLDelegateLayerStyleProvider;
    layerStyleConvertor = aLayerStyleConvertor;
  }

  protected LightspeedStyleConverter getLayerStyleConvertor() {
    return layerStyleConvertor;
  }

  protected T getDelegate() {
    return delegate;
  }

  @Override
  public final ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    return delegate.getStyle(aLayer);
  }

  @Override
  public final boolean canGetStyle(ILcdLayer aLayer) {
    return delegate.canGetStyle(aLayer);
  }

  @Override
  public final void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    // A direct apply by the delegate wins. Otherwise conversion needs both the style's properties
    // and the layer's current style; if either is missing, the call does nothing.
    if (delegate.canApplyStyle(aLayerStyle, aLayerSFCT)) {
      delegate.applyStyle(aLayerStyle, aLayerSFCT);
    } else {
      // Convert the style's properties against the layer's current style and apply the result
      ALcyProperties lspProperties = getPropertiesFromStyle(aLayerStyle);
      if (lspProperties != null &&
          delegate.canGetStyle(aLayerSFCT)) {

        ILcyLayerStyle originalGXYGLLayerStyle = delegate.getStyle(aLayerSFCT);
        ALcyProperties convertedProperties = layerStyleConvertor.convertToLegacy(lspProperties, aLayerStyle, originalGXYGLLayerStyle);
        applyConvertedStyle(convertedProperties, aLayerSFCT, originalGXYGLLayerStyle);
      }
    }
  }

  @Override
  public final boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    // Checks the same two paths as applyStyle, so it returns true exactly when applyStyle would
    // act.
    return (getPropertiesFromStyle(aLayerStyle) != null && delegate.canGetStyle(aLayerSFCT)) || delegate.canApplyStyle(aLayerStyle, aLayerSFCT);
  }

  protected abstract void applyConvertedStyle(ALcyProperties aProperties, ILcdLayer aLayer, ILcyLayerStyle aStyle);

  protected abstract ALcyProperties getPropertiesFromStyle(ILcyLayerStyle aLayerStyle);
}
