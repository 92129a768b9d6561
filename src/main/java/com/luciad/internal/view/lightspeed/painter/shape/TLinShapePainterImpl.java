/*
 * Shape painter that installs a default styler, holds the discretizer, painting hints and horizon
 * options, and builds a ShapeVisualRepresentation per paint state and context. Layers registered
 * with it are mirrored in a registry so that paint-group changes and style changes can clear
 * density painting data for every registered layer in each of its current views before the
 * superclass handles the event. Buffer memory comes from a class-wide pool sized by a system
 * property, and icon atlas managers are shared per view through the view's multi-key cache.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.internal.lightspeed.view.painter.PaintRepresentationRegistry;
import com.luciad.internal.samples.lightspeed.common.provider.PointTargetProvider;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.painter.ALinPainter;
import com.luciad.internal.view.lightspeed.painter.density.TLinDensityPaintingSupport;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconAtlasManager;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.internal.view.lightspeed.util.buffer.TLinBufferMemoryPool2;
import com.luciad.internal.view.lightspeed.util.buffer.TLinMemoryPoolFactory;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.shape.TLspShapePaintingHints;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLsp3DMeshStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspIndexColorModelStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * General shape painter implementation.
 */
public class TLinShapePainterImpl extends ALinPainter {

  /**
   * Default pool size, overridden in the static block below when the system property holds an
   * integer.
   */
  private static int memoryPoolSize = 80;
  static {
    final String pool = System.getProperty("com.luciad.view.lightspeed.painter.TLspShapePainter.memoryPoolSize");
    if (pool != null) {
      try {
        // A value that is not an integer is ignored and 80 is kept; for example "abc" still gives
        // a pool of size 80.
        memoryPoolSize = Integer.parseInt(pool);
      } catch (NumberFormatException e) {
        //ignore
      }
    }
    try {
      // Zero or a negative size selects the default pool; if building the sized pool throws, the
      // default pool is used as well.
      bufferPool = memoryPoolSize <= 0 ? TLinMemoryPoolFactory.createDefaultPool() : new TLinBufferMemoryPool2(memoryPoolSize);
    } catch (Exception e) {
      bufferPool = TLinMemoryPoolFactory.createDefaultPool();
    }
  }
  /**
   * Has no initializer, so the value the static block above assigned stays.
   */
  private static BufferMemoryPool bufferPool;
  /**
   * Always a default pool, independent of the size property.
   */
  static final BufferMemoryPool defaultBuffer = TLinMemoryPoolFactory.createDefaultPool();

  /**
   * Replaced only through setShapeDiscretizer, which rejects null.
   */
  private ILspShapeDiscretizer shapeDiscretizer = new TLspShapeDiscretizer();
  private GeometryCache geometryCache = new GeometryCache();
  /**
   * Shared with each visual representation built here, and invalidated per layer and view when
   * paint groups or styles change.
   */
  private final TLinDensityPaintingSupport densityPaintingSupport = new TLinDensityPaintingSupport();
  /**
   * One index color model style built with builder defaults, passed to every visual
   * representation.
   */
  private final TLspIndexColorModelStyle indexColorModelStyle = TLspIndexColorModelStyle.newBuilder().build();
  /**
   * Guards the walk over registered layers in invalidateAllViews.
   */
  private final Object lock = new Object();
  /**
   * Tracks layers and paint representations passed to registerLayer and unregisterLayer, so
   * invalidateAllViews can reach them.
   */
  private final PaintRepresentationRegistry layerRegistry = new PaintRepresentationRegistry();
  private boolean synchronous = false;

  private static ILspCustomizableStyler createDefaultStyler() {
    // The null key holds fill, line and mesh styles for the object's own geometry, and the
    // PointTargetProvider key holds an icon style for single points; fill, line and icon use
    // object-dependent elevation.
    Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> defaultStyles = new HashMap<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>>();
    // add the style for the geometry
    defaultStyles.put(null, Arrays.asList(
            new TLspCustomizableStyle(
                    TLspFillStyle.newBuilder().elevationMode(ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT).build(),
                    true,
                    "DefaultFill",
                    "Fill style"),
            new TLspCustomizableStyle(TLspLineStyle.newBuilder()
                    .elevationMode(ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT)
                    .blendOverlap(TLspLineStyle.BlendOverlapMode.AUTO).build(), true, "DefaultLine", "Line style"),
            new TLspCustomizableStyle(TLsp3DMeshStyle.newBuilder().build(), true, "DefaultMesh", "Mesh Style")
    ));

    // add the style for a single point
    defaultStyles.put(new PointTargetProvider(),
                      Arrays.asList(new TLspCustomizableStyle(
                              TLspIconStyle.newBuilder().elevationMode(ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT).build(),
                              true,
                              "DefaultIcon",
                              "Point style")
                      ));

    // The styler takes the whole map, one style collection per target provider.
    return new TLspCustomizableStyler(defaultStyles);

  }

  private boolean ready = false;
  private TLspShapePaintingHints hints = TLspShapePaintingHints.newBuilder().build();
  private boolean horizonFading = false;
  private boolean iconHorizonScaling = false;

  public TLinShapePainterImpl() {
    this(createDefaultStyler());
  }

