/*
 * Builds mesh handles for 3D models and draws them through a Lightspeed vertex painter. Meshes are
 * looked up in a cache kept per layer and world reference. On a miss, createMeshes either runs a
 * MeshVisualization inline or queues it as a task, and it tracks the models still being built for
 * each layer in pendingByLayer under a read-write lock. getMeshes hands the resulting handles to a
 * PlacementBatch. paint later draws those placement items sorted by material, sharing one shader
 * program from setupRendering and switching GL material state only where the material changes.
 * Progress stays incomplete until the texture manager reports it is settled, so the view paints
 * again.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.BasicMaterial;
import com.luciad.format.object3d.Object3DModel;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.lightspeed.view.painters.vertex.VertexPainterSupport;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.effects.FogSupport;
import com.luciad.internal.view.effects.LightingState;
import com.luciad.internal.view.placement.PlacementBatch;
import com.luciad.internal.view.placement.PlacementItem;
import com.luciad.internal.view.painter.shader.ShaderProgram2;
import com.luciad.internal.view.label.placement.ShaderUniformBinder;
import com.luciad.internal.view.render.capture.MatrixBufferUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.collection.KeyedCache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.RenderQualityHint;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.atmosphere.VisibilityEffect;
import com.luciad.view.lightspeed.task.TaskRunnable;
import com.luciad.view.lightspeed.services.vertex.VertexPainter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle2;
import com.luciad.view.lightspeed.style.Icon3DStyle;
import com.luciad.view.lightspeed.style.ItemsProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class represents a Lightspeed painter for meshes (see {@link MeshHandle}). It is only used internally.
 */
public final class MeshPainter implements InputStreamFactoryAware {

  static final Logger logger = LoggerFactory.getLogger(MeshPainter.class.getName());

  /**
   * Fallback GL state that draws in plain white; getMaterial returns it when the texture manager
   * yields no appearance state.
   */
  private final static ILspGLState whiteMaterial = ColorState.of(Color.white);
  /**
   * Used in place of a missing appearance: paint substitutes it for a null appearance, and
   * applyMaterial turns on per-vertex colours whenever this is the material being applied.
   */
  static final BasicMaterial noMaterial = new BasicMaterial();
  /**
   * Fixed at construction; when true and the view's draping layers are visible, paint sets up the
   * terrain draping callback and per-item draping uniforms.
   */
  private final boolean drapeEnabled;

  private TextureManager glStateProvider;
  private ShapeTransformer transformerFactory;
  private boolean singlePass;
  /**
   * Models whose meshes are being computed, per layer; an entry stops createMeshes from starting a
   * second computation of the same model. LayerViewListener clears the layer's entry when its
   * currentViews change.
   */
  Map<ILspLayer, HashSet<Object3DModel>> pendingByLayer;
  /**
   * Defaults to true: meshes are then built as queued tasks, and callers get null or INDETERMINATE
   * until the meshes are cached.
   */
  private boolean deferred;
  private MeshJobListener layerListener;
  /**
   * Layers whose task executor already has layerListener added, so updateLayerRegistration adds it
   * only once per layer.
   */
  HashSet<ILspLayer> registeredLayers;
  /**
   * In this class, cache lookups take the read lock, while changes to pendingByLayer,
   * registeredLayers and the cache take the write lock.
   */
  ReentrantReadWriteLock lock;

  /**
   * Creates a new painter.
   */
  public MeshPainter() {
    this(false);
  }

  public MeshPainter(boolean drapeEnabled) {
    this(new ShapeTransformer(), drapeEnabled);
  }

  public MeshPainter(ShapeTransformer parameterFactory) {
    this(parameterFactory, false);
  }

  /**
   * Defaults the texture manager to a new TextureManager; the shorter constructors default
   * drapeEnabled to false and the transformer to a plain ShapeTransformer.
   */
  public MeshPainter(ShapeTransformer parameterFactory, boolean drapeEnabled) {
    this(new TextureManager(), parameterFactory, drapeEnabled);
  }

