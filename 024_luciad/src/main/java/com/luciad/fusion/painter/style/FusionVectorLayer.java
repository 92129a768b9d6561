package com.luciad.fusion.painter.style;

import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.internal.fusion.client.styling2.TileCoverage;
import com.luciad.internal.fusion.client.styling2.TileStyles;
import com.luciad.internal.fusion.filter.ScaleDenominatorFilter;
import com.luciad.internal.fusion.support.OptionalComponents;
import com.luciad.internal.fusion.tilestore.cache.TileFeature;
import com.luciad.internal.fusion.tilestore.cache.TileStore;
import com.luciad.internal.fusion.tilestore.cache.TileStoreFactory;
import com.luciad.internal.fusion.tilestore.cache.TileStoreModel;
import com.luciad.internal.view.ViewTasks;
import com.luciad.internal.view.gxy.GXYInteractionUtil;
import com.luciad.internal.view.gxy.providers.PainterProviderWrapper;
import com.luciad.internal.view.gxy.providers.SingleLabelPainterProvider;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.NoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.MapScale;
import com.luciad.view.MapScaleType;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.GXYEditorProvider;
import com.luciad.view.gxy.GXYExpressionLabelPainter;
import com.luciad.view.gxy.GXYLabelEditorProvider;
import com.luciad.view.gxy.GXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.GXYPenKind;
import com.luciad.view.gxy.GXYPens;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A convenience class for displaying a LuciadFusion Vector Tile Store.
 */
@Deprecated
public class FusionVectorLayer extends ILcdGXYLayer {

  /**
   * Package-visible so RetrievalListener can report failed retrievals through it.
   */
  static final Logger LOG = LoggerFactory.getLogger(FusionVectorLayer.class);

  // Factories for each model
  private static final LayerFactoryMatcher primaryFactory = new ModelPainterProvider();
  /**
   * Accepts every model, which makes it the fallback that addPainters always adds last.
   */
  private static final LayerFactoryMatcher defaultFactory = new DefaultLayerFactory();

  // Model adaptation, for presentation as a bounds indexed model
  private final ModelAdapter modelAdapter = new ModelAdapter(this);

  // Whether tile data may be requested asynchronously
  boolean asynchronousTileRequest = true;

  // Whether the view is refreshed when new feature data arrives
  private boolean featureUpdatesEnabled = true;

  // The view that is using this layer, this layer will emit update requests to this view
  private WeakReference<ILcdGXYView> viewReference = null;

  // Feature cache of the current model, created on the first interaction with a view
  TileStore cachedFeatures = null;

  /**
   * The delegate of the TileStoreModel, set in setModel. It is null only while the model is null.
   */
  TileStoreFactory vectorModel;

  /**
   * Read only when the feature cache is created. A change takes effect only after setModel with a
   * different model discards the cache.
   */
  boolean interactive = false;

  // Set right before applyOnInteract or paint are called, and set to null when these calls end
  ILcdGXYView activeView = null;
  /**
   * Null when TileStyles gives no painter for the model. ModelFilterWrapper is created only while
   * this is non-null.
   */
  ScaleDenominatorFilter filter;

  /**
   * Create a layer using <code>model</code> as source for content and styling.
   *
   * @param model A model that contains vector data for LuciadFusion
   * @param label The label associated with this layer, used for display.
   */
  public FusionVectorLayer(ILcdModel model, String label) {
    // With no matchers, only the primary factory (when available and accepting) and the default
    // factory contribute painters.
    this(model, label, new LayerFactoryMatcher[0]);
  }

