/*
 * Shows features from a tile-store vector model in a GXY view, without enumerating that model
 * directly. All object queries go through the inner ViewBoundsModel. During a paint or interaction
 * call that marks a paint view, it refreshes a session context for the visible area and then
 * iterates the context's features. Every painter, label painter and label editor provider set on
 * the layer is wrapped, so it is asked about the geometry that the session context holds for a
 * feature rather than about the feature itself. The layer must mark the paint view before
 * delegating to the superclass and clear it in a finally block, because that field is the only way
 * ViewBoundsModel knows it may fetch tiles. When tiles arrive asynchronously, the view stored in
 * viewRef is invalidated on its paint thread.
 */
package com.luciad.fusion.client.view.gxy;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.fusion.client.view.TLinFusionLayerUtil;
import com.luciad.internal.fusion.client.view.TLinSLDFeatureTypeStyleUtil;
import com.luciad.internal.fusion.tilestore.model.ILinFeatureGeometry;
import com.luciad.internal.fusion.tilestore.model.ILinMultileveledTiledVectorFeature;
import com.luciad.internal.fusion.tilestore.model.ILinTiledVectorDataModel;
import com.luciad.internal.fusion.tilestore.model.ILinVectorSessionContext;
import com.luciad.internal.fusion.tilestore.model.ILinVectorSessionContextDelta;
import com.luciad.internal.fusion.tilestore.model.TLinTileStoreModel;
import com.luciad.internal.fusion.util.OptionalComponents;
import com.luciad.internal.fusion.view.TLinFusionVectorLayerFilter;
import com.luciad.internal.samples.common.gxy.GXYScaleSupport;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.internal.view.gxy.painter.TLinAntiAliasedLabelPainter;
import com.luciad.internal.view.gxy.painter.TLinAntiAliasedPainter;
import com.luciad.fusion.painter.style.CompositePainterProvider;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.mutable.MutableInt;

/**
 * Vector layer that uses tiled data from a tiled fusion model.
 */