  public TLinShapePainterImpl(ILspStyler aDefaultStyler) {
    // Only the regular paint state receives the given styler.
    setStyler(TLspPaintState.REGULAR, aDefaultStyler);
  }

  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
    // Density data is cleared before the superclass sees the events; commitChanges and
    // styleChanged keep the same order.
    invalidateAllViews();
    super.prepareChanges(aEvents, aEventId, aCallback);
  }

  @Override
  public void commitChanges(Object aEventId) {
    invalidateAllViews();
    super.commitChanges(aEventId);
  }

  private void invalidateAllViews() {
    synchronized (lock) {
      Collection<ILspInteractivePaintableLayer> layers = layerRegistry.getCurrentLayers();
      for (ILspInteractivePaintableLayer layer : layers) {
        // Every current view of every registered layer is invalidated, not only views touched by
        // the event.
        for (ILspView view : layer.getCurrentViews()) {
          densityPaintingSupport.invalidate(view, layer);
        }
      }
    }
  }

  @Override
  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    // Kept in step with every register and unregister call, each time before the superclass is
    // told.
    layerRegistry.registerLayer(aLayer, aPaintRepresentation);
    super.registerLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    layerRegistry.unregisterLayer(aLayer, aPaintRepresentation);
    super.unregisterLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    invalidateAllViews();
    super.styleChanged(aEvent);
  }

  public TLspShapePaintingHints getHints() {
    return hints;
  }

  /**
   * Sets the painting hints; a "hints" property change is fired when they are another instance.
   */
  public void setHints(TLspShapePaintingHints aHints) {
    TLspShapePaintingHints oldHints = hints;
    // Compares by identity, so an equal but distinct hints object still replaces the old one and
    // fires the event.
    if (oldHints != aHints) {
      hints = aHints;
      firePropertyChange("hints", oldHints, hints);
    }
  }

  GeometryCache getGeometryCache() {
    return geometryCache;
  }
  
  /**
   * Returns the shape discretizer for this painter.
   * @return the {@link ILspShapeDiscretizer shape discretizer}
   */
  public ILspShapeDiscretizer getShapeDiscretizer(){
    return shapeDiscretizer;
  }

  /**
   * Checks whether the shape discretization jobs should be performed synchronously.
   * @return <code>true</code> if synchronous, <code>false</code> if not.
   */
  public boolean isSynchronous() {
    return synchronous;
  }

  /**
   * Set the shape discretizer associated to this painter.
   * <p/>
   * The default shape discretizer is a com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer.
   * @param aShapeDiscretizer the discretizer
   */
  public void setShapeDiscretizer(ILspShapeDiscretizer aShapeDiscretizer) {
    ILspShapeDiscretizer old = shapeDiscretizer;
    // Null is rejected before anything changes, so no event is fired and the old discretizer
    // stays.
    if (aShapeDiscretizer == null) {
      throw new IllegalArgumentException("Please provide a valid shape discretizer: " + aShapeDiscretizer);
    }
    shapeDiscretizer = aShapeDiscretizer;
    firePropertyChange("shapeDiscretizer", old, shapeDiscretizer);
  }

  static BufferMemoryPool getBufferPool() {
    return bufferPool;
  }

  @Override
  protected VisualRepresentation createVisualRepresentation(TLspPaintState aPaintState, TLspContext aContext, TLspPaintRepresentation aPaintRepresentation) {
    IconAtlasManager iconAtlasManager = getIconAtlasManager(aContext);
    TLinViewSupport viewSupport = TLinViewFriendly.getViewSupportAccessor().access(aContext.getView());
    // Without view support the default view painting hints are used.
    TLspViewPaintingHints viewPaintingHints = viewSupport != null ? viewSupport.getPaintingHints() : TLspViewPaintingHints.newBuilder().build();
    // Each call builds a new representation sharing this painter's density support and index color
    // model style.
    return new ShapeVisualRepresentation(this, aPaintState, iconAtlasManager, viewPaintingHints, densityPaintingSupport, indexColorModelStyle);
  }

  private IconAtlasManager getIconAtlasManager(TLspContext aContext) {
    ILcdMultiKeyCache cache = aContext.getView().getServices().getMultiKeyCache();
    // Keyed on the view plus a fixed string, so each view gets one manager, shared by every
    // painter instance that asks for it.
    final Object[] key = new Object[]{aContext.getView(), "Icon Atlas Support"};
    IconAtlasManager iconAtlasManager = (IconAtlasManager) cache.get(key);
    // Created on the first request for a view and stored for later calls.
    if (iconAtlasManager == null) {
      iconAtlasManager = new IconAtlasManager(aContext);
      cache.put(key, iconAtlasManager);
    }
    return iconAtlasManager;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  public boolean isHorizonFading() {
    return horizonFading;
  }

  public void setHorizonFading(boolean aHorizonFading) {
    // Unlike setHints and setShapeDiscretizer, this setter and setIconHorizonScaling fire no
    // property change.
    horizonFading = aHorizonFading;
  }

  public void setIconHorizonScaling(boolean aIconHorizonScaling) {
    iconHorizonScaling = aIconHorizonScaling;
  }

  public boolean isIconHorizonScaling() {
    return iconHorizonScaling;
  }
}