  /**
   * Create a layer using <code>model</code> as source for content, styling,
   * and labeling. Each of the given matchers that accepts the model contributes
   * a painter factory; a default factory is always added last.
   *
   * @param model           A model that contains vector data for LuciadFusion
   * @param label           The label associated with this layer, used for display.
   * @param painterProvider An optional set of matchers which can provide painters for this model.
   */
  public FusionVectorLayer(ILcdModel model, String label, LayerFactoryMatcher... painterProvider) {
    super(label);
    // Runs first so that vectorModel, filter and the cache reset are in place. It throws
    // IllegalArgumentException for a model that is not a vector Tile Store model.
    setModel(model);
    setMinimumObjectSizeForPainting(0);
    setEditable(false);
    setGXYPen(GXYPens.createPen(model.getModelReference(), GXYPenKind.DEFAULT));
    // Order matters: a non-null coverage provider below replaces both the painters from
    // addPainters and the label painter from applyLabels.
    addPainters(model, painterProvider);
    applyLabels(model);
    // Label painters are configured but stay off until labeling is enabled.
    setLabeled(false);
    VectorCoverageMetadata tileModel = getTileModel(model);
    ILcdGXYPainterProvider coverage = TileCoverage.createGxyPainter(tileModel, model);
    if (coverage != null) {
      setGXYPainterProvider(coverage);
      // The cast requires the coverage provider to also implement GXYLabelPainterProvider.
      setGXYLabelPainterProvider((GXYLabelPainterProvider) coverage);
    }
    setIcon(TileStyles.LABEL_STYLE);
  }

  private VectorCoverageMetadata getTileModel(ILcdModel model) {
    PyramidModel pyramidModel = TileCoverage.findCoverageMetadata(model);
    // Any other pyramid model type, or none at all, yields null.
    return pyramidModel instanceof VectorCoverageMetadata ? (VectorCoverageMetadata) pyramidModel : null;
  }

  private void applyLabels(ILcdModel model) {
    String[] labelPropertyNames = TileStyles.getStringPropertyNames(model);
    // With no string properties, no label painter is installed here.
    if (labelPropertyNames.length > 0) {
      GXYExpressionLabelPainter style = new GXYExpressionLabelPainter();
      style.setHaloEnabled(true);
      style.setHaloThickness(2);
      style.setForeground(TileStyles.ACCENT_COLOR);
      style.setHaloColor(TileStyles.BACKGROUND_COLOR);
      style.setSelectionColor(TileStyles.WARNING_COLOR);
      style.setExpressions(labelPropertyNames);
      setGXYLabelPainterProvider(new SingleLabelPainterProvider(style));
    }
  }

  private void addPainters(ILcdModel model, LayerFactoryMatcher ...painterProvider) {
    List providers = new ArrayList<>();
    // The primary factory is considered only when the VPF component is available, and it is placed
    // first in the list.
    if (OptionalComponents.VPF_AVAILABLE && primaryFactory.accepts(model)) {
      providers.add(new CachingPainterProvider(primaryFactory.createFactory(model)));
    }
    for (LayerFactoryMatcher provider : painterProvider) {
      if (provider.accepts(model)) {
        LayerPainterFactory factory = provider.createFactory(model);
        providers.add(new CachingPainterProvider(factory));
      }
    }
    // Added last so every model has at least one provider after the primary factory and the
    // accepting caller matchers.
    providers.add(new CachingPainterProvider(defaultFactory.createFactory(model)));
    setGXYPainterProvider((ILcdGXYPainterProvider) new PainterProviderWrapper(new CompositePainterProvider(providers)));
  }

