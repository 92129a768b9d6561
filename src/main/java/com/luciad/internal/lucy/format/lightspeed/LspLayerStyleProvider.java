package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Provides access to the styles of Lightspeed layers.
 * Will return a style only if the layer is an {@link ILspStyledLayer} with customizable stylers.
 * The styles are referenced weakly.
 */
public class LspLayerStyleProvider implements ILcyLayerStyleProvider {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcyLayerStyleProvider.class);

  private final ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler> styleUnwrapper;
  /**
   * The layers are weak keys and the styles are weak values. A style is only kept alive by whoever
   * holds it, and after collection getLayerStyle builds a new one.
   */
  private final WeakHashMap<ILspLayer, WeakReference<LspLayerStyle>> layerStyleReferences = new WeakHashMap<>();

  public LspLayerStyleProvider(ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler> aUnwrapStylerFunction) {
    styleUnwrapper = aUnwrapStylerFunction;
  }

  /**
   * Gets or creates the layer style for the given {@link ILcdLayer}
   *
   * @return the layer style, or null if the layer can not be styled
   */
  @Override
  public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    return getLayerStyle(aLayer);
  }

  @Override
  public boolean canGetStyle(ILcdLayer aLayer) {
    return getLayerStyle(aLayer) != null;
  }

  /**
   * Applies the style contexts of the given style to the style of the given layer.
   */
  @Override
  public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
    LOGGER.trace(
        () -> "Applying style [" + aLayerStyle + "] onto layer [" + aLayer + "]"
    );
    LspLayerStyle layerStyle = getLayerStyle(aLayer);
    CustomizableLayerStyle newLayerStyle = (CustomizableLayerStyle) aLayerStyle;
    // Throws if the layer cannot be styled, since getLayerStyle then gives null; canApplyStyle
    // checks this first.
    layerStyle.applyStyleContexts(newLayerStyle.getStyleContexts());
  }

  void storeLayerStyle(ILspLayer aLayer, LspLayerStyle aLayerStyle) {
    if (aLayerStyle == null) {
      layerStyleReferences.remove(aLayer);
    } else {
      layerStyleReferences.put(aLayer, new WeakReference<>(aLayerStyle));
    }
  }

  @Override
  public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
    if (getLayerStyle(aLayer) != null) {
      return aLayerStyle instanceof CustomizableLayerStyle;
    }
    return false;
  }

  /**
   * Retrieves the style associated with the given layer.
   * The style is created lazily, the first time it is requested for the layer.
   * When the weakly referenced style has been collected, a new one is created.
   *
   * @param aLayer a layer on which this provider can style
   * @return the style associated with aLayer, or null if the layer can not be styled
   */
  private LspLayerStyle getLayerStyle(ILcdLayer aLayer) {
    if (aLayer instanceof ILspStyledLayer) {
      ILspStyledLayer layer = (ILspStyledLayer) aLayer;
      WeakReference<LspLayerStyle> styleWeakReference = layerStyleReferences.get(layer);
      if (styleWeakReference == null) {
        // The constructor registers the new style through storeLayerStyle as a side effect. It
        // stores nothing when the layer has no customizable styler, so the lookup below gives
        // null.
        LspLayerStyle newStyle = new LspLayerStyle(layer, styleUnwrapper, this);
        WeakReference<LspLayerStyle> layerStyleWeakReference = layerStyleReferences.get(layer);
        // The local variable holds the new style strongly, so it is returned as is when it was stored.
        return layerStyleWeakReference == null ? null : newStyle;
      } else {
        LspLayerStyle style = styleWeakReference.get();
        if (style == null) {
          // The entry of a collected style is removed, so the recursive call takes the create
          // branch and does not loop.
          layerStyleReferences.remove(layer);
          return getLayerStyle(aLayer);
        } else {
          return style;
        }
      }
    }
    return null;
  }

}
