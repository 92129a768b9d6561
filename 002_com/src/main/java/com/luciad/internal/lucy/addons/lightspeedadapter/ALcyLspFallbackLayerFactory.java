package com.luciad.internal.lucy.addons.lightspeedadapter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Layer factory that uses the layer created by the registered Lightspeed layer factories when it is acceptable, and a
 * fallback layer otherwise. Layers created while checking {@link #canCreateLayers} are cached for {@link #createLayer}.
 */
public abstract class ALcyLspFallbackLayerFactory extends ALspSingleLayerFactory {

  /**
   * Kept per factory instance and weakly keyed by model, so each factory only reuses layers it built
   * itself and an entry goes away with its model; soft values may also be cleared under memory pressure.
   */
  private final Map<ILcdModel, SoftReference<ILspLayer>> layerCache = new WeakHashMap<>();

  private final TLcyLspCompositeLayerFactory compositeFactory;
  private final ILcyLucyEnv lucyEnv;
  /**
   * Set while a native or fallback layer is being built, so that a nested canCreateLayers call on
   * this factory returns false instead of recursing.
   */
  private boolean creating = false;

  protected ALcyLspFallbackLayerFactory(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
    compositeFactory = new TLcyLspCompositeLayerFactory(lucyEnv);
  }

  /**
   * Uses and removes any layer cached by an earlier canCreateLayers check, so a cached layer is
   * handed out at most once.
   */
  public final ILspLayer createLayer(ILcdModel model) {
    return createLayerTree(model, false);
  }

  /**
   * Returns null when a composite model's layer is not a composite layer or any child cannot get a
   * layer, so the whole tree is rejected rather than left partly filled.
   */
  private ILspLayer createLayerTree(ILcdModel model, boolean fromCache) {
    ILspLayer layer = getCachedLayer(model, fromCache);
    if (layer != null && layer.getModel() instanceof ILcdModelTreeNode) {
      // Composite layer: make sure the child layers are created.
      // If no subtree can be created for this model, throw it back up: don't add
      // invalid children.
      ILcdModelTreeNode compositeModel = (ILcdModelTreeNode) layer.getModel();
      if (!(layer instanceof ILcdLayerTreeNode)) {
        return null;
      }
      ILcdLayerTreeNode compositeLayer = (ILcdLayerTreeNode) layer;

      // Children are rebuilt from the model each time so a cached composite layer never keeps
      // stale or duplicate children.
      compositeLayer.removeAllLayers();
      int modelCount = compositeModel.modelCount();
      for (int i = 0; i < modelCount; i++) {
        ILcdModel childModel = compositeModel.getModel(i);
        ILspLayer childLayer = createLayerTree(childModel, fromCache);
        if (childLayer == null) {
          return null;
        }
        compositeLayer.l(childLayer);
      }
    }
    return layer;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  @Override
  public final boolean canCreateLayers(ILcdModel model) {
    // Builds the layer tree and caches it, so a following createLayer can reuse the work.
    return !creating && createLayerTree(model, true) != null;
  }

  private ILspLayer getCachedLayer(ILcdModel model, boolean useCache) {
    ILspLayer cachedLayer = null;
    // With useCache false the entry is removed, so the returned layer is not handed out again.
    SoftReference<ILspLayer> ref = useCache ? layerCache.get(model) : layerCache.remove(model);
    if (ref != null) {
      cachedLayer = ref.get();
    }

    if (cachedLayer == null) {
      cachedLayer = createLayerOrFallback(model);
      if (useCache) {
        layerCache.put(model, new SoftReference<>(cachedLayer));
      }
    }
    return cachedLayer;
  }

  private ILspLayer createLayerOrFallback(ILcdModel model) {
    // The previous flag is restored rather than reset to false, so nested calls keep the outer
    // call's state.
    boolean wasCreating = creating;
    creating = true;
    try {
      ILspLayer fpntLayer = createNativeLayer(model);
      if (isAcceptable(fpntLayer)) {
        return fpntLayer;
      } else {
        return createFallbackLayer(model);
      }
    } finally {
      creating = wasCreating;
    }
  }

  protected abstract ILspLayer createFallbackLayer(ILcdModel model);

  protected abstract boolean isAcceptable(ILspLayer newLayer);

  /**
   * Only a single native layer counts; none, or more than one, yields null, which isAcceptable
   * then has to deal with.
   */
  private ILspLayer createNativeLayer(ILcdModel model) {
    if (compositeFactory.canCreateLayers(model)) {
      Collection<ILspLayer> layers = compositeFactory.createLayers(model);
      if (layers != null && !layers.isEmpty()) {
        Iterator<ILspLayer> it = layers.iterator();
        ILspLayer result = it.next();
        if (it.hasNext()) {
          return null;
        }
        return result;
      }
    }
    return null;
  }
}