public class TLfnGXYVectorLayer extends TLcdGXYLayer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLfnGXYVectorLayer.class);
  /**
   * Static and shared by all layers; installPainterProviders uses it only when the optional VPF
   * component is present and the factory accepts the model.
   */
  private static final ILfnVectorGXYStyleProviderFactory geoSymStyleProviderFactory = new TLfnGeoSymGXYStyleProviderFactory();
  /**
   * Accepts any model, so installPainterProviders can always append a provider built from it as
   * the last entry.
   */
  private static final ILfnVectorGXYStyleProviderFactory defaultStyleProviderFactory = new ILfnVectorGXYStyleProviderFactory() {
    @Override
    public boolean canCreateStyleProvider(ILcdModel aModel) {
      return true;
    }

    @Override
    public ALfnVectorGXYStyleProvider createStyleProvider(ILcdModel aModel) {
      return TLfnVectorGXYStyleProvider.newBuilder().build();
    }
  };

  /**
   * Delegate of the wrapped TLinTileStoreModel; null only when the layer's model is null.
   */
  private ILinTiledVectorDataModel tiledVectorModel;
  /**
   * Replaces the layer model in interaction queries, so feature iteration comes from the session
   * context and not from the model's own elements.
   */
  private final ViewBoundsModel viewBoundsModel = new ViewBoundsModel();
  private boolean asynchronousTileRequestAllowed = true;
  private boolean repaintViewWhenTileAvailable = true;
  /**
   * View that the layer last painted into, used as the repaint target when tiles arrive; the weak
   * reference does not keep that view reachable.
   */
  private WeakReference<ILcdGXYView> viewRef = null;
  /**
   * Created lazily on the first state update and reset to null whenever setModel installs a
   * different model.
   */
  private ILinVectorSessionContext sessionContext = null;
  private boolean useCoverageScalesAsLevelScales = false;
  /**
   * Non-null only while a paint or applyOnInteract call whose mode has bit value 4 is running;
   * ViewBoundsModel fetches tiles only then.
   */
  private ILcdGXYView paintView = null;
  /**
   * Null when createVectorLayerFilter yields no filter; every use checks for that.
   */
  private TLinFusionVectorLayerFilter vectorLayerFilter;

  /**
   * Constructs a new layer for the given model.
   *
   * @param aModel the model to wrap in a layer.
   * @param aLabel the label for the new layer.
   */
  public TLfnGXYVectorLayer(ILcdModel aModel, String aLabel) {
    // With an empty factory array, only the GeoSym provider (when available) and the default
    // provider are installed.
    this(aModel, aLabel, new ILfnVectorGXYStyleProviderFactory[0]);
  }

  /**
   * Constructs a new layer for the given model. It will be painted using styles
   * obtained from the given style providers.
   *
   * @param aModel                 the model to wrap in a layer.
   * @param aLabel                 the label for the new layer.
   * @param aStyleProviderFactories the factory providers the styles to paint the data.
   */
  public TLfnGXYVectorLayer(ILcdModel aModel,
                            String aLabel,
                            ILfnVectorGXYStyleProviderFactory... aStyleProviderFactories) {
    // setModel runs first, so a model that is not a tile-store vector model fails here with an
    // IllegalArgumentException before any painter is installed.
    super(aLabel);
    setModel(aModel);

    setMinimumObjectSizeForPainting(0);
    setEditable(false);
    setGXYPen(ALcdGXYPen.create(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    // Painter and label providers are set before the SLD check below, so an SLD provider, when
    // present, replaces both of them.
    installPainterProviders(aModel, aStyleProviderFactories);
    installDefaultLabelPainter(aModel);
    // Labels stay off even when a default label painter was installed.
    setLabeled(false);

    ILcdGXYPainterProvider sldPainterProvider =
        TLinSLDFeatureTypeStyleUtil.createSLDPainterProvider(getVectorCoverageMetadata(aModel), aModel);

    // The same object is installed as both painter and label painter provider, so a non-null
    // result must implement both interfaces or the cast fails.
    if (sldPainterProvider != null) {
      setGXYPainterProvider(sldPainterProvider);
      setGXYLabelPainterProvider((ILcdGXYLabelPainterProvider) sldPainterProvider);
    }

    setIcon(TLinFusionLayerUtil.VECTOR_LAYER_ICON);
  }

  /**
   * Yields null when the coverage metadata is absent or is not vector metadata.
   */
  private TLfnVectorCoverageMetadata getVectorCoverageMetadata(ILcdModel aModel) {
    ALfnCoverageMetadata coverageMetadata = TLinSLDFeatureTypeStyleUtil.getCoverageMetadata(aModel);
    return coverageMetadata instanceof TLfnVectorCoverageMetadata ? (TLfnVectorCoverageMetadata) coverageMetadata : null;
  }

  /**
   * Installs a label painter only when the model provides default label expressions; otherwise
   * this step leaves the label painter provider unset.
   */
  private void installDefaultLabelPainter(ILcdModel aModel) {
    String[] defaultLabelPainterExpressions = TLinFusionLayerUtil.getDefaultLabelPainterExpressions(aModel);

    if (defaultLabelPainterExpressions.length > 0) {
      TLcdGXYDataObjectLabelPainter labelPainter = new TLcdGXYDataObjectLabelPainter();
      labelPainter.setHaloEnabled(true);
      labelPainter.setHaloThickness(2);
      labelPainter.setForeground(TLinFusionLayerUtil.DEFAULT_LABEL_COLOR);
      labelPainter.setHaloColor(TLinFusionLayerUtil.DEFAULT_LABEL_HALO_COLOR);
      labelPainter.setSelectionColor(TLinFusionLayerUtil.DEFAULT_LABEL_SELECTED_COLOR);
      labelPainter.setExpressions(defaultLabelPainterExpressions);

      // The call goes through the overridden setGXYLabelPainterProvider, so this painter is also
      // wrapped in a TiledLabelPainterProvider.
      setGXYLabelPainterProvider(new TLinAntiAliasedLabelPainter(labelPainter));
    }
  }

  /**
   * Builds the list in a fixed order: the GeoSym provider, then each accepting caller factory in
   * array order, then the default provider. Factories that reject the model are skipped.
   */
  private void installPainterProviders(ILcdModel aModel, ILfnVectorGXYStyleProviderFactory... aStyleProviderFactories) {
    List<ILcdGXYPainterProvider> painterProviders = new ArrayList<>();

    if (OptionalComponents.vpfAvailable && geoSymStyleProviderFactory.canCreateStyleProvider(aModel)) {
      painterProviders.add(new TLfnVectorGXYPainterProvider(geoSymStyleProviderFactory.createStyleProvider(aModel)));
    }

    for (ILfnVectorGXYStyleProviderFactory styleProviderFactory : aStyleProviderFactories) {
      if (styleProviderFactory.canCreateStyleProvider(aModel)) {
        ALfnVectorGXYStyleProvider styleProvider = styleProviderFactory.createStyleProvider(aModel);
        TLfnVectorGXYPainterProvider painterProvider = new TLfnVectorGXYPainterProvider(styleProvider);
        painterProviders.add(painterProvider);
      }
    }

    // The default style provider always comes last as fallback
    painterProviders.add(new TLfnVectorGXYPainterProvider(defaultStyleProviderFactory.createStyleProvider(aModel)));
    // The composite is wrapped in an anti-aliased painter here, and the overridden
    // setGXYPainterProvider then wraps it once more in a TiledPainterProvider.
    setGXYPainterProvider((ILcdGXYPainterProvider) new TLinAntiAliasedPainter(new CompositePainterProvider(painterProviders)));
  }

  /**
   * Whether the tile coverage metadata provided by this layers data will be used to transform distances
   * between the model and world coordinate systems of this layer.
   * <p>
   * By default, this value equals false.
   *
   * @param aUseCoverageScalesAsLevelScales whether tile coverage metadata will be used.
   */
  public void setUseCoverageScalesAsLevelScales(boolean aUseCoverageScalesAsLevelScales) {
    // Read only when a session context is created, so changing it after the first paint has no
    // effect until a different model resets the context.
    useCoverageScalesAsLevelScales = aUseCoverageScalesAsLevelScales;
  }

  /**
   * Whether the tile coverage metadata provided by this layers data will be used to transform distances
   * between the model and world coordinate systems of this layer.
   *
   * @return whether tile coverage metadata will be used.
   */
  public boolean isUseCoverageScalesAsLevelScales() {
    return useCoverageScalesAsLevelScales;
  }

  @Override
  public void setModel(ILcdModel aModel) {
    // Setting the same model again is a no-op; the filter, view and session state are reset only
    // for a different model.
    if (aModel != getModel()) {
      // This runs first and may throw, so a rejected model leaves every field and the superclass
      // model unchanged.
      tiledVectorModel = toTiledVectorDataModel(aModel);
      // The old view and session context belong to the previous model and are dropped; the next
      // paint recreates them.
      viewRef = null;
      sessionContext = null;
      vectorLayerFilter = TLinFusionLayerUtil
              .createVectorLayerFilter(aModel, getVectorCoverageMetadata(aModel));
      if (vectorLayerFilter != null) {
        // When the filter changes, selected objects that it now rejects are deselected and the
        // layer is invalidated so that the next paint applies the new filter.
        vectorLayerFilter.addChangeListener(new ILcdChangeListener() {
          @Override
          public void stateChanged(TLcdChangeEvent aChangeEvent) {
            //noinspection unchecked
            Enumeration<Object> selected = selectedObjects();
            while (selected.hasMoreElements()) {
              Object object = selected.nextElement();
              // The event source is cast to a filter, so this listener relies on the filter being
              // the event's source.
              if (!((ILcdFilter<Object>) aChangeEvent.getSource()).accept(object)) {
                // Deselections are collected and fired together by the call after the loop.
                selectObject(object, false, 1);
              }
            }
            fireCollectedSelectionChanges();
            invalidate();
          }
        });
      }
      // The superclass model is set last, after the tiled model and filter for it are ready.
      super.setModel(aModel);
    }
  }

  /**
   * A null model yields null; any other model must be a TLinTileStoreModel whose delegate is a
   * tiled vector data model, or an IllegalArgumentException is thrown.
   */
  private ILinTiledVectorDataModel toTiledVectorDataModel(ILcdModel aModel) {
    if (aModel == null) {
      return null;
    }
    if (!(aModel instanceof TLinTileStoreModel)) {
      throw new IllegalArgumentException("Not a LuciadFusion Tile Store model");
    }

    ILcd2DBoundsIndexedModel delegate = ((TLinTileStoreModel) aModel).getDelegate();
    if (!(delegate instanceof ILinTiledVectorDataModel)) {
      throw new IllegalArgumentException("Not a LuciadFusion Tile Store vector model");
    }

    return (ILinTiledVectorDataModel) delegate;
  }

  /**
   * Returns the geometry fetched in the last invocation of <code>applyOnInteract</code>
   * corresponding to the given object, or the object itself if it is not a tiled vector feature.
   *
   * @param aObject an instance that was returned in a previous invocation of applyOnInteract.
   * @return the last fetched tile geometry corresponding to the given aObject or the aObject itself.
   * Null if the geometry is not available anymore.
   */
  public Object getTiledGeometry(Object aObject) {
    // Tiled features are resolved by id against the current session context. The field is read
    // once into a local so that a concurrent reset to null cannot happen between the check and the
    // use.
    if (aObject instanceof ILinMultileveledTiledVectorFeature) {
      ILinVectorSessionContext currentContext = sessionContext;
      if (currentContext != null) {
        ILinMultileveledTiledVectorFeature vectorFeature = (ILinMultileveledTiledVectorFeature) aObject;
        return currentContext.getGeometry(vectorFeature.getId());
      }
      // Null before the first state update or after a model change has cleared the context.
      return null;
    } else {
      // Objects that are not tiled features are passed through unchanged.
      return aObject;
    }
  }

  /**
   * Returns whether the painted model contents must be updated whenever a requested new tile becomes available.
   *
   * @return whether the layer is allowed to update asynchronously.
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return asynchronousTileRequestAllowed;
  }

  /**
   * Sets whether the layer is allowed to update asynchronously.
   * <p>
   * If set to <code>true</code>, the layer will fetch available data immediately, and update
   * once the fetch operation is finished. If set to <code>false</code>, the layer will wait
   * until all data is available. This ensures that the painted model contents are always up to date.
   * <p>
   * By default, asynchronous updating is allowed.
   *
   * @param aAsynchronousTileRequestAllowed whether the layer is allowed to update asynchronously.
   */
  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    // Read on each ViewBoundsModel query, so a change takes effect on the next paint.
    asynchronousTileRequestAllowed = aAsynchronousTileRequestAllowed;
  }

  /**
   * Determines whether the layer will be repainted whenever an asynchronous requested tile becomes available.
   *
   * @return whether the layer automatically updates on asynchronously fetched data.
   */
  public boolean isRepaintViewWhenTileAvailable() {
    return repaintViewWhenTileAvailable;
  }

  /**
   * Sets whether the layer will be repainted whenever an asynchronous requested tile becomes available.
   *
   * @param aRepaintViewWhenTileAvailable whether the view must be automatically repainted.
   */
  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    // Checked each time tile data changes, in invalidateWhenTileAvailable.
    repaintViewWhenTileAvailable = aRepaintViewWhenTileAvailable;
  }

  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    // When bit value 1 is set in aMode, the full tiled-model bounds are mapped from model to world
    // to view coordinates. Any other mode uses the superclass bounds.
    if ((aMode & 1) != 0) {
      ILcdBounds modelBounds = tiledVectorModel.getBounds();
      TLcdGXYContext context = new TLcdGXYContext(aGXYView, this);
      TLcdXYBounds worldBounds = new TLcdXYBounds();
      TLcdXYBounds viewBounds = new TLcdXYBounds();
      context.getModelXYWorldTransformation().modelBounds2worldSFCT(modelBounds, worldBounds);
      context.getGXYViewXYWorldTransformation().worldBounds2viewXYSFCT(worldBounds, viewBounds);
      return viewBounds;
    } else {
      return super.getBounds(aMode, aGXYView);
    }
  }

  /**
   * Goes through the overlap utility and not a paint call, so paintView is not set here.
   * ViewBoundsModel then fetches no tiles and only visits features already in the session context.
   * The caller's function is first wrapped with the vector filter.
   */
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    return TLinGXYLayerUtil.applyOnInteractFromOverlaps(wrapFunctionWithFilter(aFunction),
                                                        aBounds,
                                                        new TLcdGXYContext(aGXYView, this),
                                                        aStrictInteract,
                                                        viewBoundsModel,
                                                        1, getMinimumObjectSizeForPainting(), getFilter(),
                                                        getModelQueryConfiguration());
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    try {
      // paintView has to be set before super.paint, because the painting pass queries
      // ViewBoundsModel, and that class fetches tiles only while paintView is set.
      updatePaintView(aMode, aGXYView);
      if (vectorLayerFilter != null) {
        // The filter's scale denominator is refreshed from the view's current scale on every
        // paint, before any feature is tested against it.
        vectorLayerFilter
                .setScaleDenominator(TLinFusionLayerUtil.mapScaleToScaleDenominator(GXYScaleSupport.getMapProjectionOriginScale(aGXYView, -1)));
      }
      super.paint(aGraphics, aMode, aGXYView);
    } finally {
      // Cleared in finally so that later queries outside a paint, including failed ones, cannot
      // update the session state.
      clearPaintView();
    }
  }

  /**
   * Objects that the filter rejects are skipped with true, so iteration goes on. Accepted objects
   * return the caller's result, which can stop iteration. Without a filter, the function is
   * returned unwrapped.
   */
  private ILcdFunction wrapFunctionWithFilter(final ILcdFunction aFunction) {
    if (vectorLayerFilter == null) {
      return aFunction;
    } else {
      return new ILcdFunction() {
        @Override
        public boolean applyOn(Object aObject) throws IllegalArgumentException {
          if (vectorLayerFilter.accept(aObject)) {
            return aFunction.applyOn(aObject);
          }
          return true;
        }
      };
    }
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction,
                             Graphics aGraphics,
                             int aPaintMode,
                             ILcdGXYView aGXYView) {
    try {
      updatePaintView(aPaintMode, aGXYView);
      // Same bracket as paint, so the interaction queries fired by the superclass may refresh the
      // session context.
      return super.applyOnInteract(wrapFunctionWithFilter(aFunction), aGraphics, aPaintMode, aGXYView);
    } finally {
      clearPaintView();
    }
  }

  @Override
  public int applyOnInteractLabels(ILcdFunction aLabelFunction,
                                   Graphics aGraphics,
                                   int aPaintMode,
                                   ILcdGXYView aGXYView) {
    try {
      updatePaintView(aPaintMode, aGXYView);
      // Label interaction uses the same paint-view bracket, but the label function is not wrapped
      // with the vector filter.
      return super.applyOnInteractLabels(aLabelFunction, aGraphics, aPaintMode, aGXYView);
    } finally {
      clearPaintView();
    }
  }

  /**
   * Only a mode with bit value 4 marks the paint view; other modes leave it unchanged, which is
   * null after the previous call's clear.
   */
  private void updatePaintView(int aMode, ILcdGXYView aGXYView) {
    if ((aMode & 4) != 0) {
      paintView = aGXYView;
    }
  }

  private boolean hasPaintView() {
    return paintView != null;
  }

  /**
   * Remembers the current paint view as the repaint target when it differs from the stored one. It
   * throws outside a paint bracket, so callers check hasPaintView first.
   */
  private void updateState() {
    if (!hasPaintView()) {
      throw new IllegalStateException("State can not be updated");
    } else {
      if (getView() != paintView) {
        viewRef = new WeakReference<>(paintView);
      }
    }
  }

  private void clearPaintView() {
    paintView = null;
  }

  /**
   * Does nothing when no view is stored, the weakly held view was collected, or auto-repaint is
   * off. Otherwise it schedules the invalidation on the view's paint thread, since tile callbacks
   * may arrive on other threads.
   */
  private void invalidateWhenTileAvailable() {
    final ILcdGXYView view = getView();
    if (view != null && isRepaintViewWhenTileAvailable()) {
      TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new Runnable() {
        @Override
        public void run() {
          view.invalidateGXYLayer(TLfnGXYVectorLayer.this, true, TLfnGXYVectorLayer.this, "new feature data retrieved");
        }
      });
    }
  }

  private ILcdGXYView getView() {
    return viewRef != null ? viewRef.get() : null;
  }

  /**
   * Substitutes viewBoundsModel for the given model, so the superclass iterates features from the
   * session context. Only the function is filter-wrapped.
   */
  @Override
  protected int applyOnInteract(ILcdFunction aFunction,
                                Graphics aGraphics,
                                int aPaintMode,
                                ILcdModel aModel,
                                ILcdGXYView aGXYView) {
    return super.applyOnInteract(wrapFunctionWithFilter(aFunction), aGraphics, aPaintMode, viewBoundsModel, aGXYView);
  }

  /**
   * Always throws; the constructor also marks the layer as not editable.
   */
  public void setGXYEditorProvider(ILcdGXYEditorProvider aGXYEditorProvider) {
    throw new UnsupportedOperationException("Editing fusion vector data is not supported");
  }

  @Override
  public void setGXYPainterProvider(ILcdGXYPainterProvider aGXYPainterProvider) {
    // Every provider is wrapped, including those set by the constructor, so painters are looked up
    // with the tiled geometry rather than the feature.
    super.setGXYPainterProvider(new TiledPainterProvider<ILcdGXYPainter>(aGXYPainterProvider));
  }

  @Override
  public void setGXYPainterProviderArray(ILcdGXYPainterProvider[] aGXYPainterProviderArray) {
    // Each element is wrapped at the same index; a null array fails on its length.
    ILcdGXYPainterProvider[] painterProviders = new ILcdGXYPainterProvider[aGXYPainterProviderArray.length];
    for (int i = 0; i < painterProviders.length; i++) {
      painterProviders[i] = new TiledPainterProvider<ILcdGXYPainter>(aGXYPainterProviderArray[i]);
    }

    super.setGXYPainterProviderArray(painterProviders);
  }

  @Override
  public void setGXYLabelPainterProvider(ILcdGXYLabelPainterProvider aGXYLabelPainterProvider) {
    // Wrapped like painter providers, so label painters receive the tiled geometry.
    super.setGXYLabelPainterProvider(new TiledLabelPainterProvider(aGXYLabelPainterProvider));
  }

  @Override
  public void setGXYLabelEditorProvider(ILcdGXYLabelEditorProvider aGXYLabelEditorProvider) {
    super.setGXYLabelEditorProvider(new TiledLabelEditorProvider(aGXYLabelEditorProvider));
  }

  /**
   * A query-only model: bounds, reference and descriptor come from the tiled model. Enumeration,
   * mutation, listeners, encoder and dispose all throw UnsupportedOperationException, so only
   * 2D-bounds queries may reach it.
   */
  private class ViewBoundsModel implements ILcd2DBoundsIndexedModel {

    @Override
    public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                       boolean aStrictInteract,
                                       ILcdFunction aFunctionToApply,
                                       double aPrecisionX,
                                       double aPrecisionY) {
      // Defaults to no minimum size with points included, so the size test accepts every feature.
      return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, true);
    }

    @Override
    public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                       boolean aStrictInteract,
                                       ILcdFunction aFunctionToApply,
                                       final double aPrecisionX,
                                       final double aPrecisionY,
                                       double aMinSizeX,
                                       double aMinSizeY,
                                       boolean aIncludePoints) {
      // A mutable counter, because the anonymous feature handler cannot assign to a captured
      // local.
      final MutableInt interactions = new MutableInt(0);
      // The session context is refreshed only inside a paint bracket; outside one, only features
      // already fetched are visited.
      boolean canUpdateState = hasPaintView();

      if (canUpdateState) {
        updateState();

        if (sessionContext == null) {
          sessionContext = tiledVectorModel.createSessionContext(useCoverageScalesAsLevelScales);
        }

        TLcdGXYContext gxyContext = new TLcdGXYContext(paintView, TLfnGXYVectorLayer.this);
        int interactMargin = getInteractMargin();
        // The view rectangle grown by the interact margin on every side; for example, a margin of
        // 5 on an 800x600 view gives x=-5, y=-5, width 810, height 610.
        Rectangle fullViewClip = new Rectangle(-interactMargin, -interactMargin,
                                               paintView.getWidth() + 2 * interactMargin,
                                               paintView.getHeight() + 2 * interactMargin);
        // Maps that pixel rectangle to model bounds through the view context, passing the tiled
        // model bounds along, so tiles are requested for the whole visible area and not only for
        // aBounds.
        ILcdBounds fullViewBounds = TLinGXYLayerUtil.computeModelClip(gxyContext, fullViewClip, tiledVectorModel.getBounds());

        // In asynchronous mode, updateContext returns at once. The handler logs failures and
        // requests a repaint when tile data arrives later, and an immediate change also requests
        // one.
        if (asynchronousTileRequestAllowed) {
          ILinVectorSessionContextDelta contextDelta =
              tiledVectorModel.updateContext(fullViewBounds,
                                             aPrecisionX,
                                             aPrecisionY,
                                             sessionContext, new ILinTiledVectorDataModel.UpdateContextHandler() {
                @Override
                public void fail(RuntimeException aException) {
                  sLogger.error("Feature retrieval failed for layer: " + getLabel(), aException);
                }

                @Override
                public void changed() {
                  invalidateWhenTileAvailable();
                }
              });
          if (contextDelta.isChange()) {
            invalidateWhenTileAvailable();
          }
        } else {
          // In synchronous mode, the call blocks until the data is present; an interruption is
          // rethrown as an unchecked exception wrapping it.
          try {
            tiledVectorModel.updateContext(fullViewBounds, aPrecisionX, aPrecisionY, sessionContext);
          } catch (InterruptedException e) {
            throw new RuntimeException(e);
          }
        }
      }

      // Features are visited whenever a context exists, even when this call could not refresh it.
      if (sessionContext != null) {
        sessionContext
            .getFeatures(new ILinVectorSessionContext.FeatureHandler() {
              // Becomes false once the caller's function returns false; later features are then
              // neither counted nor applied.
              private boolean active = true;

              @Override
              public void feature(ILinMultileveledTiledVectorFeature aFeature,
                                  ILinFeatureGeometry aFeatureGeometry) {
                // The counter is raised before applying, so the feature whose function returned
                // false is counted too.
                if (active && matchesInteraction(aFeature.getBounds())) {
                  interactions.increment();
                  active = aFunctionToApply.applyOn(aFeature);
                }
              }

              private boolean matchesInteraction(ILcdBounds aGeometryBounds) {
                double width = aGeometryBounds.getWidth();
                double height = aGeometryBounds.getHeight();
                // The size test passes when either side reaches its minimum, or for a zero-size
                // point when points are included. With minimums of 2 and 2, a 1 by 3 feature
                // passes on its height. Only strict mode also requires the feature bounds to
                // interact with aBounds.
                return (width >= aMinSizeX || height >= aMinSizeY || (aIncludePoints && width == 0 && height == 0)) &&
                    (!aStrictInteract || aGeometryBounds.interacts2D(aBounds));
              }
            });

      }
      // The number of features that matched while iteration was active.
      return interactions.intValue();
    }

    @Override
    public ILcdBounds getBounds() {
      return tiledVectorModel.getBounds();
    }

    @Override
    public ILcdModelReference getModelReference() {
      return tiledVectorModel.getModelReference();
    }

    @Override
    public ILcdModelDescriptor getModelDescriptor() {
      return tiledVectorModel.getModelDescriptor();
    }

    @Override
    public ILcdModelEncoder getModelEncoder() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Enumeration elements() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void addElement(Object aElement, int aEventMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean canAddElement(Object aElement) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void addElements(Vector aElements, int aEventMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeElement(Object aElement, int aEventMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean canRemoveElement(Object aElement) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeElements(Vector aElements, int aEventMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeAllElements(int aEventMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void elementChanged(Object aElement, int aEventMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void elementsChanged(Vector aElements, int aEventMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void fireCollectedModelChanges() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void addModelListener(ILcdModelListener aModelListener) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeModelListener(ILcdModelListener aModelListener) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * @param <T> supertype of created type
   */
  private abstract class TiledGeometryProvider<T> {
    /**
     * Resolves the object through getTiledGeometry; when no geometry is available, it returns null
     * instead of consulting the delegate.
     */
    protected T get(Object aObject) {
      Object tiledGeometry = getTiledGeometry(aObject);
      return tiledGeometry == null ? null : create(tiledGeometry);
    }

    /**
     * Builds the result for a resolved geometry, which is the object itself for non-tiled objects.
     */
    protected abstract T create(Object aGeometry);
  }

  /**
   * Extends the raw TiledGeometryProvider type, so create returns Object and getGXYPainter casts
   * the result back to T.
   */
  private final class TiledPainterProvider<T extends ILcdGXYPainter> extends TiledGeometryProvider implements ILcdGXYPainterProvider<T> {
    private final ILcdGXYPainterProvider<T> delegate;

    public TiledPainterProvider(ILcdGXYPainterProvider<T> aPainterProvider) {
      delegate = aPainterProvider;
    }

    @Override
    public T getGXYPainter(Object aObject) {
      return (T) get(aObject);
    }

    @SuppressWarnings("unchecked")
    protected T delegatePainter(Object aGeometry) {
      return delegate.getGXYPainter(aGeometry);
    }

    @Override
    public Object clone() {
      // Clones the delegate and wraps it in a new provider bound to the same outer layer.
      return new TiledPainterProvider<T>((ILcdGXYPainterProvider<T>) delegate.clone());
    }

    @Override
    protected Object create(Object o) {
      return delegatePainter(o);
    }
  }

  /**
   * Gives label painters the tiled geometry in place of the feature, through the same lookup as
   * painters.
   */
  private final class TiledLabelPainterProvider extends TiledGeometryProvider implements ILcdGXYLabelPainterProvider {
    private final ILcdGXYLabelPainterProvider delegate;

    public TiledLabelPainterProvider(ILcdGXYLabelPainterProvider aPainterProvider) {
      delegate = aPainterProvider;
    }

    @Override
    public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
      return (ILcdGXYLabelPainter) get(aObject);
    }

    protected ILcdGXYLabelPainter delegateLabelPainter(Object aGeometry) {
      return delegate.getGXYLabelPainter(aGeometry);
    }

    @Override
    public Object clone() {
      // Clones the delegate and wraps it in a new provider bound to the same outer layer.
      return new TiledLabelPainterProvider((ILcdGXYLabelPainterProvider) delegate.clone());
    }

    @Override
    protected Object create(Object o) {
      return delegateLabelPainter(o);
    }
  }

  /**
   * Gives label editors the tiled geometry, through the same lookup as painters.
   */
  private final class TiledLabelEditorProvider extends TiledGeometryProvider implements ILcdGXYLabelEditorProvider {
    private final ILcdGXYLabelEditorProvider delegate;

    public TiledLabelEditorProvider(ILcdGXYLabelEditorProvider aEditorProvider) {
      delegate = aEditorProvider;
    }

    @Override
    public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
      return (ILcdGXYLabelEditor) get(aObject);
    }

    protected ILcdGXYLabelEditor delegateLabelEditor(Object aGeometry) {
      return delegate.getGXYLabelEditor(aGeometry);
    }

    @Override
    public Object clone() {
      // Clones the delegate and wraps it in a new provider bound to the same outer layer.
      return new TiledLabelEditorProvider((ILcdGXYLabelEditorProvider) delegate.clone());
    }

    @Override
    protected Object create(Object o) {
      return delegateLabelEditor(o);
    }
  }
}
