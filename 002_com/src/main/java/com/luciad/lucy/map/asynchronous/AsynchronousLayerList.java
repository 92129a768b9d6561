package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.asynchronous.AsynchronousLayer;
import com.luciad.view.gxy.asynchronous.hint.PaintHint;
import com.luciad.view.gxy.asynchronous.hint.PaintHintProvider;

import java.util.Collection;

/**
 * List of asynchronous paint hint providers. The paint hint for a layer is taken from the first
 * element in the list that returns one.
 */
public class AsynchronousLayerList extends ElementList<DomainObjectWrapper> implements DomainObjectWrapper, PaintHintProvider {
  private static Logger sLogger = LoggerFactory.getLogger(AsynchronousLayerList.class.getName());

  public AsynchronousLayerList() {
  }

  public AsynchronousLayerList(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, DomainObjectWrapper.class);
  }

  /**
   * Adds an element to the asynchronous layer list.
   *
   * @param aAsynchronousLayer the element to add
   */
  public void addLayer(final DomainObjectWrapper aAsynchronousLayer) {
    add(aAsynchronousLayer);
  }

  /**
   * Removes an element from the asynchronous layer list.
   *
   * @param aAsynchronousLayer the element to remove
   */
  public void removeLayer(final DomainObjectWrapper aAsynchronousLayer) {
    remove(aAsynchronousLayer);
  }

  /**
   * Returns the number of layers in the list.
   *
   * @return the number of layers in the list.
   */
  public int getLayerCount() {
    return getList().size();
  }

  /**
   * Returns the layer at the given index.
   *
   * @param aIndex the index for which we need a layer.
   * @return the layer at the given index.
   */
  public DomainObjectWrapper getLayer(final int aIndex) {
    return getList().get(aIndex);
  }

  /**
   * Returns the hint of the first element that has one for the layer, or null.
   */
  public AsynchronousPaintHint getAsynchronousPaintHint(final ILcdLayer aLayer) {
    final String layerLabel;
    // The label is computed only when trace logging is on, so a lookup without tracing never calls
    // getLabel. A null layer gets the placeholder label.
    if (!sLogger.isTraceEnabled()) {
        layerLabel = "no label available";
      } else {
        layerLabel = aLayer != null ? aLayer.getLabel() : "no label available";
        sLogger.trace("getAsynchronousPaintHint: layer[" + layerLabel + "] ...");
      }
    return findPaintHint(getList(), aLayer, layerLabel);
  }

  private AsynchronousPaintHint findPaintHint(Collection<DomainObjectWrapper> aLayerList, ILcdLayer aLayer, String aLayerLabel) {
    AsynchronousPaintHint paintHint;
    // List order is priority: the first non-null hint wins and later elements are not asked. An
    // empty list, or no element with a hint, gives null.
    for (DomainObjectWrapper layer : aLayerList) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("getAsynchronousPaintHint: layer[" + aLayerLabel + "]: trying[" + layer + "] ...");
        }
        paintHint = layer.getAsynchronousPaintHint(aLayer);
        if (paintHint != null) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("getAsynchronousPaintHint: layer[" + aLayerLabel + "]: found[" + layer + "] ...");
          }
          return paintHint;
        }
      }
    return null;
  }

  /**
   * Exposes the same lookup through the generic PaintHintProvider interface.
   */
  public PaintHint getPaintHint(AsynchronousLayer aLayer) {
    return getAsynchronousPaintHint(aLayer);
  }
}
