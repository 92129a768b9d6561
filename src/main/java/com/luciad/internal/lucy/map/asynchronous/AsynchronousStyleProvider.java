package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.internal.lucy.addons.asynchronouspaint.AsynchronousPaintLayerStyle;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledLabelsLayerWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledSnappableLabelsLayerWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledSnappableLayerWrapper;
import com.luciad.internal.lucy.addons.asynchronouspaint.StyledLayerWrapper;
import com.luciad.internal.lucy.style.StyledLayer;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

/**
 * A layer style provider for asynchronous layers.
 */
public class AsynchronousStyleProvider implements ILcyLayerStyleProvider {

  private ILcyLayerStyleProvider delegateStyleProvider;
  private ILcdFilter layerFilter;

  /**
   * Create a AsynchronousStyleProvider instance
   *
   * @param aSynchronousStyleProvider the style provider to delegate to for unwrapped layers
   * @param aSynchronousLayerFilter the filter that layers must pass to be handled
   */
  public AsynchronousStyleProvider(ILcyLayerStyleProvider aSynchronousStyleProvider, ILcdFilter aSynchronousLayerFilter) {
    delegateStyleProvider = aSynchronousStyleProvider;
    layerFilter = aSynchronousLayerFilter;
  }

  public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    if(!canGetStyle(aLayer)) {
      return null;
    } else {
      // This cast holds because canGetStyle has already required StyledLayer.
      return ( (StyledLayer) aLayer).getStyle();
    }
  }

  public boolean canGetStyle(ILcdLayer aLayer) {
    // Only asynchronous wrappers give a style. The filter is applied to the wrapped GXY layer, not
    // to the wrapper.
    return
    aLayer instanceof ILcdGXYAsynchronousLayerWrapper &&
    layerFilter.accept(((ILcdGXYAsynchronousLayerWrapper) aLayer).getGXYLayer()) &&
    (aLayer instanceof StyledLayer);
  }

  public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
    if(!canApplyStyle(aLayerStyle, aLayer)) {
      return;
    }


    // Wrapped layers store the style themselves; the delegate provider is not used for them.
    if(aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      // using the standard delegate style provider would lead to an unnestable layer style.
      // Therefore this special case is added:
      // In order to apply the aLayerStyle to the delegate layer, we unwrap the needed aLayerStyle

      while (aLayerStyle instanceof AsynchronousPaintLayerStyle) { // unwrap aLayerStyle as much as possible
        AsynchronousPaintLayerStyle style = (AsynchronousPaintLayerStyle) aLayerStyle;
        aLayerStyle = style.getWrappedStyle();
      }
      // use clone of the unwrapped style
      // so later adjustment of this style doesn't have effect on the style stored by the layer
      ILcyLayerStyle cloned_style = (ILcyLayerStyle) aLayerStyle.clone();

      // The first matching type wins. A wrapper that passes canApplyStyle but is none of these
      // four types causes an IllegalArgumentException.
      if(aLayer instanceof StyledLabelsLayerWrapper) {
        StyledLabelsLayerWrapper layer = (StyledLabelsLayerWrapper) aLayer;
        layer.setStyle(cloned_style);
      } else if(aLayer instanceof StyledSnappableLabelsLayerWrapper) {
        StyledSnappableLabelsLayerWrapper layer = (StyledSnappableLabelsLayerWrapper) aLayer;
        layer.setStyle(cloned_style);
      } else if(aLayer instanceof StyledLayerWrapper) {
        StyledLayerWrapper layer = (StyledLayerWrapper) aLayer;
        layer.setStyle(cloned_style);
      } else if (aLayer instanceof StyledSnappableLayerWrapper) {
        StyledSnappableLayerWrapper layer = (StyledSnappableLayerWrapper) aLayer;
        layer.setStyle(cloned_style);
      } else {
        throw new IllegalArgumentException("Cannot set style : incorrect layer type.");
      }

    } else { // the given layer is already unwrapped, unwrapping here is needed in order to use delegateStyleProvider

      // Styles nested several levels deep are fully unwrapped. A style that is not an
      // AsynchronousPaintLayerStyle reaches the delegate as is.
      while (aLayerStyle instanceof AsynchronousPaintLayerStyle) { // unwrap aLayerStyle as much as possible
        AsynchronousPaintLayerStyle style = (AsynchronousPaintLayerStyle) aLayerStyle;
        aLayerStyle = style.getWrappedStyle();
      }
      delegateStyleProvider.applyStyle(aLayerStyle, aLayer);
    }
  }

  public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
    // For wrappers only the layer is checked; any style type is accepted.
    if(aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      return canGetStyle(aLayer);
    } else {
      // Here the filter is applied to the given layer directly, because it is not a wrapper.
      if(!layerFilter.accept(aLayer)) {
        return false;
      }

      // Unwrapped layers accept only asynchronous styles. A plain style returns false even if the
      // delegate could apply it.
      if(!(aLayerStyle instanceof AsynchronousPaintLayerStyle)) {
        return false;
      }

      while(aLayerStyle instanceof AsynchronousPaintLayerStyle) { // unwrap aLayerStyle as much as possible.
        aLayerStyle = ( (AsynchronousPaintLayerStyle) aLayerStyle).getWrappedStyle();
      }

      return delegateStyleProvider.canApplyStyle(aLayerStyle, aLayer);
    }
  }
}