  public MeshPainter(TextureManager stateProvider, ShapeTransformer parameterFactory) {
    this(stateProvider, parameterFactory, false);
  }

  public MeshPainter(TextureManager stateProvider, ShapeTransformer parameterFactory, boolean drapeEnabled) {
    // A null texture manager is refused because isStateReady, setShaderVariant and the input
    // stream factory accessors call it without a null check.
    if (stateProvider == null) {
      throw new IllegalArgumentException("GL state provider cannot be null!");
    }
    glStateProvider = stateProvider;
    // New painters start in single-pass mode and in deferred mode until the setters change them.
    singlePass = true;
    transformerFactory = parameterFactory;
    pendingByLayer = new HashMap<ILspLayer, HashSet<Object3DModel>>();
    deferred = true;
    layerListener = new MeshJobListener(this);
    registeredLayers = new HashSet<ILspLayer>();
    lock = new ReentrantReadWriteLock();
    this.drapeEnabled = drapeEnabled;
  }

  /**
   * Draws each item's mesh with the elevation shader and a GL_GEQUAL depth test. Each item's
   * matrix is pushed and popped on the modelview stack, so no matrix carries over to the next
   * item. This method always returns TLspPaintProgress.INITIAL.
   */
  public TLspPaintProgress paintElevation(TLspPaintPass representationKey,
                                      TLspContext context,
                                      ILcdGLDrawable paintContext,
                                      List<PlacementItem> items,
                                      CullFaceState cullFaceState) {

    ILcdGL gl = paintContext.getGL();
    // With alpha testing off, no fragment of the elevation pass is discarded because of its alpha.
    gl.glDisable(3008); // GL_ALPHA_TEST
    // A new elevation shader program object is built on each call; ProgramBinding binds it when
    // the vertex painter applies the callback.
    ShaderProgram2 p1 = new ShaderProgram2(new String[]{"com/luciad/view/lightspeed/painter/mesh/meshElevation.vp"}, new String[0], new String[]{"com/luciad/view/lightspeed/painter/mesh/meshElevation.fp"}, new String[0]);
    VertexPainter vp = context.getView().getServices().getVertexArrayRenderer();
    vp.applyCallback(paintContext, new ProgramBinding(this, p1));
    // Passing null takes CullFaceState's branch for materials that are not a BasicMaterial, which
    // turns off face culling so both sides of each mesh are drawn.
    cullFaceState.applyMaterial(paintContext, null);
    // The depth state uses comparison GL_GEQUAL, which passes fragments whose depth is greater
    // than or equal to the stored depth.
    vp.applyState(paintContext, new DepthState(true, 518, false)); // GL_GEQUAL
    if (items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        PlacementItem item = items.get(i);
        ILspGLState tex = item.getPaintStyle();
        if (tex != null) {
          tex.setUp(paintContext);
        }
        // Optional per-item model matrix; when it is null, the item is drawn with the current
        // modelview matrix unchanged.
        double[] matrix = item.getCoordinates();
        MeshHandle handle = item.getGeometry();
        gl.glMatrixMode(5888); // GL_MODELVIEW
        gl.glPushMatrix();
        if (matrix != null) {
          gl.glMultMatrixd(matrix);
        }
        // Painters that support stereo also receive the pass's PaintStereo value.
        if (vp instanceof VertexPainterSupport) {
          ((VertexPainterSupport) vp).paint(paintContext, context.getView(), representationKey.getPaintPhase().getPaintStereo(), handle.geometry);
        } else {
          vp.paint(paintContext, context.getView(), handle.geometry);
        }
        gl.glPopMatrix();
        if (tex != null) {
          tex.cleanUp(paintContext);
        }
      }
    }
    vp.end(paintContext);
    vp.end(paintContext);
    return TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Draws items grouped by material, so GL material state only changes where the material changes.
   * Returns null once every applied material state is settled, otherwise TLspPaintProgress.INITIAL so
   * that painting is repeated.
   */
  public TLspPaintProgress paint(TLspPaintPass representationKey,
                             TLspContext context,
                             ILcdGLDrawable paintContext,
                             List<PlacementItem> items,
                             CullFaceState cullFaceState,
                             boolean attachToCamera,
                             boolean interactionQuality) {
    ILcdGL gl = paintContext.getGL();
    boolean progress = true;
    // Sorting in place reorders the caller's list so that items with the same appearance are
    // adjacent. The loop below can then switch material state once per group instead of once per
    // item.
    Collections.sort(items, new MaterialComparator(this));
    // Do draping?
    boolean drape = drapeEnabled && context.getView().getServices().getDrapingLayers().isVisible();

    if (items.size() > 0) {
      Object3DMaterial currentMaterial = null;
      VertexPainter vp = context.getView().getServices().getVertexArrayRenderer();
      // One shader program, chosen from the owner context of the first item, serves every item in
      // this call.
      ShadedPainter program = setupRendering(paintContext, representationKey, items.get(0).getOwner(), vp, true);
      // uBlendMode is 0 by default. Under NICEST quality or interaction quality it is 2 for the
      // transparent pass and 1 for the opaque pass. For example, an opaque pass at NICEST sets 1,
      // while the same pass at another quality without interaction quality sets 0.
      int mode = 0;
      if (((LightspeedViewImpl) DebugSupport.getAccessor().access(context.getView())).getViewInfo().getQualityHint() == RenderQualityHint.NICEST
              || interactionQuality) {
        if (representationKey.getPaintPhase().getPaintOpacity() == PaintOpacity.TRANSPARENT) {
          mode = 2;
        } else if (representationKey.getPaintPhase().getPaintOpacity() == PaintOpacity.OPAQUE) {
          mode = 1;
        }
      }
      program.setIntUniform(paintContext.getGL(), "uBlendMode", mode);
      ALspViewXYZWorldTransformation transformation = context.getViewXYZWorldTransformation();
      // In a stereo pass of a 3D view, the per-eye transformation replaces the base one, so the
      // local origins and eye points below come from it.
      if (representationKey.getPaintPhase().getPaintStereo() != PaintStereo.NON_STEREO && transformation instanceof TLspViewXYZWorldTransformation3D) {
        transformation = ((TLspViewXYZWorldTransformation3D) transformation).getStereoTransformation(representationKey.getPaintPhase().getPaintStereo());
      }

      if (drape) {
        // parameters for distance-based draping etc
        float[] params = new float[2];
        // Fills the two floats in params with the distance range that DrapedLayersPainter hands to
        // the shader.
        ShaderUniformBinder.computeDistanceRange(context.getView(), false, params, context);

        // add the draping painter
        TerrainLayerView tdsView = (TerrainLayerView) context.getView().getServices().getDrapingLayers();
        DrapedLayersPainter binding = new DrapedLayersPainter(program, params, tdsView);
        // The draping callback is applied once for all items, before the loop starts.
        vp.applyCallback(paintContext, binding);
      }

      for (int i = 0; i < items.size(); i++) {
        PlacementItem item = items.get(i);
        ILspGLState tex = item.getPaintStyle();

        // Each item is drawn relative to the eye point, or to the world origin for a view that is
        // not 3D. restoreLocalOrigin undoes this after the item, so local origins never build up
        // across items.
        if (attachToCamera) {
          ILcdPoint eyePoint;
          if (transformation instanceof TLspViewXYZWorldTransformation3D) {
            eyePoint = ((TLspViewXYZWorldTransformation3D) transformation).getEyePoint();
          } else {
            eyePoint = ((ViewProjections) transformation).getWorldOrigin();
          }
          transformation.applyLocalOrigin(paintContext, eyePoint);
        }
        if (tex != null) {
          tex.setUp(paintContext);
        }

        if (drape) {
          ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) transformation).getEyePoint();
          ILcdPoint dv = item.getGeometry().geometry.getOrigin();
          // make eye and any other drape-specific parameters object-relative
          FloatBuffer matrix = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(16);
          MatrixBufferUtil.copyInto(ViewScaleUtils.getViewBridge(context.getView()).matrixFor(dv), matrix);
          matrix.rewind();
          program.setUniform(gl, "layersTextureMatrix", 4, false, matrix);
          // Eye minus item origin, subtracted in double before narrowing to float. For example,
          // eye (1000005, 20, 300) and origin (1000000, 10, 0) give (5, 10, 300), small values
          // that keep their precision as floats.
          program.setUniform(gl, "layersCameraEyePoint", (float) (eye.getX() - dv.getX()), (float) (eye.getY() - dv.getY()), (float) (eye.getZ() - dv.getZ()));
        }
        // toggle draping in shader
        program.setUniform(gl, "doDraping", drape ? 1.0 : 0.0);

        double[] matrix = item.getCoordinates();
        MeshHandle handle = item.getGeometry();
        TextureData image = item.getRenderStyle();
        // A missing appearance is replaced by noMaterial before it is compared with the current
        // material.
        Object3DMaterial material = handle.getAppearance() == null ? noMaterial : handle.getAppearance();
        MeshPainter painter = handle.getPainter();
        // When the appearance changes, the vertex painter is ended first, so geometry queued under
        // the previous material is drawn with that material's state. Then cull face and the new
        // material are applied.
        if (material != null && !material.equals(currentMaterial)) {
          // Render everything with current material
          if (currentMaterial != null) {
            vp.end(paintContext);
          }
          cullFaceState.applyMaterial(paintContext, material);
          // The material is applied through the handle's own painter, and that painter's settled
          // flag is folded into progress; one unsettled texture manager makes the whole call
          // report INDETERMINATE.
          painter.applyMaterial(context, paintContext, program, material, image);
          progress &= painter.isStateReady();
          currentMaterial = material;
        } else if (material == null) {
          painter.applyMaterial(context, paintContext, program, material, image);
        }

        // Pushing and popping the matrix around each item keeps the item's model matrix from
        // carrying over to the next one.
        gl.glMatrixMode(5888); // GL_MODELVIEW
        gl.glPushMatrix();
        if (matrix != null) {
          gl.glMultMatrixd(matrix);
        }

        // enable lighting if normals are present
        program.setUniform(gl, "withNormals", handle.isWithNormals());
        handle.render(context.getView().getServices().getVertexArrayRenderer(), representationKey, context, paintContext, program, false, interactionQuality, image);
        gl.glPopMatrix();
        if (tex != null) {
          tex.cleanUp(paintContext);
        }
        if (attachToCamera) {
          transformation.restoreLocalOrigin(paintContext);
        }
      }
      if (!items.isEmpty()) {
        vp.end(paintContext);
      }
      if (drape) {
        vp.end(paintContext);
      }
      // Ends the vertex painter and detaches the shader from a VertexPainterSupport.
      endDrawing(vp, paintContext);
    }
    return progress ? null : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Delegates to the texture manager's isSettled flag; paint and drawObject turn it into their
   * progress result.
   */
  private boolean isStateReady() {
    return glStateProvider.isSettled();
  }

  /**
   * Sets the shader variant of the GL state provider.
   *
   * @param var the shader variant
   */
  public void setShaderVariant(String var) {
    glStateProvider.addSearchPath(var);
  }

  private boolean isSinglePass() {
    return singlePass;
  }

  /**
   * Indicates whether multiple objects can be visualized in one pass.
   *
   * @param singlePass A Boolean indicating if objects can be rendered in one pass.
   */
  public void setSinglePass(boolean singlePass) {
    // Read when createMeshes builds a MeshVisualization and when setupRendering picks a program;
    // meshes already in the cache keep the mode they were built with.
    this.singlePass = singlePass;
  }

  /**
   * Determines whether jobs are queued.
   *
   * @return A Boolean specifying if jobs are queued.
   */
  public boolean isDeferred() {
    return deferred;
  }

  /**
   * Sets whether jobs must be queued or not.
   *
   * @param deferred A Boolean specifying if jobs must be queued or not.
   */
  public void setDeferred(boolean deferred) {
    // Read by the next createMeshes and updateLayerRegistration calls. With it off,
    // updateLayerRegistration drops the job listener once the layer has no pending models left.
    this.deferred = deferred;
  }

  /**
   * Draw immediately the argument.
   */
  public TLspPaintProgress drawObject(ILcdGLDrawable paintContext, TLspPaintPass representationKey, TLspContext context, Object3DModel object) {
    // Brings the job listener registration in line with the deferred setting before the cache
    // lookup.
    updateLayerRegistration(context);

    KeyedCache meshCache = getMeshCache(context);
    List<MeshHandle> meshes;

    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    try {
      // The read lock covers only the lookup; rendering runs outside it.
      readLock.lock();
      meshes = (List<MeshHandle>) meshCache.get(object);
    } finally {
      readLock.unlock();
    }

    // On a miss the build is started, or skipped if it is already pending, and its result is
    // ignored, so even a build that runs inline is drawn only on the next call.
    if (meshes == null) {
      createMeshes(context, object, meshCache, false);

      return TLspPaintProgress.INDETERMINATE;
    } else {
      // Draw pre-computed meshes
      for (MeshHandle meshHandle : meshes) {
        // Each cached handle is rendered with a null program and a null image, whereas paint
        // passes its shared program and each item's image.
        meshHandle.render(context.getView().getServices().getVertexArrayRenderer(), representationKey, context, paintContext, null, true, false, null);
      }

      // Per object progress
      return isStateReady() ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
    }
  }

  /**
   * Only queues placement items. The empty image map makes images.get return null, so every item
   * gets a null texture image.
   */
  public void paintObject(TLspContext context, Object3DModel object, double[] modelMatrix) {
    Map<Object3DMaterial, TextureData> images = Collections.emptyMap();
    getMeshes(context, object, modelMatrix, images, false);
  }

  /**
   * Looks the model up in the mesh cache and builds it on a miss. When there are handles and the
   * context is a PlacementBatch, each handle is added as an item with the model matrix and the
   * image mapped to its appearance. Returns null while a deferred build is pending.
   */
  public List<MeshHandle> getMeshes(TLspContext context, Object3DModel object, double[] modelMatrix, Map<Object3DMaterial, TextureData> images, boolean synchronousMode) {
    updateLayerRegistration(context);
    KeyedCache meshCache = getMeshCache(context);
    List<MeshHandle> meshes;

    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    try {
      readLock.lock();
      meshes = (List<MeshHandle>) meshCache.get(object);
    } finally {
      readLock.unlock();
    }
    // createMeshes returns handles only when it builds them inline; in deferred mode it returns
    // null, and no items are added on this call.
    if (meshes == null) {
      meshes = createMeshes(context, object, meshCache, synchronousMode);
    }
    if (meshes != null) {
      for (MeshHandle handle : meshes) {
        if (context instanceof PlacementBatch) {
          PlacementBatch batch = (PlacementBatch) context;
          batch.addItem(modelMatrix, handle, images.get(handle.getAppearance()));
        }
      }
    }
    return meshes;
  }

  /**
   * Creates the visualisation of the object. Does nothing if the visualisation is
   * being computed.
   *
   * @param context the layer view context.
   * @param object  the model.
   */
  private List<MeshHandle> createMeshes(TLspContext context, Object3DModel object, KeyedCache meshCache, boolean synchronousMode) {
    boolean contains;
    HashSet<Object3DModel> set;

    // First locked section: finds or creates the layer's pending set, and registers a
    // LayerViewListener on the layer the first time a set is made for it.
    ReentrantReadWriteLock.WriteLock pendingLock = this.lock.writeLock();
    try {
      pendingLock.lock();
      set = pendingByLayer.get(context.getLayer());
      if (set == null) {
        set = new HashSet<Object3DModel>();
        pendingByLayer.put(context.getLayer(), set);
        context.getLayer().addPropertyChangeListener(new LayerViewListener(this));
      }
      contains = set.contains(object);
    } finally {
      pendingLock.unlock();
    }

    // Mesh is not being computed
    if (!contains) {
      // Create transformer
      ShapeTransformer transformer = transformerFactory.createTransformer();
      transformer.setTransformation(context.getModelXYZWorldTransformation());
      transformer.setObject(object);

      // Create visualisation engine
      MeshVisualization visualization = new MeshVisualization(object, transformer, this, isSinglePass() || synchronousMode, drapeEnabled);
      visualization.setContext(context);

      ReentrantReadWriteLock.WriteLock writeLock = this.lock.writeLock();
      try {
        writeLock.lock();
        // Mark the object as being computed
        set.add(object);
        // Without deferral the build runs inline under the write lock. An empty list is cached
        // first and filled after run, and the model is removed from the pending set before the
        // list is returned.
        if (!deferred) {
          List<MeshHandle> handles = new ArrayList<MeshHandle>();
          meshCache.put(object, handles);
          visualization.run();
          handles.addAll(visualization.getHandles());
          set.remove(object);
          return handles;
        } else {
          // Submit computation
          context.getView().getServices().getTaskExecutor(context.getLayer()).add(new TaskRunnable(this, visualization, true));
        }
      } finally {
        writeLock.unlock();
      }
    }
    // Null when the model was already pending or when its build was queued.
    return null;
  }

  /**
   * Registers the job listener with the tasks of the context's layer when jobs are queued,
   * and unregisters it otherwise once no computations are pending.
   *
   * @param context the layer view context.
   */
  private void updateLayerRegistration(TLspContext context) {
    ReentrantReadWriteLock.WriteLock writeLock = this.lock.writeLock();
    try {
      writeLock.lock();
      // In deferred mode the listener is added to the layer's task executor once. Otherwise it is
      // removed only when the layer is registered, has a pending set, and that set is empty, so
      // layers with jobs still pending keep their listener.
      if (deferred) {
        if (!registeredLayers.contains(context.getLayer())) {
          context.getView().getServices().getTaskExecutor(context.getLayer()).add(layerListener);
          registeredLayers.add(context.getLayer());
        }
      } else {
        HashSet<Object3DModel> set = pendingByLayer.get(context.getLayer());
        if (registeredLayers.contains(context.getLayer())
            && set != null && set.isEmpty()) {
          context.getView().getServices().getTaskExecutor(context.getLayer()).remove(layerListener);
          registeredLayers.remove(context.getLayer());
        }
      }
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * There is one cache for each combination of layer, world reference and painter, so the same
   * model gets separate meshes under another layer, world reference or MeshPainter.
   */
  final KeyedCache getMeshCache(TLspContext context) {
    Object[] key = {context.getLayer(), context.getXYZWorldReference(), this};
    return context.getView().getServices().getRepresentationCache().getOrCreate(key);
  }

  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  /**
   * Falls back to whiteMaterial when the texture manager returns no state.
   */
  private ILspGLState getMaterial(Object3DMaterial material, TLspContext ctx, TextureData image) {
    if (glStateProvider != null) {
      ILspGLState texState = glStateProvider.createAppearance(material, ctx, image);
      return texState != null ? texState : whiteMaterial;
    }
    return whiteMaterial;
  }

  /**
   * Lets the painter free a particular material.
   *
   * @param material the material to free
   */
  public void releaseMaterial(Object3DMaterial material) {
    if (glStateProvider != null) {
      glStateProvider.release(material);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    glStateProvider.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return glStateProvider.getInputStreamFactory();
  }

  /**
   * Picks and configures the shared shader program for a paint call. Lighting and fog come from
   * the batch's ItemsProvider style when there is one, otherwise from the view. The program is set
   * on the vertex painter and given the lights, the fog, the shaded flag and a modulation colour.
   */
  private ShadedPainter setupRendering(ILcdGLDrawable paintContext, TLspPaintPass representationKey, TLspContext context, VertexPainter vp, boolean shaded) {
    // Prepare for rendering
    ILspView view = context.getView();
    // littleNormals is set only when altitude exaggeration differs from 1.0, single-pass mode is
    // on, and the pass is not draping; for example, a factor of 2.0 in such a pass sets it.
    boolean littleNormals = view.getAltitudeExaggerationFactor() != 1.0 && isSinglePass() && representationKey.getPaintDraping() == PaintDraping.NOT_DRAPING;
    LightingState lighting;
    VisibilityEffect fog;
    if ((context instanceof PlacementBatch) && ((PlacementBatch) context).getDisplayStyle() instanceof ItemsProvider) {
      ItemsProvider sp = (ItemsProvider) ((PlacementBatch) context).getDisplayStyle();
      lighting = LightingState.getLighting(view, sp);
      fog = FogSupport.getFogEffect(view, sp);
    } else {
      lighting = LightingState.findLighting(view);
      fog = FogSupport.findFogEffect(view);
    }
    boolean lightingEnabled = lighting != null;
    boolean fogEnabled = fog != null;

    //Avoid the interference of other items.
    paintContext.getGL().glColor4f(1, 1, 1, 1);
    ShadedPainter program = getOrCreateProgram(view, this, littleNormals, lightingEnabled, fogEnabled);
    vp.applyProgram(paintContext, program);
    if (lightingEnabled) {
      program.applyLights(paintContext, lighting.getPrimaryLight(), lighting.getSecondaryLight());
    }
    if (fogEnabled) {
      program.applyFog(paintContext, fog);
    }

    if (vp instanceof VertexPainterSupport) {
      ((VertexPainterSupport) vp).setShader(program);
    }

    // lighting depends on the shaded flag
    program.setUniform(paintContext.getGL(), "withNormals", shaded);

    // modulation color
    float c[] = new float[]{1, 1, 1, 1};
    // The modulation colour defaults to opaque white and takes the colour of an Icon3DStyle or
    // ColorStyle2 display style instead.
    if (context instanceof PlacementBatch) {
      ALspStyle sp = ((PlacementBatch) context).getDisplayStyle();
      if (sp instanceof Icon3DStyle) {
        ((Icon3DStyle) sp).getColor().getComponents(c);
      } else if (sp instanceof ColorStyle2) {
        ((ColorStyle2) sp).getColor().getComponents(c);
      }
    }
    program.setUniform(paintContext.getGL(), "uModulationColor", c[0], c[1], c[2], c[3]);
    return program;
  }

  /**
   * Ends the vertex painter, then clears the shader of a VertexPainterSupport so painters that
   * draw later don't keep this program.
   */
  final void endDrawing(VertexPainter vp, ILcdGLDrawable paintContext) {
    vp.end(paintContext);
    if (vp instanceof VertexPainterSupport) {
      ((VertexPainterSupport) vp).setShader((ShaderProgram) null);
    }
  }

  /**
   * Texturing is on only for a material that has a texture, and vertex colours are used when the
   * material is null or noMaterial. The texture manager's appearance state, or white, is applied
   * as a vertex painter callback.
   */
  private void applyMaterial(TLspContext context, ILcdGLDrawable paintContext, ShadedPainter program, Object3DMaterial m, TextureData image) {
    program.setTextureEnabled(paintContext, m != null && m.getTexture() != null);
    program.applyMaterial(paintContext, m != null ? m : noMaterial);
    program.setUseVertexColor(paintContext, m == null || m == noMaterial);
    VertexPainter vp = context.getView().getServices().getVertexArrayRenderer();
    vp.applyCallback(paintContext, getMaterial(m, context, image));
  }

  /**
   * Programs are shared through the view cache, keyed by the painter and three flags, so one
   * painter has at most eight program variants per view; a cache miss builds and stores a new
   * ShadedPainter.
   */
  private static ShadedPainter getOrCreateProgram(ILspView view, MeshPainter painter, boolean littleNormals, boolean lighting, boolean fogEnabled) {
    ShadedPainter p = (ShadedPainter) view.getServices().getCache().get(createKey(painter, littleNormals, lighting, fogEnabled));
    if (p == null) {
      p = new ShadedPainter(view, littleNormals, lighting, fogEnabled);
      view.getServices().getCache().put(createKey(painter, littleNormals, lighting, fogEnabled), p);
    }
    return p;
  }

  private static Object[] createKey(MeshPainter painter, boolean littleNormals, boolean lighting, boolean fogEnabled) {
    return new Object[]{painter, littleNormals, lighting, fogEnabled};
  }
}
