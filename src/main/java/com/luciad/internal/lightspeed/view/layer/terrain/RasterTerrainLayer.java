/*
 * Wraps a raster layer so that its content is painted through the terrain painting path as a
 * draped texture, with draping switchable on or off. On each view registration the layer copies
 * the wrapped layer's model, installs a FlatTerrainProvider as body painter and starts a
 * RasterLayerSync that mirrors the wrapped layer's icon, flags, filter, visibility, style, stylers
 * and cache settings. Visual representations come from a composite provider that tries a
 * flat-terrain provider before an ordinary raster provider. When draping is off, paint skips
 * draping phases and a status listener is moved onto the view's terrain layer; elevation lookups
 * then return NaN.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.TLcdEarthImageBuilder;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.internal.imaging.cache.TLinSharedImageCache;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.cache.TLinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationBase;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationProviderBase;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.ALinRasterOrBoundsPainter;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.RasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;

/**
 * A layer that paints a wrapped TLspRasterLayer as terrain texture.
 * It listens to status changes of the terrain layer and synchronizes its properties with the wrapped raster layer.
 */
public class RasterTerrainLayer extends TLspLayer {

  /**
   * Shared by every instance and passed to the clip-region setup in the constructor.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  /**
   * Wrapped layer; the source of the model, the stylers and every mirrored property, and the
   * target of the border, texture and incremental-painting getters.
   */
  private final TLspRasterLayer rasterLayer;
  /**
   * Copies the wrapped layer's state into this layer while any view is registered; started in
   * registerView and stopped in unregisterView.
   */
  private final RasterLayerSync layerSync;
  /**
   * Added to this layer's status listeners on registration; while draping is off, it is also added
   * to the view's terrain layer.
   */
  private final LayerCompletionListener terrainStatusListener;
  /**
   * Body painter, shared by every registered view; it also holds the image cache that
   * RasterLayerSync swaps.
   */
  private final FlatTerrainProvider terrainPainter;
  /**
   * Recomputed whenever the model is set, from the registerView path or a "model" property event.
   */
  private boolean elevationEnabled;
  /**
   * Starts false so that the first setPaintDrapedRasterTexture(true) in registerView counts as an
   * off-to-on change.
   */
  private boolean paintDrapedRasterTexture;

  /**
   * Process-wide cache used when the wrapped layer asks for a shared cache.
   */
  public static ILinMemoryLimitedCache getSharedImageCache() {
    return TLinSharedImageCache.getInstance();
  }

  public RasterTerrainLayer(TLspRasterLayer aRasterLayer, ILspView aView) {
    // The model is null here and is copied from the wrapped layer in registerView, which runs at
    // the end of this constructor.
    super(null, aRasterLayer.getLabel(), aRasterLayer.getLayerType());
    removePaintRepresentation(TLspPaintRepresentation.LABEL);
    setCulling(false);
    setSynchronizePainters(false);
    rasterLayer = aRasterLayer;
    // Must exist before the clip-region call below, which reads its terrain provider.
    terrainPainter = new FlatTerrainProvider();
    ALinEarthVisualRepresentationProviderBase.useCustomClipRegionSize(
            terrainPainter.getTerrainProvider(), sLogger, aRasterLayer.toString()
    );
    layerSync = new RasterLayerSync();
    terrainStatusListener = new LayerCompletionListener( rasterLayer );
    // Registers the first view at once, so the model, painter and sync are set before the
    // constructor returns.
    registerView(aView);
  }

  @Override
  public boolean isSelectableSupported() {
    return rasterLayer.isSelectableSupported();
  }

  @Override
  public boolean isEditableSupported() {
    return rasterLayer.isEditableSupported();
  }

  public TLspRasterLayer getRasterLayer() {
    return rasterLayer;
  }

