package com.luciad.lucy.addons.map;

import java.util.Map;

import com.luciad.gui.PropertiesException;
import com.luciad.internal.lucy.gui.customizer.AbstractPropertiesHandler;
import com.luciad.internal.lucy.util.properties.PropertiesConverter;
import com.luciad.internal.samples.common.util.HandlerCreationException;
import com.luciad.lucy.map.MapLayer;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;

/**
 * A class that reads and applies the painter properties of a layer.
 */
class LayerPropertiesHandler extends AbstractPropertiesHandler {

  public LayerPropertiesHandler(LayerContext aLayerContext) throws HandlerCreationException {
    super(aLayerContext);
  }

  /**
   * Collects the properties of the layer's painter and stores them in the Map.
   */
  @Override
  protected void readProperties(Map aProperties, LayerContext aLayerContext) {
    MapLayer layer = (MapLayer) aLayerContext.getLayer();
    if (layer != null) {
      TLcyStringProperties props = new TLcyStringProperties();
      // An empty prefix stores the painter keys unqualified, matching the empty prefix used when
      // loading them back.
      getPropertiesCodec().storePainterProperties(layer.getGXYPainter(), "", props);
      // Properties are added on top of whatever the map already holds, so existing keys with the
      // same name are overwritten.
      aProperties.putAll(PropertiesConverter.toMap(props));
    }
  }

  /**
   * The provided properties are applied to the layer's painter, after which
   * the view is invalidated.
   */
  @Override
  protected void applyProperties(Map aProperties, LayerContext aLayerContext) throws PropertiesException {
    MapLayer layer = (MapLayer) aLayerContext.getLayer();
    if (layer != null) {
      TLcyStringProperties undoProperties = new TLcyStringProperties();
      // A copy is loaded rather than the caller's map, so the codec never works on the caller's
      // map directly.
      undoProperties.putAll(aProperties);
      getPropertiesCodec().loadPainterProperties(undoProperties, "", layer.getModel(), layer.getGXYPainter());
      // The repaint happens only after all painter properties are loaded; a PropertiesException
      // from loading skips it.
      aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
    }
  }

}