  /**
   * Sets whether interactive data is requested. The setting is used when the feature cache is created.
   *
   * @param interactive Whether interactive data will be requested.
   */
  @Deprecated
  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }

  @Deprecated
  public boolean isInteractive() {
    return interactive;
  }

  /**
   * Resets this layer to display data provided by <code>model</code>. The feature cache
   * and the remembered view are discarded.
   *
   * @param model A model that contains vector data for LuciadFusion
   * @throws IllegalArgumentException when <code>model</code> is not a LuciadFusion tile store vector model.
   */
  @Override
  public void setModel(ILcdModel model) {
    // Setting the same model again keeps the cache and the view reference. A different model,
    // including null, resets both.
    if (model != getModel()) {
      vectorModel = getVectorModel(model);
      viewReference = null;
      cachedFeatures = null;
      // Each model gets its own filter. The listener deselects objects that the filter stops
      // accepting.
      filter = TileStyles.createPainter(model, getTileModel(model));
      if (filter != null) {
        filter.addChangeListener(new SelectionFilterListener(this));
      }
      super.setModel(model);
    }
  }

  private TileStoreFactory getVectorModel(ILcdModel model) {
    if (model == null) {
      return null;
    }
    // Checked in two steps so the two failure messages tell a wrong model type apart from a
    // non-vector Tile Store model.
    if (!(model instanceof TileStoreModel)) {
      throw new IllegalArgumentException("Not a LuciadFusion Tile Store model");
    }
    BoundsIndexedModel delegate = ((TileStoreModel) model).getDelegate();
    if (!(delegate instanceof TileStoreFactory)) {
      throw new IllegalArgumentException("Not a LuciadFusion Tile Store vector model");
    }
    return (TileStoreFactory) delegate;
  }

  /**
   * Resolves an object in the feature cache.
   * <p/>
   * Cache features are looked up by id in the current cache; other objects are returned as is.
   *
   * @param candidate original content.
   * @return null or object within cache.
   */
  public Object resolveFeature(Object candidate) {
    if (candidate instanceof TileFeature) {
      // A local copy ensures the null check and the lookup see the same cache even if setModel
      // resets the field meanwhile.
      TileStore cache = cachedFeatures;
      // Yields null before the first interaction creates a cache, and after setModel has discarded
      // it.
      return cache == null ? null : cache.getTile(((TileFeature) candidate).getId());
    } else {
      return candidate;
    }
  }

  /**
   * Whether content retrieval may be asynchronous. When allowed, missing content is retrieved
   * in the background and the view is refreshed when it arrives; otherwise retrieval blocks.
   * By default asynchronous retrieval is allowed.
   *
   * @return Whether asynchronous retrieval is allowed
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return asynchronousTileRequest;
  }

  /**
   * @see #isAsynchronousTileRequestAllowed()
   */
  public void setAsynchronousTileRequestAllowed(boolean allowed) {
    asynchronousTileRequest = allowed;
  }

  public boolean isFeatureUpdatesEnabled() {
    return featureUpdatesEnabled;
  }

  public void setFeatureUpdatesEnabled(boolean allowed) {
    this.featureUpdatesEnabled = allowed;
  }

  /**
   * When bit 1 of <code>boundsDescriptor</code> is set, returns the model bounds transformed
   * into view coordinates.
   */
  @Override
  public ILcdBounds getBounds(int boundsDescriptor, ILcdGXYView view) throws NoBoundsException {
    // Only bit 1 is handled here. The model bounds go from model to world to view coordinates, and
    // every other descriptor is left to GXYLayer.
    if ((boundsDescriptor & 1) != 0) {
      ILcdBounds modelBounds = vectorModel.getBounds();
      GXYContext gxyView = new GXYContext(view, this);
      TLcdXYBounds viewBoundsInModelBounds = new TLcdXYBounds();
      TLcdXYBounds viewBounds = new TLcdXYBounds();
      gxyView.getModelToWorldTransformation().toWorldBounds(modelBounds, viewBoundsInModelBounds);
      gxyView.getWorldToViewTransformation().toViewBounds(viewBoundsInModelBounds, viewBounds);
      return viewBounds;
    } else {
      return super.getBounds(boundsDescriptor, view);
    }
  }

  /**
   * Applies <code>parentFilter</code> on the objects that interact with the given view rectangle,
   * using the model adapter and the layer's filter.
   */
  public int applyOnInteract(com.luciad.util.Function parentFilter, Rectangle originalViewRect, boolean fullMatching, ILcdGXYView view) {
    // The view rectangle is resolved against the model adapter, so only features already in the
    // feature cache can match.
    return GXYInteractionUtil.applyOnInteract(wrapFilter(parentFilter), originalViewRect, new GXYContext(view, this),
            fullMatching, modelAdapter, 1, getMinimumObjectSizeForPainting(), getFilter(), getModelQueryConfiguration());
  }

  @Override
  public void paint(Graphics graphics, int mode, ILcdGXYView view) {
    try {
      // Records the view only when mode has bit 4 set. The finally block clears it, so activeView
      // is non-null only during this call.
      setActiveView(mode, view);
      if (filter != null) {
        MapScale hint = view.getMapScale(MapScaleType.DEFAULT);
        // The view scale is rounded to a whole denominator, e.g. 12499.6 becomes 12500.
        filter.setScaleDenominator((int) Math.round(hint.getValue()));
      }
      super.paint(graphics, mode, view);
    } finally {
      clearActiveView();
    }
  }

  private com.luciad.util.Function wrapFilter(com.luciad.util.Function parentFilter) {
    // Without a filter, the parent function is passed on unwrapped. ModelFilterWrapper
    // dereferences owner.filter, so it must not be created while filter is null.
    return filter == null ? parentFilter : new ModelFilterWrapper(this, parentFilter);
  }

  @Override
  public int applyOnInteract(com.luciad.util.Function parentFilter, Graphics graphics, int mode, ILcdGXYView view) {
    try {
      setActiveView(mode, view);
      return super.applyOnInteract(wrapFilter(parentFilter), graphics, mode, view);
    } finally {
      clearActiveView();
    }
  }

  @Override
  public int applyOnInteractLabels(com.luciad.util.Function parentFilter, Graphics graphics, int mode, ILcdGXYView view) {
    try {
      setActiveView(mode, view);
      // Label interaction passes the parent filter unwrapped, unlike the object interaction
      // overloads.
      return super.applyOnInteractLabels(parentFilter, graphics, mode, view);
    } finally {
      clearActiveView();
    }
  }

  private void setActiveView(int mode, ILcdGXYView activeView) {
    // Other modes leave activeView null, so ModelAdapter requests no data during them and only
    // visits cached features.
    if ((mode & 4) != 0) {
      this.activeView = activeView;
    }
  }

  final boolean hasActiveView() {
    return activeView != null;
  }

  final void updateViewReference() {
    // Use the active view to query data
    if (!hasActiveView()) {
      // Valid only between setActiveView and clearActiveView. ModelAdapter checks hasActiveView
      // before calling.
      throw new IllegalStateException("State can not be updated");
    }
    // Only replace the reference when the view changed
    if (getView() != activeView) {
      // Held weakly so the layer does not keep the view alive. getView returns null once the view
      // has been collected.
      viewReference = new WeakReference<>(activeView);
    }
  }

  private void clearActiveView() {
    activeView = null;
  }

  final void repaintAsync() {
    ILcdGXYView view = getView();
    // No refresh is scheduled when no view was recorded, the view was collected, or feature
    // updates are disabled.
    if (view != null && isFeatureUpdatesEnabled()) {
      ViewTasks.runLater(view, new RefreshTask(this, view));
    }
  }

  private ILcdGXYView getView() {
    return viewReference != null ? viewReference.get() : null;
  }

  // Interacts through the model adapter instead of the given model.
  @Override
  protected int applyOnInteract(com.luciad.util.Function parentFilter, Graphics graphics, int detail, ILcdModel model, ILcdGXYView view) {
    // Substitutes the model adapter for the given model, so interaction goes through the feature
    // cache and the data requests.
    return super.applyOnInteract(wrapFilter(parentFilter), graphics, detail, modelAdapter, view);
  }

  public void setGXYEditorProvider(GXYEditorProvider gxyEditorProvider) {
    // Always throws, so editing is never enabled on this layer.
    throw new UnsupportedOperationException("Editing fusion vector data is not supported");
  }

  @Override
  public void setGXYPainterProvider(ILcdGXYPainterProvider painterProvider) {
    // Every provider is wrapped, including those set in the constructor, so objects are resolved
    // through the feature cache before reaching it.
    super.setGXYPainterProvider(new PainterProviderMap<>(this, painterProvider));
  }

  @Override
  public void setGXYPainterProviderArray(ILcdGXYPainterProvider[] painterProviders) {
    ILcdGXYPainterProvider[] wrapped = new ILcdGXYPainterProvider[painterProviders.length];
    for (int i = 0; i < wrapped.length; i++) {
      // Each element is wrapped on its own and the order is kept.
      wrapped[i] = new PainterProviderMap<>(this, painterProviders[i]);
    }
    super.setGXYPainterProviderArray(wrapped);
  }

  @Override
  public void setGXYLabelPainterProvider(GXYLabelPainterProvider labelPainterProvider) {
    super.setGXYLabelPainterProvider(new LabelPainterProviderMap(this, labelPainterProvider));
  }

  @Override
  public void setGXYLabelEditorProvider(GXYLabelEditorProvider labelEditorProvider) {
    super.setGXYLabelEditorProvider(new LabelEditorProviderMap(this, labelEditorProvider));
  }
}