  /**
   * Only transitions act. On to off invalidates the raster painter in every current view and adds
   * the listener to the terrain layer; off to on removes it. Setting the same value again does
   * nothing.
   */
  public void setPaintDrapedRasterTexture(boolean aPaintDrapedRasterTexture) {
    boolean wasPaintRasterTexture = paintDrapedRasterTexture;
    paintDrapedRasterTexture = aPaintDrapedRasterTexture;

    if ( !paintDrapedRasterTexture && wasPaintRasterTexture ){
      // Invalidation drops painted content in each view so that draped textures drawn earlier
      // don't remain after draping is turned off.
      for(ILspView view : getCurrentViews()){
        terrainPainter.getRasterPainter().invalidateAll(this,view);
      }
    }
    // getTerrainLayer2 needs at least one registered view, so this method must only be called
    // while a view is registered.
    if (wasPaintRasterTexture && !paintDrapedRasterTexture) {
      getTerrainLayer2().addStatusListener(terrainStatusListener);
    } else if (paintDrapedRasterTexture && !wasPaintRasterTexture) {
      getTerrainLayer2().removeStatusListener(terrainStatusListener);
    }
  }

  /**
   * Collects active earth tiles from the painter's visual representations for the given object;
   * see FlatTerrainProvider.getActiveTiles3.
   */
  public List<ALcdEarthTile> getActiveTiles2(Object aObject, TLspContext aContext, boolean aVisibleOnly, Object[] aTimeStampSFCT) {
    return terrainPainter.getActiveTiles3(aObject, aContext, aVisibleOnly, aTimeStampSFCT);
  }

  private ILspEditableStyledLayer getTerrainLayer2() {
    // Uses the first registered view only; on an empty view collection the iterator's next()
    // throws NoSuchElementException.
    ILspView view = getCurrentViews().iterator().next();
    return TLinContextUtilities.getTerrainSupport(view).getTerrainLayer();
  }

  public boolean isPaintDrapedRasterTexture() {
    return paintDrapedRasterTexture;
  }

  public boolean hasRasterContent() {
    // True only for a non-empty model whose descriptor is raster, multilevel raster or image, or
    // an earth model with a tile set that has a usable coverage.
    return hasRasterModelContent(getModel());
  }


  @Override
  public void registerView(ILspView aView) {
    // Make sure the layer has the same model
    setModel(rasterLayer.getModel());
    // Must follow setModel so the flag describes the model just copied.
    elevationEnabled = hasElevationModelContent(getModel());
    // Register the terrain painter
    setPainter(TLspPaintRepresentation.BODY, terrainPainter);
    // Start syncing with the raster layer
    layerSync.register();

    // Call super implementation
    super.registerView(aView);

    // default on drape texture with terrain
    // register listener for eventual reset "drape texture" flag
    addStatusListener(terrainStatusListener);
    // Runs after super.registerView so that a view is registered when getTerrainLayer2 runs. If
    // draping was already on, as on a second registration, the call changes nothing.
    setPaintDrapedRasterTexture(true);
  }

  @Override
  public void unregisterView(ILspView aView) {
    // Remove status listener
    removeStatusListener(terrainStatusListener);

    // Unregister listener on terrainLayer (if listener has not been removed at this point)
    if(!paintDrapedRasterTexture) {
      getTerrainLayer2().removeStatusListener(terrainStatusListener);
    }

    // Stop syncing with the raster layer
    layerSync.unregister();
    // Unregister the terrain painter
    setPainter(TLspPaintRepresentation.BODY, null);

    // Call super implementation
    super.unregisterView(aView);
  }

  /**
   * Maps each opacity to the phase with that opacity and NOT_DRAPING, so paint can rewrite ALL
   * phases without a lookup per call.
   */
  private static final EnumMap<TLspPaintPhase.PaintOpacity, TLspPaintPhase> phaseByOpacity = new EnumMap<TLspPaintPhase.PaintOpacity, TLspPaintPhase>(TLspPaintPhase.PaintOpacity.class);

