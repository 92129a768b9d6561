/*
 * Wraps a raster layer in a second layer that paints the same model on the terrain. Its painter's
 * visual representation provider prefers a terrain representation and falls back to the ordinary
 * raster one. The constructor builds the painter and listeners, then registers the first view.
 * registerView copies the model, installs the painter and starts a sync listener that mirrors the
 * raster layer's icon, flags, filter, visibility, style, stylers and cache choice onto this layer.
 * The status listener moves between this layer and the view's terrain layer depending on whether
 * the raster texture or the terrain texture is painted; unregisterView and dispose undo this.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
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
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationProviderBase;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.ALinRasterOrBoundsPainter;
import com.luciad.internal.view.lightspeed.painter.raster.DefaultRasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumMap;
import java.util.Enumeration;

/**
 * Specialized layer for rendering raster data on the terrain.
 */
public class RasterTerrainLayer extends TLspLayer {

  /**
   * Handed to useCustomClipRegionSize in the constructor, together with the raster layer's string
   * form.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  /**
   * Source of every mirrored setting; the selectable and editable support queries also delegate to
   * it.
   */
  private final TLspRasterLayer rasterLayer;

  private final LayerSyncListener layerSyncListener;
  /**
   * Attached to this layer while a view is registered, and also to the first view's terrain layer
   * whenever paintRasterTexture is false.
   */
  private final LayerCompletionListener terrainStatusListener;

  private final TerrainRasterPainter painter;
  /**
   * Starts false and registerView sets it to true, so the first change is always from false to
   * true.
   */
  private boolean paintRasterTexture;

  /**
   * Used by the sync listener's cache handling when the raster layer asks for the shared cache.
   */
  public static ILinMemoryLimitedCache getSharedImageCache() {
    return TLinSharedImageCache.getInstance();
  }

