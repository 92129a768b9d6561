/*
 * Makes one TLcdGXYLayer for each plain model and returns null for a model container. It picks the
 * painter by looking only at the first element of the model, adds a label painter, and then lets
 * the layer configuration set the colors, sizes and labeling. The configuration step must come
 * last because it decides what to change from the type of painter already set on the layer.
 */
package com.luciad.ais.view.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Makes a GXY layer for a model of aeronautical objects: point objects (navaids, waypoints,
 * aerodromes, services) get an icon, areas (airspaces) an outline and the other objects (routes,
 * runways, procedures) a line; the objects are labeled with their identifier. The looks follow the
 * layer configuration.
 */
public class TLcdAISDefaultLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Replaceable through setLayerConfiguration; a new configuration affects only layers created
   * after it is set.
   */
  private TLcdAISLayerConfiguration fLayerConfiguration;

  public TLcdAISDefaultLayerFactory() {
    // With empty properties, every look falls back to the configuration's defaults.
    this(new Properties());
  }

  /**
   * @param aProperties the properties of the layer configuration, see {@link TLcdAISLayerConfiguration}
   */
  public TLcdAISDefaultLayerFactory(Properties aProperties) {
    fLayerConfiguration = new TLcdAISLayerConfiguration(aProperties);
  }

  public void setLayerConfiguration(TLcdAISLayerConfiguration aLayerConfiguration) {
    fLayerConfiguration = aLayerConfiguration;
  }

  /**
   * @return a layer for aModel, or null for a model list (its models get layers of their own)
   */
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (aModel instanceof ILcdModelContainer) {
      return null;
    }
    TLcdGXYLayer layer = createGXYLayer();
    layer.setModel(aModel);
    layer.setLabel(aModel.getModelDescriptor().getDisplayName());
    layer.setSelectable(true);
    // Only the first element decides the painter; the others are assumed to be of the same kind.
    // An empty model leaves first as null, which is neither a point nor a polygon, so the layer
    // gets a polyline painter.
    Object first = null;
    Enumeration<?> elements = aModel.elements();
    if (elements.hasMoreElements()) {
      first = elements.nextElement();
    }
    if (first instanceof ILcdPoint) {
      layer.setGXYPainterProvider(new TLcdGXYIconPainter());
    } else {
      // Every non-point element other than a polygon, routes and runways for example, is drawn as
      // an open polyline.
      layer.setGXYPainterProvider(new TLcdGXYPointListPainter(first instanceof ILcdPolygon ? TLcdGXYPointListPainter.POLYGON : TLcdGXYPointListPainter.POLYLINE));
    }
    layer.setGXYLabelPainterProvider(new TLcdGXYLabelPainter());
    // Runs after the painter providers are set, since the configuration styles the layer according
    // to its painter type.
    fLayerConfiguration.configureGXYLayerSFCT(layer);
    return layer;
  }

  /**
   * @return a new empty layer, to which {@link #createGXYLayer(ILcdModel)} sets the model and painters
   */
  protected TLcdGXYLayer createGXYLayer() {
    return new TLcdGXYLayer();
  }
}
