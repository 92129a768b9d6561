package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.StylableLayer;
import com.luciad.view.lightspeed.style.styler.CustomizableStyler;
import com.luciad.view.lightspeed.style.styler.Styler;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Provides access to the LayerStyleMapping that are created and accessc them to select and remove binding contexts
 */
public class StyleMappingProvider implements LayerItemMapper {

  private static final Logger logger = LoggerFactory.getLogger(LayerItemMapper.class);

  //  the morpher interface that transforms a styler to a customizable styler (if possible)
  private final ILcdMorphingFunction<Styler, CustomizableStyler> stylerMorpher;

  //  a map of layers with their corresponsing style mappings
  private final WeakHashMap<TLspLayer, WeakReference<LayerStyleMapping>> layerMappings = new WeakHashMap<TLspLayer, WeakReference<LayerStyleMapping>>();

  public StyleMappingProvider(ILcdMorphingFunction<Styler, CustomizableStyler> stylerMorpher) {
    this.stylerMorpher = stylerMorpher;
  }

  /**
   * @return  a LayerStyleMapping object that can be used for the style manager of a single layer
   */
  @Override
  public ILcyLayerStyle getItem(ILcdLayer aLayer) {
    return getMapping(aLayer);
  }

  @Override
  public boolean hasItem(ILcdLayer aLayer) {
    return getMapping(aLayer) != null;
  }

  @Override
  public void attachItem(ILcyLayerStyle aItem, ILcdLayer aLayer) {
    logger.log(() -> "Applying style [" + aItem + "] onto layer [" + aLayer + "]");
    //  add the contexts to the mapping
    getMapping(aLayer).applyContexts(((MeasurementProvider) aItem).getMeasurements());
  }

  /**
   * A null mapping removes the layer's entry.
   */
  void setMapping(TLspLayer aLayer, LayerStyleMapping aMapping) {
    if (aMapping == null) {
      layerMappings.remove(aLayer);
    } else {
      layerMappings.put(aLayer, new WeakReference<LayerStyleMapping>(aMapping));
    }
  }

  @Override
  public boolean detachItem(ILcyLayerStyle aItem, ILcdLayer aLayer) {
    LayerStyleMapping layerStyleMapping = getMapping(aLayer);
    if (layerStyleMapping != null) {
      return aItem instanceof MeasurementProvider;
    }
    return false;
  }

  /**
   * Retrieves the mapping corresponding to a certain layer object. If the mapping does not exist, a new one is created and added.
   *
   * @param aLayer the given layer object
   */
  private LayerStyleMapping getMapping(ILcdLayer aLayer) {
    if (aLayer instanceof StylableLayer) {
      StylableLayer layer = (StylableLayer) aLayer;
      WeakReference<LayerStyleMapping> mappingRef = layerMappings.get(layer);
      if (mappingRef == null) {
        //  create a new mapping; it registers itself when it finds customizable stylers
        new LayerStyleMapping(layer, stylerMorpher, this);
        //  re-fetch
        mappingRef = layerMappings.get(layer);
        // The reference may already be cleared, in which case null is returned.
        return mappingRef == null ? null : mappingRef.get();
      } else {
        LayerStyleMapping mapping = mappingRef.get();
        if (mapping == null) {
          // After the stale entry is removed, the recursive call takes the creation branch, so it
          // recurses at most once.
          layerMappings.remove(layer);
          return getMapping(aLayer);
        }
        return mapping;
      }
    }
    return null;
  }
}
