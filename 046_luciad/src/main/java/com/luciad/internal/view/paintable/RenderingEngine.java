/*
 * Layer painter for shapes that registers a styler for the regular paint state. For each paint
 * request it builds one CachedPaintable, wired to the view's icon atlas, its painting hints, this
 * engine's density painter and a jet colour style. It also keeps rendering settings: hints,
 * discretizer, synchronous mode and quality flags. It tracks added layers, and every view of every
 * tracked layer is invalidated in the density painter before paint groups change, before styles
 * change and before disposal. A static buffer pool, sized by a system property, is shared by all
 * instances.
 */
package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.style.TLspLineStyle;

import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.styling.StyleTargetIndex;
import com.luciad.internal.samples.lightspeed.common.ShapeTargetStyler;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.engine.cache.AbstractLayerPainter;
import com.luciad.internal.view.cache.AbstractObjectPainter;
import com.luciad.internal.view.density.painter.DensityLayerPainter;
import com.luciad.internal.view.placement.IconAtlasManager;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.buffers.DirectBufferPool;
import com.luciad.internal.view.buffers.NioBufferFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.PaintingHints;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.quality.RenderQuality;
import com.luciad.view.lightspeed.style.ColorStyle2;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.JetColorStyle;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.composite.GroupedStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.composite.StylesProvider;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderingEngine extends AbstractLayerPainter {
  private boolean outlineEnabled = false;
  private RenderingOptions shapeDiscretizer = new TLspShapeDiscretizer();
  private PainterFactory styleCache = new PainterFactory();
  /**
   * One instance per engine, handed to every paintable it creates and invalidated by
   * flushPendingUpdates.
   */
  private final DensityLayerPainter viewUpdater = new com.luciad.internal.view.density.painter.DensityLayerPainter();
  private final JetColorStyle renderOptions = JetColorStyle.createBuilder().build();
  /**
   * Guards the walk over tracked layers in flushPendingUpdates.
   */
  private final Object lock = new Object();
  private final StyleTargetIndex layerTracker = new StyleTargetIndex();
  /**
   * Null until supportsVertexShader first runs; after that it holds the cached answer.
   */
  private Boolean vertexShaderSupport;
  /**
   * Default pool size, replaced in the static block when the system property parses as an integer.
   */
  private static int memoryPoolSize = 80;
  private static BufferAllocator memoryPool;
  static final BufferAllocator defaultPool;
  private boolean synchronous = false;
  private boolean flattenEnabled = false;
  private RenderQuality hints = RenderQuality.builder().build();
  private boolean highQuality = false;
  private boolean drawBounds = false;

  static {
    // A value that is not an integer is ignored and 80 is kept; zero or less selects the plain NIO
    // factory instead of a direct pool.
    String property = System
      .getProperty("com.luciad.view.lightspeed.painter.TLspShapePainter.memoryPoolSize");
    if(property != null) {
      try {
        memoryPoolSize = Integer.parseInt(property);
      } catch (NumberFormatException e) {
      }
    }

    try {
      memoryPool = memoryPoolSize <= 0 ? NioBufferFactory.getInstance() : new DirectBufferPool(
        memoryPoolSize);
    } catch (Exception e) {
      memoryPool = NioBufferFactory.getInstance();
    }

    // Unlike memoryPool, this is always the NIO factory, whatever the property says.
    defaultPool = NioBufferFactory.getInstance();
  }

  /**
   * Objects with no target provider (the null key) get enabled fill, line and mesh styles, and the
   * ShapeTargetStyler key gets an enabled icon style. Fill, line and icon follow object-dependent
   * elevation.
   */
  private static StylesProvider createDefaultStyles() {
    Map result = new HashMap<>();
    result.put(null, Arrays.asList(new EnableableStyle(
                              TLspFillStyle.newBuilder().elevationMode(ElevationMode.OBJECT_DEPENDENT)
                                .build(), true, "DefaultFill", "Fill style"),
                            new EnableableStyle(
                              TLspLineStyle.newBuilder()
                                .elevationMode(ElevationMode.OBJECT_DEPENDENT)
                                .blendOverlapMode(TLspLineStyle.BlendOverlapMode.AUTO).build(), true,
                              "DefaultLine", "Line style"), new EnableableStyle(
        ColorStyle2.newBuilder().build(), true,
        "DefaultMesh", "Mesh Style")));

    result.put(new ShapeTargetStyler(), Arrays
      .asList(new EnableableStyle(
        TLspIconStyle.newBuilder()
          .elevationMode(ElevationMode.OBJECT_DEPENDENT)
          .build(), true, "DefaultIcon", "Point style")));
    return new GroupedStyle(result);
  }

  public RenderingEngine() {
    this(createDefaultStyles());
  }

  public RenderingEngine(ILspStyler request) {
    // The request is registered under TLspPaintState.REGULAR only.
    registerStyles(TLspPaintState.REGULAR, request);
  }

  @Override
  public void paintGroupsChanged(
    List<PaintGroupsChangedEvent> events,
    Object callerTag,
    PaintGroupCallback callback
  ) {
    // Flushing first means every tracked layer's views are invalidated in the density painter
    // before the superclass handles the event.
    flushPendingUpdates();
    super.paintGroupsChanged(events, callerTag, callback);
  }

  @Override
  public void dispose(Object callerTag) {
    flushPendingUpdates();
    super.dispose(callerTag);
  }

  private void flushPendingUpdates() {
    synchronized (lock) {
      // Each layer is visited once for every view it is currently shown in.
      for (ILspInteractivePaintableLayer layer : layerTracker.getLayers()) {
        for (ILspView view : layer.getCurrentViews()) {
          viewUpdater.invalidate(view, layer);
        }
      }
    }
  }

  @Override
  public void addLayer(ILspInteractivePaintableLayer layer, TLspPaintRepresentation layerRepresentation) {
    // Keeps the tracker in step with the superclass, so later flushes reach this layer.
    layerTracker.add(layer, layerRepresentation);
    super.addLayer(layer, layerRepresentation);
  }

  @Override
  public void removeLayer(ILspInteractivePaintableLayer layer, TLspPaintRepresentation layerRepresentation) {
    // Once removed, this layer's views are no longer invalidated by flushes.
    layerTracker.remove(layer, layerRepresentation);
    super.removeLayer(layer, layerRepresentation);
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent changeEvent) {
    flushPendingUpdates();
    super.styleChanged(changeEvent);
  }

  public RenderQuality getHints() {
    return hints;
  }

  /**
   * Sets the rendering hints to use. Fires a "hints" property change when they differ from the current ones.
   *
   * @param hints The rendering hints to use.
   */
  public void setHints(RenderQuality hints) {
    RenderQuality oldHints = this.hints;
    // Compared by reference, so a distinct but equal hints object still replaces the current one
    // and fires the event.
    if(oldHints != hints) {
      this.hints = hints;
      firePropertyChange("hints", oldHints, this.hints);
    }
  }

  PainterFactory getStyleCache() {
    return styleCache;
  }

  public RenderingOptions getShapeDiscretizer() {
    return shapeDiscretizer;
  }

  /**
   * Returns if this painter renders synchronously. The default is <code>false</code>.
   *
   * @return <code>true</code> for synchronous rendering, <code>false</code> otherwise.
   */
  public boolean isSynchronous() {
    return synchronous;
  }

  public void setSynchronous(boolean synchronous) {
    this.synchronous = synchronous;
  }

  /**
   * Sets the discretizer used for creating polygon vertices for curved shapes.
   *
   * @param discretizer the new discretizer, must not be null.
   * @throws IllegalArgumentException when the discretizer is null.
   */
  public void setShapeDiscretizer(RenderingOptions discretizer) {
    RenderingOptions old = shapeDiscretizer;
    // The check runs before any change, so a null argument leaves the current discretizer in place
    // and fires nothing.
    if(discretizer == null) {
      throw new IllegalArgumentException(
        "Please provide a valid shape discretizer: null");
    }
    this.shapeDiscretizer = discretizer;
    firePropertyChange("shapeDiscretizer", old, shapeDiscretizer);
  }

  static BufferAllocator getMemoryPool() {
    return memoryPool;
  }

  @Override
  protected AbstractObjectPainter createPaintable(TLspPaintState layerType, TLspContext view,
                                                  TLspPaintRepresentation paintGroup) {
    IconAtlasManager iconAtlasManager = getPainterState(view);
    LightspeedViewImpl caller = (LightspeedViewImpl) DebugSupport.getAccessor()
      .access(view.getView());

    // When the accessor returns null, default PaintingHints are used instead of the view's own.
    PaintingHints hints = caller != null ? caller.getViewInfo() : PaintingHints
      .builder().build();
    return new CachedPaintable(this, layerType, iconAtlasManager,
                               hints, viewUpdater,
                               renderOptions
    );
  }

  /**
   * provides access to the painter state belonging to the render context of the view
   */
  private IconAtlasManager getPainterState(TLspContext view) {
    // The view's services must be a ViewHost, or the cast throws ClassCastException.
    ViewHost context = (ViewHost) view.getView().getServices();
    return context.getPaintContext();
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  boolean supportsVertexShader(ILcdGLDrawable paintContext) {
    // The first drawable checked decides the answer for this engine, and later drawables reuse it.
    if(vertexShaderSupport == null) {
      vertexShaderSupport = TLspOpenGLProfile.isExtensionAvailable(paintContext,
        "GL_ARB_vertex_shader");
    }
    return vertexShaderSupport;
  }

  public boolean isHighQuality() {
    return highQuality;
  }

  public void setHighQuality(boolean highQuality) {
    this.highQuality = highQuality;
  }

  public boolean isDrawBounds() {
    return drawBounds;
  }

  public void setDrawBounds(boolean enabled) {
    drawBounds = enabled;
  }

  public boolean isOutlineEnabled() {
    return outlineEnabled;
  }

  public void setOutlineEnabled(boolean enabled) {
    outlineEnabled = enabled;
  }

  /**
   * When enabled, lets the normal calculator process a mesh that has no normal buffers.
   */
  private void flattenIfNeeded(AbstractMesh shape, TLspContext mode) {
    // Only meshes without any NORMAL buffer get smooth normals, and only while flattenEnabled is
    // set.
    if(isFlattenEnabled() && !hasNormalGeometry(shape)) {
      NormalCalculator.addSmoothNormals(shape, mode);
    }
  }

  private boolean hasNormalGeometry(AbstractMesh shape) {
    return shape.getBuffersOfType(ILspVertexAttribute.AttributeSemantics.NORMAL).size() > 0;
  }

  private boolean isFlattenEnabled() {
    return flattenEnabled;
  }

  private void setFlattenEnabled(boolean enable) {
    this.flattenEnabled = enable;
  }

}