  /**
   * registerView is called last because it reads rasterLayer, painter and both listeners, which
   * must already be assigned.
   */
  public RasterTerrainLayer(TLspRasterLayer aRasterLayer, ILspView aView) {
    super(null, aRasterLayer.getLabel(), aRasterLayer.getLayerType());

    // Disable the label representation
    removePaintRepresentation(TLspPaintRepresentation.LABEL);

    // Always paint
    setCulling(false);

    setSynchronizePainters(false);

    rasterLayer = aRasterLayer;

    painter = new TerrainRasterPainter();
    // Configures the terrain provider nested inside the painter, reached through
    // TerrainRasterPainter.getBaseProvider.
    ALinEarthVisualRepresentationProviderBase.useCustomClipRegionSize(painter.getBaseProvider(), sLogger, aRasterLayer.toString());

    layerSyncListener = new LayerSyncListener();
    terrainStatusListener = new LayerCompletionListener(rasterLayer);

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
   * Going from true to false invalidates the raster painter in every current view so all tiles are
   * draped again, and adds the status listener to the terrain layer; going from false to true
   * removes it there. Setting the current value again does nothing. Both transitions call
   * getTerrainLayer2, so a view must be registered.
   */
  public void setPaintRasterTexture(boolean paintDrapedRasterTexture) {
    boolean wasPaintRasterTexture = paintRasterTexture;

    paintRasterTexture = paintDrapedRasterTexture;
    if (!paintRasterTexture && wasPaintRasterTexture) {
      // invalidate the associated raster painter and (re)trigger a draping of all tiles
      for (ILspView view : getCurrentViews()) {
        painter.getRasterPainter().invalidateAll(this, view);
      }
    }

    if (wasPaintRasterTexture && !paintRasterTexture) {
      // we no longer paint the raster layer's texture, but instead the texture of the terrain layer
      // so we listen to the terrain layer's status.
      getTerrainLayer2().addStatusListener(terrainStatusListener);
    } else if (paintRasterTexture && !wasPaintRasterTexture) {
      // we now paint the raster layer's texture, so we stop listening to the terrain layer's status.
      getTerrainLayer2().removeStatusListener(terrainStatusListener);
    }
  }

  /**
   * Returns the terrain layer of the first view this layer is registered with.
   *
   * @return the terrain layer of the first current view.
   */
  private ILspEditableStyledLayer getTerrainLayer2() {
    // iterator().next() throws NoSuchElementException on an empty collection, so callers need at
    // least one registered view; with several views only the first one's terrain layer is used.
    ILspView view = getCurrentViews().iterator().next();
    return TLinContextUtilities.getTerrainSupport(view).getTerrainLayer();
  }

  public boolean isPaintRasterTexture() {
    return paintRasterTexture;
  }

  public boolean hasRasterContent() {
    // Reads this layer's model, which registerView and the sync listener keep equal to the raster
    // layer's model.
    return isRasterModel(getModel());
  }

  @Override
  public void registerView(ILspView aView) {
    // Set the model and painter
    setModel(rasterLayer.getModel());

    setPainter(TLspPaintRepresentation.BODY, painter);

    // Register listeners after setting the initial model and painter
    layerSyncListener.register();

    super.registerView(aView);

    // Listen to this layer's status and paint the raster texture by default.
    addStatusListener(terrainStatusListener);

    // Runs after super.registerView so that aView is among the current views when the transition
    // looks up the terrain layer.
    setPaintRasterTexture(true);
  }

  @Override
  public void unregisterView(ILspView aView) {
    // Listeners are removed before super.unregisterView because getTerrainLayer2 needs aView to
    // still be a current view.
    removeStatusListener(terrainStatusListener);
    if (!paintRasterTexture) {
      // when the raster texture is not painted, the listener is also registered on the terrain layer,
      // so it has to be removed there as well.
      getTerrainLayer2().removeStatusListener(terrainStatusListener);
    }



    // Stops mirroring raster layer changes; the next registerView registers again and
    // re-synchronizes everything.
    layerSyncListener.unregister();

    setPainter(TLspPaintRepresentation.BODY, null);

    super.unregisterView(aView);
  }

  /**
   * Maps each paint opacity to the non-draping paint phase of that opacity, filled once by the
   * static block below.
   */
  private static final EnumMap<TLspPaintPhase.PaintOpacity, TLspPaintPhase> paintPhases = new EnumMap<TLspPaintPhase.PaintOpacity, TLspPaintPhase>(TLspPaintPhase.PaintOpacity.class);

  static {
    for (TLspPaintPhase.PaintOpacity paintOpacity : TLspPaintPhase.PaintOpacity.values()) {
      paintPhases.put(paintOpacity, TLspPaintPhase.getInstance(paintOpacity, TLspPaintPhase.PaintDraping.NOT_DRAPING));
    }
  }

  /**
   * Unregisters the first current view until none remain, so each view goes through the listener
   * cleanup in unregisterView; the loop relies on unregisterView removing the view from
   * getCurrentViews.
   */
  public void dispose() {
    while (!getCurrentViews().isEmpty()) {
      unregisterView(getCurrentViews().iterator().next());
    }
  }

  /**
   * Checks run in order. A null model, or an integer-indexed model with zero elements, gives false
   * before the descriptor is examined: an empty indexed model with a TLcdRasterModelDescriptor is
   * not raster content. Raster and multilevel raster descriptors give true directly. An earth
   * descriptor gives true only if some ILcdEarthTileSet element has a coverage; otherwise checking
   * continues to the image descriptor test.
   */
  private static boolean isRasterModel(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }

    if (aModel instanceof ILcdIntegerIndexedModel) {
      if (((ILcdIntegerIndexedModel) aModel).size() == 0) {
        return false;
      }
    }

    if (aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor) {
      return true;
    }

    if (aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor) {
      return true;
    }

    if (aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
      // an earth model counts as raster content if one of its tile sets has image, elevation or multivalued coverage
      for (Enumeration en = aModel.elements(); en.hasMoreElements(); ) {
        Object object = en.nextElement();
        if (object instanceof ILcdEarthTileSet) {
          ILcdEarthTileSet earthTileSet = (ILcdEarthTileSet) object;
          if (TLinEarthWeatherUtil.findImageOrElevationOrMultivaluedCoverage(earthTileSet) != null) {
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
   * This painter simply defers the work to the default raster painter, but installs some custom vrep provider.
   */
  private static class TerrainRasterPainter extends ALinRasterOrBoundsPainter {
    /**
     * Wraps a single TLinRasterPainter that uses the composite provider; getRasterPainter and
     * getBaseProvider depend on this structure.
     */
    public TerrainRasterPainter() {
      super(new TLinRasterPainter(new CompositeRasterVrepProvider()));
    }

    private TLinRasterPainter getRasterPainter() {
      // Casts the first entry of getPainters, which is the TLinRasterPainter passed to super in
      // the constructor.
      return (TLinRasterPainter) getPainters().get(0);
    }

    public ALinEarthVisualRepresentationProviderBase getBaseProvider() {
      TLinRasterPainter painter = getRasterPainter();
      // The cast holds because the constructor installs a CompositeRasterVrepProvider; this
      // returns its terrain provider, not the raster fallback.
      CompositeRasterVrepProvider vrepProvider = (CompositeRasterVrepProvider) painter.getVisualRepresentationProvider();
      return vrepProvider.getTerrainProvider();
    }
  }

  /**
   * This vrep provider composites two providers: the terrain vrep provider is used whenever it can handle
   * the data, the standard raster vrep provider otherwise.
   */
  private static class CompositeRasterVrepProvider implements ILinRasterVisualRepresentationProvider {
    private final DefaultRasterVisualRepresentationProvider rasterProvider = new DefaultRasterVisualRepresentationProvider();
    private final TerrainVrepProvider terrainProvider = new TerrainVrepProvider();

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Re-fires every property change of either delegate through this provider's own support, so
     * listeners added here hear both. The re-fired event's source is the anonymous listener
     * itself. PropertyChangeSupport drops events whose old and new values are equal and non-null.
     */
    private CompositeRasterVrepProvider() {
      PropertyChangeListener delegatePropertyChangeListener =
          new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
              changeSupport.firePropertyChange(
                  new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue())
              );
            }
          };
      rasterProvider.addPropertyChangeListener(delegatePropertyChangeListener);
      terrainProvider.addPropertyChangeListener(delegatePropertyChangeListener);
    }

    public TLinEarthTerrainVisualRepresentationProvider getTerrainProvider() {
      return terrainProvider;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
      changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public ILinRasterVisualRepresentation create(ILcdGLDrawable aGLDrawable,
                                                 TLinRasterStyleInfo aStyleInfo,
                                                 TLspContext aTLspContext,
                                                 ILinMemoryLimitedCache aILinMemoryLimitedCache) {
      // The terrain provider is tried first; the default raster provider only gets the style and
      // context combinations it refuses.
      if (terrainProvider.canCreate(aStyleInfo, aTLspContext)) {
        return terrainProvider.create(aGLDrawable, aStyleInfo, aTLspContext, aILinMemoryLimitedCache);
      } else {
        return rasterProvider.create(aGLDrawable, aStyleInfo, aTLspContext, aILinMemoryLimitedCache);
      }
    }

    @Override
    public boolean update(ILinRasterVisualRepresentation aILinEarthTerrainVisualRepresentation,
                          TLspContext aTLspContext) {
      // Routed by the terrain provider's canUpdate test on the representation itself, rather than
      // on style and context as in create.
      if (terrainProvider.canUpdate(aILinEarthTerrainVisualRepresentation)) {
        return terrainProvider.update(aILinEarthTerrainVisualRepresentation, aTLspContext);
      } else {
        return rasterProvider.update(aILinEarthTerrainVisualRepresentation, aTLspContext);
      }
    }

    @Override
    public boolean updateStyle(ILinRasterVisualRepresentation aILinEarthTerrainVisualRepresentation,
                               TLinRasterStyleInfo aTLinRasterStyleInfo,
                               boolean aObjectChanged,
                               TLspContext aTLspContext) {
      // Same routing rule as update, so style updates go to the same delegate as content updates
      // for a given representation.
      if (terrainProvider.canUpdate(aILinEarthTerrainVisualRepresentation)) {
        return terrainProvider.updateStyle(aILinEarthTerrainVisualRepresentation, aTLinRasterStyleInfo, aObjectChanged, aTLspContext);
      } else {
        return rasterProvider.updateStyle(aILinEarthTerrainVisualRepresentation, aTLinRasterStyleInfo, aObjectChanged, aTLspContext);
      }
    }

    @Override
    public TLspOpenGLProfile getRequiredOpenGLProfile() {
      // Either delegate may serve a representation, so the required profile is the superset of
      // both.
      return TLspOpenGLProfile.getSuperSet(rasterProvider.getRequiredOpenGLProfile(), terrainProvider.getRequiredOpenGLProfile());
    }
  }

  private static class TerrainVrepProvider extends TLinEarthTerrainVisualRepresentationProvider {

    /**
     * Static, so the fallback tile set, its mosaic and the flat terrain are built once and shared
     * by every TerrainVrepProvider instance.
     */
    private static final TerrainTileSet tileSet = new TerrainTileSet();
    /**
     * Fallback mosaic built from tileSet; getTileSet recognizes it by identity.
     */
    private static final ALcdMultilevelImageMosaic textureMosaic = TLcdEarthImageBuilder.newBuilder().tileSet(tileSet).buildMultilevelImageMosaic();

    // Flat terrain used together with the fallback texture mosaic
    private static final TLinEarthFlatTerrainTileSet flatTerrainTileSet = new TLinEarthFlatTerrainTileSet(
        tileSet,
        tileSet.getBounds(),
        ELcdImageSamplingMode.AREA,
        17,
        TLinEarthVertexArrayGenerator
            .newBuilder()
            .addPositionAttribute()
            .build(),
        0.);

    @Override
    protected TLinEarthVertexArrayGenerator createVertexArrayGenerator(TLspContext aContext, boolean aFlatten) {
      // Adds texture coordinates on top of positions, unlike the flat terrain's generator, which
      // has positions only; flattening is applied only when requested.
      TLinEarthVertexArrayGenerator.Builder builder = TLinEarthVertexArrayGenerator.newBuilder()
                                                                                   .addPositionAttribute()
                                                                                   .addTextureCoordinateAttribute();
      if (aFlatten) {
        builder.flatten();
      }
      return builder.build();
    }

    @Override
    protected ILinRasterVisualRepresentation createVisualRepresentation(TLinRasterStyleInfo aStyleInfo, TLinEarthTiledClipMap aTiledClipMap, TLspContext aTLspContext) {
      // Builds the representation from this provider's base and terrain configuration and tile
      // painter, plus the given clip map.
      return new TerrainVisualRepresentation(
          aStyleInfo,
          getBaseConfig(),
          getTerrainConfig(),
          aTiledClipMap,
          getTilePainter());
    }

    @Override
    protected TextureMosaicInfo handleCreateTextureMosaicForUnsupportedTileSet(Object aImportData, TLspContext aContext, Styles aStyles) {
      // Data the terrain provider cannot handle still gets the shared fallback mosaic, passed with
      // false as the second argument.
      return new TextureMosaicInfo(textureMosaic, false);
    }

    @Override
    protected ILcdEarthTileSet getTileSet(Object aImportData, ALcdMultilevelImageMosaic aMip, TLspContext aContext, Styles aStyles) {

      // Identity comparison: only the exact fallback mosaic is paired with the flat terrain, and
      // every other mosaic goes to the superclass.
      if (aMip == textureMosaic) {
        return flatTerrainTileSet;
      }

      return super.getTileSet(aImportData, aMip, aContext, aStyles);
    }

    private static class TerrainVisualRepresentation extends TLinEarthTerrainVisualRepresentation {
      public TerrainVisualRepresentation(TLinRasterStyleInfo aStyleInfo,
                                         BaseConfig aBaseConfig,
                                         TerrainConfig aTerrainConfig,
                                         TLinEarthTiledClipMap aTiledClipMap,
                                         ILinEarthTilePainter aTilePainter) {
        super(aStyleInfo, aBaseConfig, aTerrainConfig, aTiledClipMap, aTilePainter);
      }
    }
  }

  /**
   * Keeps this layer in step with rasterLayer by copying property changes and layer state events
   * onto the matching setters of the enclosing layer.
   */
  private class LayerSyncListener implements ILspLayerStateListener, PropertyChangeListener {

    /**
     * Before listening, synthetic events with null values replay each mirrored property, and a
     * STYLER_CHANGED event replays each BODY paint state, so the raster layer's current state is
     * copied at once. The model is not replayed because registerView sets it directly. Listeners
     * are added only afterwards.
     */
    public void register() {
      propertyChange(new PropertyChangeEvent(rasterLayer, "icon", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "selectable", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "editable", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "useSharedCache", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "cacheSize", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "filter", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "visible", null, null));
      propertyChange(new PropertyChangeEvent(rasterLayer, "layerStyle", null, null));

      for (TLspPaintState ps : TLspPaintState.values()) {
        layerPaintStateEvent(new TLspLayerPaintStateEvent(rasterLayer, TLspLayerPaintStateEvent.Type.STYLER_CHANGED, TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.BODY, ps), null, null));
      }

      rasterLayer.addPropertyChangeListener(this);
      rasterLayer.addLayerStateListener(this);
    }

    public void unregister() {
      rasterLayer.removePropertyChangeListener(this);
      rasterLayer.removeLayerStateListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Names compare ignoring case. Handlers ignore the event's values and read the current state
      // from rasterLayer, which is why the null values sent by register work. Unknown names are
      // ignored.
      if (aEvent.getPropertyName().equalsIgnoreCase("icon")) {
        setIcon(rasterLayer.getIcon());
      } else if (aEvent.getPropertyName().equalsIgnoreCase("selectable")) {
        setSelectable(rasterLayer.isSelectable());
      } else if (aEvent.getPropertyName().equalsIgnoreCase("editable")) {
        setEditable(rasterLayer.isEditable());
      } else if (aEvent.getPropertyName().equalsIgnoreCase("model")) {
        setModel(rasterLayer.getModel());
      } else if (aEvent.getPropertyName().equalsIgnoreCase("useSharedCache")) {
        applyCacheSetting();
      } else if (aEvent.getPropertyName().equalsIgnoreCase("cacheSize")) {
        refreshCacheSize();
      } else if (aEvent.getPropertyName().equalsIgnoreCase("filter")) {
        setFilter(rasterLayer.getFilter());
      } else if (aEvent.getPropertyName().equalsIgnoreCase("visible")) {
        setVisible(rasterLayer.isVisible());
      } else if (aEvent.getPropertyName().equalsIgnoreCase("layerStyle")) {
        setLayerStyle(rasterLayer.getLayerStyle());
      }
    }

    @Override
    public void layerStateEvent(TLspLayerStateEvent aEvent) {
      // Only visibility changes are handled; the new value is read from rasterLayer.
      if (aEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED) {
        setVisible(rasterLayer.isVisible());
      }
    }

    @Override
    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      // Copies the styler for the event's paint representation state, so styler changes on the
      // raster layer reach this layer's painter.
      if (aEvent.getType() == TLspLayerPaintStateEvent.Type.STYLER_CHANGED) {
        TLspPaintRepresentationState prs = aEvent.getPaintRepresentationState();
        setStyler(prs, rasterLayer.getStyler(prs));
      }
    }

    /**
     * With the shared cache, the painter uses TLinSharedImageCache. Otherwise it gets a new
     * private memory-limited cache sized by the raster layer's cacheSize, with 100000 as the
     * second argument.
     */
    private void applyCacheSetting() {
      if (rasterLayer.isUseSharedCache()) {
        painter.setCache(getSharedImageCache());
      } else {
        painter.setCache(
            new TLinMemoryLimitedCache(
                rasterLayer.getCacheSize(),
                100000,
                TLcdLoggerFactory.getLogger(ALcdImage.class)));
      }
    }

    /**
     * With the shared cache the size is ignored. Otherwise the private cache is rebuilt only when
     * its max bytes differ from the new size: a change from 1000 to 2000 creates a new cache,
     * while a repeated 2000 keeps the existing one.
     */
    private void refreshCacheSize() {
      if (rasterLayer.isUseSharedCache()) {
        return;
      }

      if (painter.getCache().getMaxBytes() != rasterLayer.getCacheSize()) {
        applyCacheSetting();
      }
    }
  }
}
