package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.TLcdEarthClippedRasterAsset;
import com.luciad.earth.model.ILcdEarthModelDecoderFactory;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.internal.earth.metadata.EarthAssetComparator;
import com.luciad.internal.earth.tileset.util.ALinEarthElementBasedTileSet;
import com.luciad.internal.earth.tileset.util.ILinEarthAssetCache;
import com.luciad.internal.format.raster.TLinRasterUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYClippingPainterWrapper;

import java.io.IOException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Set;
import java.util.SortedSet;

public class TLinEarthGXYViewAssetTileSet<E extends ILcdEarthAsset> extends ALinEarthElementBasedTileSet<E> {

  private final TLcdEarthGXYViewTileSet gxyViewTileSet;
  private final ILcdGXYLayerFactory layerFactory;
  private ILcdEarthModelDecoderFactory modelDecoderFactory;
  private ILcdEarthModelDecoderFactory clipModelDecoderFactory;

  /**
   * Create a tile set which renders individual tiles based on assets coming from an asset provider.
   *
   * @param aDelegateTileSet the delegating tile set
   * @param aLayerFactory    a layer factory able to create an ILcdGXYLayer for each asset.
   * @param aTileSetReference the reference of the tile set
   * @param aCache           cache used to dispose of model or layers
   */
  public TLinEarthGXYViewAssetTileSet(TLcdEarthGXYViewTileSet aDelegateTileSet,
                                      ILcdGXYLayerFactory aLayerFactory,
                                      ILcdGeoReference aTileSetReference,
                                      ILinEarthAssetCache<E, Object> aCache,
                                      ILcdLogger aLogger) {
    super(aDelegateTileSet, aTileSetReference, aCache, aLogger);
    gxyViewTileSet = aDelegateTileSet;
    layerFactory = aLayerFactory;
  }

  /**
   * @return the model decoder factory to use when creating models for elements.
   */
  public ILcdEarthModelDecoderFactory getModelDecoderFactory() {
    return modelDecoderFactory;
  }

  /**
   * Convenience method that allows a more finely grained customization of the model decoder used to decode this element.
   *
   * @param aModelDecoderFactory the model decoder factory
   */
  public void setModelDecoderFactory(ILcdEarthModelDecoderFactory aModelDecoderFactory) {
    modelDecoderFactory = aModelDecoderFactory;
  }

  /**
   * @return the model decoder factory to use when creating models for clip sources.
   */
  public ILcdEarthModelDecoderFactory getClipModelDecoderFactory() {
    return clipModelDecoderFactory;
  }

  /**
   * Convenience method that allows a more finely grained customization of the model decoder used to decode clippings sources for this element.
   * When set, this factory is used even if a clip decoder was defined on the asset itself.
   *
   * @param aClipModelDecoderFactory the clip model decoder factory
   */
  public void setClipModelDecoderFactory(ILcdEarthModelDecoderFactory aClipModelDecoderFactory) {
    clipModelDecoderFactory = aClipModelDecoderFactory;
  }