  static {
    for (TLspPaintPhase.PaintOpacity paintOpacity : TLspPaintPhase.PaintOpacity.values()) {
      phaseByOpacity.put(paintOpacity, TLspPaintPhase.getInstance(paintOpacity, TLspPaintPhase.PaintDraping.NOT_DRAPING));
    }
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
    if (!paintDrapedRasterTexture) {
      if (aPhase.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING) {
        return TLspPaintProgress.COMPLETE;
      }
      if (aPhase.getPaintDraping() == TLspPaintPhase.PaintDraping.ALL) {
        aPhase = phaseByOpacity.get(aPhase.getPaintOpacity());
      }
    }
    return super.paint(aGLDrawable, aPhase, aPaintRepresentationState, aView);
  }

  /**
   * Takes a fresh first view on each pass because unregisterView removes that view from the
   * collection through super.unregisterView; the loop ends when the collection is empty.
   */
  public void dispose() {
    while (!getCurrentViews().isEmpty()) {
      unregisterView(getCurrentViews().iterator().next());
    }
  }

  private static boolean hasRasterModelContent(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    // An empty integer-indexed model counts as having no content, whatever its descriptor.
    if (aModel instanceof ILcdIntegerIndexedModel && ((ILcdIntegerIndexedModel) aModel).size() == 0) {
      return false;
    }
    if (aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor) {
      return true;
    }
    if (aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor) {
      return true;
    }
    // For earth models, any element that is a tile set with an image, elevation or multivalued
    // coverage is enough. If none is found, the checks go on to the image descriptor test and then
    // return false.
    if (aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
      for (Enumeration en = aModel.elements(); en.hasMoreElements(); ) {
        Object object = en.nextElement();
        if (object instanceof ILcdEarthTileSet) {
          if (TLinEarthWeatherUtil.findImageOrElevationOrMultivaluedCoverage((ILcdEarthTileSet) object) != null) {
            return true;
          }
        }
      }
    }
    if (aModel.getModelDescriptor() instanceof ILcdImageModelDescriptor) {
      return true;
    }
    return false;
  }

