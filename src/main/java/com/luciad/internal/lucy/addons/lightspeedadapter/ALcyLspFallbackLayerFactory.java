package com.luciad.internal.lucy.addons.lightspeedadapter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Utility class for a Lightspeed layer factory that creates layers based on the native Lightspeed composite layer factory
 * for the data, or falls back to another (possibly non-native) format.
 */
public abstract class ALcyLspFallbackLayerFactory extends ALspSingleLayerFactory {

  /**
   * Kept per factory instance, so each factory only reuses layers it built itself. Weak keys let a model's entry go once the model is
   * unreachable, and soft values let the cached layer be reclaimed under memory pressure.
   */
  private final Map<ILcdModel, SoftReference<ILspLayer>> layerCache = new WeakHashMap<ILcdModel, SoftReference<ILspLayer>>();

  private final TLcyLspCompositeLayerFactory nativeLayerFactory;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Guards against re-entry: while a layer is being built, canCreateLayers answers false, so a
   * nested query reaching this factory does not recurse.
   */
  private boolean creatingLayer = false;

  /**
   * Creates a new fallback layer factory for the given <code>aLucyEnv</code>
   *
   * @param aLucyEnv the Lucy environment
   */
  protected ALcyLspFallbackLayerFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    nativeLayerFactory = new TLcyLspCompositeLayerFactory(aLucyEnv);
  }

  /**
   * Creates the layer for the given <code>model</code>. First, this method will try to build a native Lightspeed layer with the aid of the
   * {@link TLcyLspCompositeLayerFactory composite layer factory}. If that results in exactly one acceptable layer, then that layer is returned.
   * Otherwise, the {@link #createFallbackLayer(ILcdModel) fallback layer factory} is consulted.
   *
   * @param aModel the model for which a layer needs to be built
   * @return the created layer, or <code>null</code> if nothing can be created
   * @see #createFallbackLayer(ILcdModel)
   */
  @Override
  public final ILspLayer createLayer(ILcdModel aModel) {
    return createLayerTree(aModel, false);
  }

  /**
   * Builds the layer for aModel and, for tree models, rebuilds its children from the child models
   * in order. Returns null if the node layer is not a layer tree node or if any child yields null,
   * so a partial tree is never returned.
   */
  private ILspLayer createLayerTree(ILcdModel aModel, boolean aOKToReuseLayerLaterOn) {
    ILspLayer layer = getOrCreateLayer(aModel, aOKToReuseLayerLaterOn);
    if (layer == null || !(layer.getModel() instanceof ILcdModelTreeNode)) {
      return layer;
    }

    ILcdModelTreeNode modelTreeNode = (ILcdModelTreeNode) layer.getModel();
    if (!(layer instanceof ILcdLayerTreeNode)) {
      return null;
    }

    ILcdLayerTreeNode layerTreeNode = (ILcdLayerTreeNode) layer;
    // Drops any children left from a cached or earlier build before the children are added again.
    layerTreeNode.removeAllLayers();
    int count = modelTreeNode.modelCount();
    for (int i = 0; i < count; i++) {
      ILcdModel childModel = modelTreeNode.getModel(i);
      ILspLayer childLayerStructure = createLayerTree(childModel, aOKToReuseLayerLaterOn);
      if (childLayerStructure == null) {
        return null;
      }
      layerTreeNode.addLayer(childLayerStructure);
    }

    return layer;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Creates and caches the layer as a side effect, so a following createLayer for the same model
   * can take it from the cache instead of building it twice.
   */
  @Override
  public final boolean canCreateLayers(ILcdModel aModel) {
    return !creatingLayer && createLayerTree(aModel, true) != null;
  }

  private ILspLayer getOrCreateLayer(ILcdModel aModel, boolean aReuseOK) {
    ILspLayer layer = null;
    // A probe (reuse allowed) keeps the cache entry, while a real creation removes it, so a layer
    // handed out to a caller is never handed out again.
    SoftReference<ILspLayer> layerRef = aReuseOK ? layerCache.get(aModel) : layerCache.remove(aModel);
    if (layerRef != null) {
      layer = layerRef.get();
    }

    if (layer == null) {
      layer = createLayerWithFallback(aModel);
      if (aReuseOK) {
        layerCache.put(aModel, new SoftReference<ILspLayer>(layer));
      }
    }
    return layer;
  }

  private ILspLayer createLayerWithFallback(ILcdModel aModel) {
    // Saves and restores the previous flag instead of resetting it to false, so nested calls keep
    // it set until the outermost one ends.
    boolean active = creatingLayer;
    creatingLayer = true;
    try {
      ILspLayer nativeLightspeedLayer = createNativeLayer(aModel);
      return isNativeLayerAcceptable(nativeLightspeedLayer) ? nativeLightspeedLayer : createFallbackLayer(aModel);
    }
    finally {
      creatingLayer = active;
    }
  }

  /**
   * Implements this method to create a fallback layer for the given model. This fallback layer factory will be used when no native Lightspeed layer
   * can be created, or when the native layer is not acceptable.
   *
   * @param aModel the model to create a layer from
   * @return The created layer, or <code>null</code> if nothing can be created
   */
  protected abstract ILspLayer createFallbackLayer(ILcdModel aModel);

  /**
   * Implements this method to check whether the given native Lightspeed layer may actually be used. If this method returns <code>false</code>,
   * an alternative (non-native) layer will be created.
   *
   * @param aLayer The native layer, possibly <code>null</code>
   * @return <code>true</code> if the layer can be used, <code>false</code> if an alternative layer should be created
   */
  protected abstract boolean isNativeLayerAcceptable(ILspLayer aLayer);

  /**
   * Returns a layer only when the composite factory produces exactly one. Zero, null or several
   * layers give null.
   */
  private ILspLayer createNativeLayer(ILcdModel aModel) {
    if (nativeLayerFactory.canCreateLayers(aModel)) {
      Collection<ILspLayer> layers = nativeLayerFactory.createLayers(aModel);
      if (layers == null || layers.isEmpty()) {
        return null;
      }

      Iterator<ILspLayer> layerIterator = layers.iterator();
      ILspLayer result = layerIterator.next();
      return layerIterator.hasNext() ? null : result;
    }
    else {
      return null;
    }
  }
}