  /**
   * @return the layer factory used to create the layers from the models in the input elements
   */
  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return layerFactory;
  }

  /**
   * @return the delegating TLcdEarthGXYViewTileSet
   */
  public TLcdEarthGXYViewTileSet getGXYViewTileSet() {
    return gxyViewTileSet;
  }

  @Override
  public boolean canAddElement(E aAsset) {
    return super.canAddElement(aAsset) && aAsset.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.IMAGE;
  }

  /**
   * Handles exceptions that happen when painting into a tile view. This class will blacklist the source of the exception,
   * and call super.
   */
  @Override
  protected void handleException(E aAsset, int aLevel, long aX, long aY,
                                 Exception aException, Set<E> aBlacklist) throws IOException {
    // Paint failures carry the layer that failed, so the asset owning that layer is blacklisted
    // instead of aAsset, using the wrapped cause.
    if (aException instanceof TLcdEarthGXYViewTileSet.PaintException) {
      TLcdEarthGXYViewTileSet.PaintException paintException = (TLcdEarthGXYViewTileSet.PaintException) aException;
      // Blacklist the asset that provided the layer when it threw an exception
      ILcdGXYLayer layer = paintException.getLayer();
      super.handleException(getElement(layer), aLevel, aX, aY, (Exception) paintException.getCause(), aBlacklist);
    } else {
      super.handleException(aAsset, aLevel, aX, aY, aException, aBlacklist);
    }
  }

  @Override
  protected Comparator<E> getElementComparator() {
    return new EarthAssetComparator<E>();
  }

  @Override
  protected void setElementsToDelegate(SortedSet<E> aElements, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) throws IOException {
    // The delegate view is rebuilt for every tile request, so layers left over from the previous
    // tile's assets must go first.
    getGXYViewTileSet().removeAllLayers();
    // Add all layers!
    for (E element : aElements) {
      ILcdGXYLayer value = (ILcdGXYLayer) getElementValue(element);
      // Assets whose model could not be created have a null value and are skipped.
      if (value != null) {
        getGXYViewTileSet().addGXYLayer(value);
      }
    }
  }

  @Override
  protected ILcdGXYLayer createElementValue(E aAsset) throws IOException {
    ILcdModel model = createModel(aAsset, modelDecoderFactory);
    if (model != null) {
      return createLayer(aAsset, model);
    }
    return null;
  }

  /**
   * Fails with IllegalArgumentException instead of returning null when the factory yields no
   * layer, so the failure surfaces through the exception handling.
   */
  protected ILcdGXYLayer createLayer(E aAsset, ILcdModel aModel) throws IOException {
    ILcdGXYLayer layer = layerFactory.createGXYLayer(aModel);
    if (layer == null) {
      throw new IllegalArgumentException("No layer factory for: " + aAsset.getSourceName());
    }
    if (aAsset instanceof TLcdEarthClippedRasterAsset) {
      TLcdEarthClippedRasterAsset clippedAsset = (TLcdEarthClippedRasterAsset) aAsset;
      clipLayer(layer, clippedAsset.getClipSource(), clippedAsset.getClipModelDecoder());
    }
    return layer;
  }

  protected void clipLayer(ILcdGXYLayer aLayer, String aClipSourceName, ILcdModelDecoder aClipModelDecoder) throws IOException {
    if (aClipSourceName == null) {
      return;
    }

    ILcdModelDecoder clipModelDecoder;
    // A factory set on this tile set takes precedence over the decoder on the asset.
    if (clipModelDecoderFactory != null) {
      clipModelDecoder = clipModelDecoderFactory.createModelDecoder(aClipSourceName, null);
    } else {
      clipModelDecoder = aClipModelDecoder;
    }
    if (clipModelDecoder == null) {
      throw new IllegalArgumentException("No model decoder for: " + aClipSourceName);
    }

    if (fLogger.isDebugEnabled()) {
      fLogger.debug("Decoding [" + aClipSourceName + "]");
    }
    ILcdModel clipModel;
    // Decoding is serialized on the decoder instance, since one decoder may be shared by several
    // assets and threads.
    synchronized (clipModelDecoder) {
      clipModel = clipModelDecoder.decode(aClipSourceName);
    }

    // An empty clip model installs no wrapper, so the layer is left unclipped rather than hidden.
    if (hasClipElements(aLayer, clipModel)) {
      clipLayer(aLayer, clipModel);
    }
  }

  private boolean hasClipElements(ILcdGXYLayer aLayer, ILcdModel aClipModel) {
    return aClipModel.elements().hasMoreElements();
  }

  /**
   * Wraps painters recursively. A layer that is both a TLcdGXYLayer and a tree node gets its own
   * wrapper and also has its children visited. A list that is also a tree node can have its
   * sub-layers wrapped twice.
   */
  protected void clipLayer(ILcdGXYLayer aLayer, ILcdModel aClipModel) {
    if (aLayer instanceof TLcdGXYLayer) {
      TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;
      ILcdGXYPainterProvider painterProvider = layer.getGXYPainterProvider();
      layer.setGXYPainterProvider(new TLcdGXYClippingPainterWrapper(painterProvider, aClipModel));
    } else if (aLayer instanceof ILcdGXYLayerList) {
      ILcdGXYLayerList list = (ILcdGXYLayerList) aLayer;
      for (int i = 0; i < list.getSubGXYLayerCount(); i++) {
        clipLayer(list.getSubGXYLayer(i), aClipModel);
      }
    } else {
      fLogger.error("Can't install TLcdGXYClippingPainterWrapper on " + aLayer.getClass().getName());
    }

    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode treeNode = (ILcdLayerTreeNode) aLayer;
      Enumeration layers = treeNode.layers();
      while (layers.hasMoreElements()) {
        clipLayer((ILcdGXYLayer) layers.nextElement(), aClipModel);
      }
    }
  }

  @Override
  protected void disposeElementValue(E aAsset, Object aElementValue) {
    if (aElementValue != null) {
      // The layer holds the model, so disposing through it releases the decoded model and its
      // elements.
      ILcdModel model = ((ILcdGXYLayer) aElementValue).getModel();
      disposeModel(model);
    }
  }

  protected void disposeModel(ILcdModel aModel) {
    TLinRasterUtil.disposeModelAndElements(aModel);
  }
}
