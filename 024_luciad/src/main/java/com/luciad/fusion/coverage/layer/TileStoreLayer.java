/*
 * A layer over a DelegatingTileStoreModel that gives each registered view its own TileStoreModel.
 * That model is wrapped in a TileSelectionUpdater and stored in the view setup's properties under
 * a private key. Registering a view creates this context once and installs a culling factory bound
 * to the new model. Lookups, object resolution and queries then go through the per-view model, and
 * unregistering removes the context.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.fusion.tilestore.descriptor.LevelType;
import com.luciad.internal.fusion.filter.ScaleDenominatorFilter;
import com.luciad.internal.fusion.tilestore.cache.DelegatingTileStoreModel;
import com.luciad.internal.view.render.context.LayerSnapshot;
import com.luciad.internal.view.render.context.PaintContext;
import com.luciad.internal.view.render.grouping.PaintGroupingRegistry;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.PropertyMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.LspView;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.query.ViewQuery;
import com.luciad.view.lightspeed.layer.LspLayerBase;

class TileStoreLayer extends LspLayerBase {

  private static final double LABEL_MARGIN = 20;

  private static final long CACHE_TIMEOUT_MS = 1000L;

  static final Logger LOGGER = LoggerFactory.getLogger(CoverageLayerBuilder.class);

  /**
   * A private key object that also serves as the monitor guarding creation and lookup of per-view
   * updaters, so two layers never share an entry.
   */
  private final Object viewContextKey = new Object();

  LevelType detailLevel;

  /**
   * May be null; when set, ModelCullingStrategy reports scale denominators to it on structural
   * model changes.
   */
  ScaleDenominatorFilter statisticsSink = null;

  public TileStoreLayer(ILcdModel model, String label) {
    super(model, label);
  }

  public void setDetailLevel(LevelType type) {
    this.detailLevel = type;
  }

  TileStoreModel getTileStoreModel(LspView view) {
    TileSelectionUpdater viewContext = getViewContext(view);
    // Null when the view was never registered or has been unregistered.
    if (viewContext == null) {
      LOGGER.debug("View context is null for " + this);
      return null;
    }
    return viewContext.getTarget(); // find model for this view
  }

  public void setStatisticsSink(ScaleDenominatorFilter statisticsSink) {
    this.statisticsSink = statisticsSink;
  }

  Object resolveObject(Object o, LspView view) {
    TileStoreModel model = getTileStoreModel(view);
    // Objects are resolved against the per-view model; without one, every object resolves to null.
    return model == null ? null : model.resolveFeature(o);
  }

  @Override
  public void registerView(LspView view) {
    PropertyMap vsProperties = view.getSetup().getProperties();
    // only create the updater if it is not present yet
    synchronized (viewContextKey) {
      // The check and the put both run under the lock, so concurrent registrations of one view
      // create only one updater.
      if (vsProperties.get(viewContextKey) == null) {
        TileSelectionUpdater tileUpdater = createViewContext(view);
        vsProperties.put(viewContextKey, tileUpdater);
      }
    }

    // The view context is in place before the base class registers the view.
    super.registerView(view);
  }

  @Override
  public void unregisterView(LspView view) {
    // After removal, lookups for this view return null.
    view.getSetup().getProperties().remove(viewContextKey);
    super.unregisterView(view);
  }

  @Override
  public <T> T query(ViewQuery<T> request, RenderContext renderContext) {
    // The context is rewritten to target the per-view model before the base class handles the
    // query.
    return super.query(request, wrapQueryRequest(renderContext));
  }

  private TileSelectionUpdater createViewContext(LspView view) {
    // Each new view context gets a fresh model for its view, and a culling factory bound to that
    // model is registered for this layer.
    TileStoreModel model = new TileStoreModel((DelegatingTileStoreModel) getModel(), view);

    // Replace the default paint grouping strategy factory by one that reacts to changes of the tile model
    PaintGroupingRegistry.getInstance().setPaintGroupingStrategyFactory(this, new CullingStrategyFactory(this, model));

    return new TileSelectionUpdater(this, view, model);
  }

  final TileSelectionUpdater getViewContext(LspView view) {
    PropertyMap properties = view.getSetup().getProperties();
    final TileSelectionUpdater tileSelectionUpdater = (TileSelectionUpdater) properties.get(viewContextKey);
    // A lock-free fast path; on a miss the map is read again under the lock that registerView
    // holds, so an entry put during a concurrent registration is found once that finishes.
    if (tileSelectionUpdater != null) {
      return tileSelectionUpdater;
    }
    synchronized (viewContextKey) {
      return (TileSelectionUpdater) properties.get(viewContextKey);
    }
  }

  private static RenderContext wrapQueryRequest(RenderContext renderContext) {
    // A paint context gets a copy of its layer snapshot whose model is the per-view
    // TileStoreModel, keeping the transformation and model reference; any other context is wrapped
    // in a TileLayerView.
    if (renderContext instanceof PaintContext pc) {
      LayerSnapshot layerSnapshot = pc.getLayerSnapshot();
      TileStoreLayer layer = (TileStoreLayer) layerSnapshot.getLayer();
      // The model slot is null if the view has no context.
      LayerSnapshot snapshot = new LayerSnapshot(layer, layer.getTileStoreModel(pc.getView()), layerSnapshot.getTransformation(), layerSnapshot.getModelReference());
      return PaintContext.create(pc.getRenderTarget(), snapshot, pc.getOptions());
    } else {
      return new TileLayerView(renderContext);
    }
  }

}