  /**
   * Same order of checks as hasRasterModelContent. Raster descriptors report their own elevation
   * flag, earth models need a tile set with an elevation coverage, and every other descriptor
   * gives false.
   */
  private static boolean hasElevationModelContent(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    if (aModel instanceof ILcdIntegerIndexedModel && ((ILcdIntegerIndexedModel) aModel).size() == 0) {
      return false;
    }
    if (aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor) {
      return ((TLcdRasterModelDescriptor) aModel.getModelDescriptor()).isElevation();
    }
    if (aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor) {
      return ((TLcdMultilevelRasterModelDescriptor) aModel.getModelDescriptor()).isElevation();
    }
    if (aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
      for (Enumeration en = aModel.elements(); en.hasMoreElements(); ) {
        Object object = en.nextElement();
        if (object instanceof ILcdEarthTileSet) {
          if (TLinEarthWeatherUtil.findElevationCoverage((ILcdEarthTileSet) object) != null) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns NaN unless both draping and elevation are enabled, nothing is touched, or no touched
   * raster has a value. Otherwise it returns the first non-NaN elevation among the world touch
   * infos, in the order the query returns them.
   */
  public double getElevationAt(ILcdPoint aViewPoint, TLspContext aContext) {
    if (!isElevationEnabled()) {
      return Double.NaN;
    }
    // A zero-radius touch query on the regular body, so only what is painted exactly under the
    // view point is hit.
    TLspPaintedObjectsTouchQuery query = new TLspPaintedObjectsTouchQuery(TLspPaintRepresentationState.REGULAR_BODY,
                                                                          aViewPoint, 0.0);

    // Calls the inherited query directly on this layer's painted body.
    Collection<ALspTouchInfo> touched = super.query(query, aContext);

    if (touched.isEmpty()) {
      return Double.NaN;
    }

    for (ALspTouchInfo touchInfo : touched) {
      if (touchInfo instanceof TLspRasterWorldTouchInfo) {
        double value = ((TLspRasterWorldTouchInfo) touchInfo).getElevationValue();
        if (!Double.isNaN(value)) {
          return value;
        }
      }
    }
    return Double.NaN;
  }

  public boolean isElevationEnabled() {
    // Both conditions are needed: elevation comes from the painted terrain body, which isn't
    // queried while draping is off.
    return isPaintDrapedRasterTexture() && this.elevationEnabled;
  }

  public double getBorderFactor() {
    return rasterLayer.getBorderFactor();
  }

  public boolean isLoadTexturesInBorder() {
    return rasterLayer.isLoadTexturesInBorder();
  }

  public boolean isIncrementalPainting() {
    return rasterLayer.isIncrementalPainting();
  }

  /**
   * Raster-or-bounds painter with one TLinRasterPainter, built in the constructor, whose
   * representations come from a CompositeVisualRepresentationProvider.
   */
  private static class FlatTerrainProvider extends ALinRasterOrBoundsPainter {

    public FlatTerrainProvider() {
      super(new TLinRasterPainter(new CompositeVisualRepresentationProvider()));
    }

    private TLinRasterPainter getRasterPainter() {
      // Relies on the painter passed to super in the constructor being the first element of
      // getPainters().
      return (TLinRasterPainter) getPainters().get(0);
    }

    public ALinEarthVisualRepresentationProviderBase getTerrainProvider() {
      TLinRasterPainter painter = getRasterPainter();
      // The cast holds because the constructor always builds the raster painter with a
      // CompositeVisualRepresentationProvider.
      CompositeVisualRepresentationProvider vrepProvider = (CompositeVisualRepresentationProvider) painter.getVisualRepresentationProvider();
      return vrepProvider.getTerrainVisualProvider();
    }

    /**
     * Visits every visual representation of the object and gathers the active tiles of the
     * earth-based ones into a new list. Other kinds add nothing, so the list may be empty.
     */
    public List<ALcdEarthTile> getActiveTiles3(Object aObject, TLspContext aContext, boolean aVisibleOnly, Object[] aTimeStampSFCT) {
      final TLinRasterPainter rasterPainter = getRasterPainter();
      final ArrayList<ALcdEarthTile> tiles = new ArrayList<ALcdEarthTile>();

      rasterPainter.applyOnVreps(aObject, aContext, new ILcdFilter<ILinRasterVisualRepresentation>() {
        public boolean acceptVrep(ILinRasterVisualRepresentation aVrep) {
          if(aVrep instanceof ALinEarthVisualRepresentationBase) {
            // A representation that can't be retained is skipped. One that is retained is released
            // in the finally block even if reading its tiles throws.
            if (aVrep.tryRetain()) {
              try {
                tiles.addAll(((ALinEarthVisualRepresentationBase) aVrep).getActiveTiles(aContext, aVisibleOnly, aTimeStampSFCT));
              } finally {
                aVrep.release();
              }
            }
          }
          // Returns true for every representation, so the visit is never cut short.
          return true;
        }

        @Override
        public boolean accept( ILinRasterVisualRepresentation o ) {
          return acceptVrep( o );
        }
      });
      return tiles;
    }

  }

  /**
   * Merges two providers. The flat-terrain provider gets first choice in every create, update and
   * style call, and the raster provider takes what it refuses. Property change events from both
   * are forwarded to this provider's own listeners.
   */
  private static class CompositeVisualRepresentationProvider implements ILinRasterVisualRepresentationProvider {

    private final RasterVisualRepresentationProvider rasterProvider;
    private final FlatTerrainVisualRepresentationProvider terrainProvider;
    private final PropertyChangeSupport fPropertyChangeSupport;

    private CompositeVisualRepresentationProvider() {
      rasterProvider = new RasterVisualRepresentationProvider();
      terrainProvider = new FlatTerrainVisualRepresentationProvider();
      fPropertyChangeSupport = new PropertyChangeSupport(this);
      // Re-fires the property name and old and new values. PropertyChangeSupport does not fire
      // events whose old and new values are equal and non-null, so those are not forwarded.
      PropertyChangeListener delegatePropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          // Forward the event to the listeners of this object
          fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(
                  this,
                  evt.getPropertyName(),
                  evt.getOldValue(),
                  evt.getNewValue()
          ));
        }
      };
      rasterProvider.addPropertyChangeListener(delegatePropertyChangeListener);
      terrainProvider.addPropertyChangeListener(delegatePropertyChangeListener);
    }

    public RasterVisualRepresentationProvider getRasterProvider() {
      return rasterProvider;
    }

    public TLinEarthTerrainVisualRepresentationProvider getTerrainVisualProvider() {
      return terrainProvider;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
      fPropertyChangeSupport.addPropertyChangeListener(aListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aListener) {
      fPropertyChangeSupport.removePropertyChangeListener(aListener);
    }

    /**
     * Returns whether this provider is able to update this (V)REP.
     *
     * @param aVrep the (V)REP to check
     * @return <code>true</code> if at least one of the sub-providers returns <code>true</code>
     */
    @Override
    public boolean canUpdate(ILinRasterVisualRepresentation aVrep) {
      // The terrain provider is asked first; the raster provider is asked only if it says false.
      return terrainProvider.canUpdate(aVrep)
             || rasterProvider.canUpdate(aVrep);
    }

    /**
     * Returns whether this provider is able to create a REP for the specified style.
     *
     * @param aRasterStyleInfo the style for which a REP is requested
     * @return <code>true</code> if at least one of the sub-providers returns <code>true</code>
     */
    @Override
    public boolean canCreate(TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext) {
      // Try the terrain provider first.
      return terrainProvider.canCreate(aRasterStyleInfo, aContext)
             || rasterProvider.canCreate(aRasterStyleInfo, aContext);
    }

    /**
     * Creates an REP for the specified style.
     *
     * @param aGLDrawable the current drawable
     * @param aRasterStyleInfo the style for which a REP is requested
     * @return a new REP
     */
    @Override
    public ILinRasterVisualRepresentation create(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext, ILinMemoryLimitedCache aCache) {
      // Try the terrain provider first.
      if (terrainProvider.canCreate(aRasterStyleInfo, aContext)) {
        // When the terrain provider declines, the raster provider creates the representation
        // without its own canCreate check.
        return terrainProvider.create(aGLDrawable, aRasterStyleInfo, aContext, aCache);
      }
      return rasterProvider.create(aGLDrawable, aRasterStyleInfo, aContext, aCache);
    }



    /**
     * Updates the given (V)REP.
     *
     * @param aVrep the REP to update
     * @return <code>true</code> if the REP has been updated
     */
    @Override
    public boolean update(ILinRasterVisualRepresentation aVrep, TLspContext aContext) {
      // A representation the terrain provider can't update is passed to the raster provider,
      // whether or not that one can update it.
      if (terrainProvider.canUpdate(aVrep)) {
        return terrainProvider.update(aVrep, aContext);
      }
      return rasterProvider.update(aVrep, aContext);
    }

    @Override
    public boolean updateStyle(ILinRasterVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged, TLspContext aContext) {
      // Dispatch follows the same canUpdate test as update, so a representation always goes to the
      // same sub-provider for both calls.
      if (terrainProvider.canUpdate(aVrep)) {
        return terrainProvider.updateStyle(aVrep, aStyleInfo, aObjectChanged, aContext);
      }
      return rasterProvider.updateStyle(aVrep, aStyleInfo, aObjectChanged, aContext);
    }

    @Override
    public TLspOpenGLProfile getRequiredOpenGLProfile() {
      // Asks for a profile that covers what both sub-providers need, since either may supply
      // representations.
      return TLspOpenGLProfile.getSuperSet(rasterProvider.getRequiredOpenGLProfile(), terrainProvider.getRequiredOpenGLProfile());
    }
  }

  /**
   * Terrain provider that gives objects it doesn't support one shared texture mosaic and maps that
   * mosaic to a flat tile set. Representations built on that flat tile set paint nothing.
   */
  private static class FlatTerrainVisualRepresentationProvider extends TLinEarthTerrainVisualRepresentationProvider {

    /**
     * These three are static, so every instance and layer shares the same tile set, mosaic and
     * flat tile set.
     */
    private static final EarthTerrainTileSet terrainTileSet = new EarthTerrainTileSet();
    private static final ALcdMultilevelImageMosaic textureMosaic = TLcdEarthImageBuilder.newBuilder().tileSet(terrainTileSet).buildMultilevelImageMosaic();
    private static final TLinEarthFlatTerrainTileSet flatTileSet = new TLinEarthFlatTerrainTileSet(
            terrainTileSet,
            terrainTileSet.getTerrainBounds(),
            ELcdImageSamplingMode.AREA,
            17,
            TLinEarthVertexArrayGenerator.newBuilder().addPositionAttribute().build(), 0.0);

    @Override
    protected TLinEarthVertexArrayGenerator createVertexArrayGenerator(TLspContext aContext, boolean aFlatten) {
      // Vertices always get position and texture coordinates; flattening is added only when
      // requested.
      TLinEarthVertexArrayGenerator.Builder builder = TLinEarthVertexArrayGenerator.newBuilder()
              .addPositionAttribute()
              .addTextureCoordinateAttribute();

      if (aFlatten) {
        builder.flatten();
      }

      return builder.build();
    }

    @Override
    protected ILinRasterVisualRepresentation createVisualRepresentation(TLinRasterStyleInfo aStyleInfo, TLinEarthTiledClipMap aClipMap, TLspContext aContext) {
      return new FlatTerrainVisualRepresentation(
              aStyleInfo,
              getBaseConfig(),
              getTerrainConfig(),
              aClipMap,
              getTilePainter()
      );
    }

    @Override
    protected TextureMosaicInfo handleCreateTextureMosaicForUnsupportedTileSet(Object aObject, TLspContext aContext, Styles aStyles) {
      // Always use the same texture mosaic.
      return new TextureMosaicInfo(textureMosaic, false);
    }

    @Override
    protected ILcdEarthTileSet getTileSet(Object aObject, ALcdMultilevelImageMosaic aTextureMosaic, TLspContext aContext, Styles aStyles) {
      // The reference comparison picks the flat tile set only for the shared mosaic; any other
      // mosaic goes to the inherited lookup.
      if (aTextureMosaic == textureMosaic) {
        return flatTileSet;
      }
      return super.getTileSet(aObject, aTextureMosaic, aContext, aStyles);
    }

    private static class FlatTerrainVisualRepresentation extends TLinEarthTerrainVisualRepresentation {

      public FlatTerrainVisualRepresentation(TLinRasterStyleInfo aStyleInfo, BaseConfig aBaseConfig, TerrainConfig aTerrainConfig, TLinEarthTiledClipMap aClipMap, ILinEarthTilePainter aTilePainter) {
        super(aStyleInfo, aBaseConfig, aTerrainConfig, aClipMap, aTilePainter);
      }

      @Override
      protected TLspPaintProgress paintObject(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aStyleInfo, TLspPaintPass aPass, TLspContext aContextForCollecting, TLspContext aContextForPainting, TLinEarthTiledClipMap aClipmap) {
        // Nothing is painted for the flat tile set.
        if (aClipmap.getTileSet() == flatTileSet) {
          return TLspPaintProgress.COMPLETE;
        }
        return super.paintObject(aGLDrawable, aStyleInfo, aPass, aContextForCollecting, aContextForPainting, aClipmap);
      }
    }
  }

  /**
   * Mirrors the wrapped layer's state onto this layer. register pushes the current values first
   * and then listens for changes; unregister stops listening.
   */
  private class RasterLayerSync implements ILspLayerStateListener, PropertyChangeListener {

    /**
     * Fires synthetic events for each mirrored property so this layer takes on the wrapped layer's
     * current state before any real change arrives. "model" is not among them because registerView
     * copies the model itself.
     */
    public void register() {
      // Initialize all the visual appearance
      propertyChange(new PropertyChangeEvent(rasterLayer, "icon", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "selectable", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "editable", null, null));
      // "useSharedCache" builds the cache. The following "cacheSize" event then finds the size
      // unchanged and keeps that cache.
      propertyChange(new PropertyChangeEvent(rasterLayer, "useSharedCache", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "cacheSize", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "filter", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "visible", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "layerStyle", null, null));
      // Copies the body styler for every paint state, such as regular and selected, through the
      // same path as a real styler change.
      for (TLspPaintState ps : TLspPaintState.values()) {
        layerPaintStateEvent(new TLspLayerPaintStateEvent(rasterLayer,
                                                          TLspLayerPaintStateEvent.Type.STYLER_CHANGED,
                                                          TLspPaintRepresentationState.getInstance(
                                                                  TLspPaintRepresentation.BODY, ps),
                                                          null,
                                                          null));
      }
      // Listen for changes of the raster layer properties
      rasterLayer.addPropertyChangeListener(this);
      // Listen for changes of the paint state of the raster layer
      rasterLayer.addLayerStateListener(this);
    }

    public void unregister() {
      // Stop listening for changes of the raster layer properties
      rasterLayer.removePropertyChangeListener(this);
      // Stop listening for changes of the paint state of the raster layer
      rasterLayer.removeLayerStateListener(this);
    }

    // PropertyChangeListener
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Names are compared ignoring case, and events for other properties are ignored.
      if (evt.getPropertyName().equalsIgnoreCase("icon")) {
        setIcon(rasterLayer.getIcon());
      } else if (evt.getPropertyName().equalsIgnoreCase("selectable")) {
        setSelectable(rasterLayer.isSelectable());
      } else if (evt.getPropertyName().equalsIgnoreCase("editable")) {
        setEditable(rasterLayer.isEditable());
      } else if (evt.getPropertyName().equalsIgnoreCase("model")) {
        setModel(rasterLayer.getModel());
        // A new model may add or remove elevation data, so the flag is recomputed right after the
        // model is replaced.
        elevationEnabled = hasElevationModelContent(getModel());
      } else if (evt.getPropertyName().equalsIgnoreCase("useSharedCache")) {
        applyCacheSettings();
      } else if (evt.getPropertyName().equalsIgnoreCase("cacheSize")) {
        checkCacheSize();
      } else if (evt.getPropertyName().equalsIgnoreCase("filter")) {
        setFilter(rasterLayer.getFilter());
      } else if (evt.getPropertyName().equalsIgnoreCase("visible")) {
        setVisible(rasterLayer.isVisible());
      } else if (evt.getPropertyName().equalsIgnoreCase("layerStyle")) {
        setLayerStyle(rasterLayer.getLayerStyle());
      }
    }

    // ILspLayerStateListener
    @Override
    public void layerStateEvent(TLspLayerStateEvent aEvent) {
      // Only visibility changes are mirrored from layer state events; other types are ignored.
      if (aEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED) {
        setVisible(rasterLayer.isVisible());
      }
    }

    @Override
    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      // Copies the wrapped layer's styler for the paint representation state named in the event.
      if (aEvent.getType() == TLspLayerPaintStateEvent.Type.STYLER_CHANGED) {
        TLspPaintRepresentationState prs = aEvent.getPaintRepresentationState();
        setStyler(prs, rasterLayer.getStyler(prs));
      }
    }

    /**
     * Uses the process-wide shared cache or a new private cache sized from the wrapped layer's
     * cache size. Each call in the private case discards the old cache and its entries.
     */
    private void applyCacheSettings() {
      if (rasterLayer.isUseSharedCache()) {
        terrainPainter.setCache(getSharedImageCache());
      } else {
        terrainPainter.setCache(new TLinMemoryLimitedCache(rasterLayer.getCacheSize(),
                                                                  100000,
                                                                  TLcdLoggerFactory.getLogger(ALcdImage.class)));
      }
    }

    private void checkCacheSize() {
      // Rebuilds only when a private cache is in use and its limit differs. For example, a change
      // from size A to B swaps in a new cache of size B, while an event that leaves the size at A
      // keeps the cache and its contents. With a shared cache, size events do nothing.
      if (!rasterLayer.isUseSharedCache() && terrainPainter.getCache().getMaxBytes() != rasterLayer.getCacheSize()) {
        applyCacheSettings();
      }
    }
  }

}
