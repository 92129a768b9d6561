package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.lightspeed.view.resources.vertexarray.TLinDefaultVertexArrayRenderer;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.context.ALinRunnableWithContext;
import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.internal.view.lightspeed.painter.label.LabelShaderState;
import com.luciad.internal.view.lightspeed.painter.shape.icon.TLin3DMeshPaintingContext;
import com.luciad.internal.view.lightspeed.painter.shape.shader.ShapeShaderProgram;
import com.luciad.internal.view.lightspeed.services.effects.TLinFogEffect;
import com.luciad.internal.view.lightspeed.services.effects.TLinLightingEffect;
import com.luciad.internal.view.render.capture.MatrixBufferUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ELspQualityHint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutorListener;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorEvent;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;
import com.luciad.view.lightspeed.services.effects.ALspDirectionalLight;
import com.luciad.view.lightspeed.services.effects.TLspAmbientLight;
import com.luciad.view.lightspeed.services.effects.TLspFog;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspEffectsHintStyle;
import com.luciad.view.lightspeed.style.TLsp3DIconStyle;
import com.luciad.view.lightspeed.style.TLsp3DMeshStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.hiranabe.vecmath.Matrix4d;

/**
 * <p>Handles the rendering of 3D meshes, and provides access to the corresponding vertex arrays.</p>
 *
 * <p>The OpenGL state for a mesh style is obtained from a {@link GLStateProvider}.</p>
 */
public final class TLin3DMeshPainterSupport implements ILcdInputStreamFactoryCapable {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLin3DMeshPainterSupport.class.getName());

  private static final ILspGLState defaultGLState = ColorState.of(Color.white);
  static final TLcd3DMeshStyle defaultMeshStyle = new TLcd3DMeshStyle();

  private GLStateProvider glStateProvider;
  private boolean applyVerticalExaggeration;
  private Map<ILspLayer, HashSet<ILcd3DMesh>> meshesInProgress;
  private boolean asynchronousMeshCreation;
  private TaskExecutorListener taskListener;
  private HashSet<ILspLayer> layersWithListener;
  private ReentrantReadWriteLock cacheLock;
  private VertexTransformer vertexTransformer;
  private final boolean enableDraping;

  /**
   * Creates a mesh painter support.
   */
  public TLin3DMeshPainterSupport() {
    this(false);
  }

  /**
   * Creates a mesh painter support capable of draping the Lightspeed layers in the
   * {@link com.luciad.view.lightspeed.ILspView view} onto the corresponding mesh.
   * @param aEnableDraping Indicates that the 3D mesh should be draped with the Lightspeed layers in the
   *                       {@link com.luciad.view.lightspeed.ILspView view}.
   */
  public TLin3DMeshPainterSupport(boolean aEnableDraping) {
    this(new VertexTransformer(), aEnableDraping);
  }

  /**
   * Creates a mesh painter support with a {@link VertexTransformer mesh vertex transformer}.
   * This transformer allows you to apply a transformation on mesh vertices, before adding
   * them to the vertex array.
   * @param aVertexTransformer the {@link VertexTransformer mesh vertex transformer} to use.
   */
  public TLin3DMeshPainterSupport(VertexTransformer aVertexTransformer) {
    this(aVertexTransformer, false);
  }

  /**
   * <p>Creates a mesh painter support with a {@link VertexTransformer mesh vertex transformer}.
   * This transformer allows you to apply a transformation on mesh vertices, before adding
   * them to the vertex array.</p>
   * <p>It also indicates if the 3D mesh should be draped with the Lightspeed layers in the {@link
   * com.luciad.view.lightspeed.ILspView view}.</p>
   * @param aVertexTransformer the {@link VertexTransformer mesh vertex transformer} to use.
   * @param aEnableDraping whether the 3D mesh should be draped with the Lightspeed layers in the view.
   */
  public TLin3DMeshPainterSupport(VertexTransformer aVertexTransformer, boolean aEnableDraping) {
    this(new GLStateProvider(), aVertexTransformer, aEnableDraping);
  }

  /**
   * Creates a mesh painter support with a custom {@link GLStateProvider}, and a {@link VertexTransformer mesh vertex transformer}.
   * @param aGLStateProvider the custom {@link GLStateProvider OpenGL state provider} to use.
   * @param aVertexTransformer the {@link VertexTransformer mesh vertex transformer} to use.
   */
  public TLin3DMeshPainterSupport(GLStateProvider aGLStateProvider, VertexTransformer aVertexTransformer) {
    this(aGLStateProvider, aVertexTransformer, false);
  }

  /**
   * <p>Creates a mesh painter support with a custom {@link GLStateProvider OpenGL state provider} and a {@link VertexTransformer mesh vertex transformer}.
   * This transformer allows you to apply a transformation on mesh vertices, before adding
   * them to the vertex array.</p>
   * <p>It also indicates if the 3D mesh should be draped with the Lightspeed layers in the {@link
   * com.luciad.view.lightspeed.ILspView view}.</p>
   * @param aGLStateProvider the custom {@link GLStateProvider OpenGL state provider} to use, cannot be null.
   * @param aVertexTransformer the {@link VertexTransformer mesh vertex transformer} to use.
   * @param aEnableDraping whether the 3D mesh should be draped with the Lightspeed layers in the view.
   */
  public TLin3DMeshPainterSupport(GLStateProvider aGLStateProvider, VertexTransformer aVertexTransformer, boolean aEnableDraping) {
    if (aGLStateProvider == null) {
      throw new IllegalArgumentException("GL state provider cannot be null!");
    }
    glStateProvider = aGLStateProvider;
    applyVerticalExaggeration = true;
    vertexTransformer = aVertexTransformer;
    meshesInProgress = new HashMap<>();
    // Asynchronous mesh creation is enabled by default.
    asynchronousMeshCreation = true;
    taskListener = new TaskExecutorListener();
    layersWithListener = new HashSet<>();
    cacheLock = new ReentrantReadWriteLock();
    enableDraping = aEnableDraping;
  }

  public TLspPaintProgress paintVertexArraysElevation(TLspPaintPass aObjectPaintMode,
                                                      TLspContext aContext,
                                                      ILcdGLDrawable aGLDrawable,
                                                      List<TLin3DMeshPaintingContext.VertexArrayWithTransformation> aVertexArrayList,
                                                      CullingStateTracker aMeshCullingGLState
  ) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glDisable(3008); // GL_ALPHA_TEST
    final String vertexShader = "com/luciad/view/lightspeed/painter/mesh/meshElevation.vp";
    final String fragmentShader = "com/luciad/view/lightspeed/painter/mesh/meshElevation.fp";
    // A new shader program object is built on every call rather than taken from the GL resource
    // cache.
    final ShapeShaderProgram shader = new ShapeShaderProgram(new String[]{vertexShader}, new String[]{}, new String[]{fragmentShader}, new String[]{});
    ILspVertexArrayRenderer vertexArrayRenderer = aContext.getView().getServices().getVertexArrayRenderer();

    vertexArrayRenderer.pushGLState(aGLDrawable, new ILspGLState() {
      @Override
      public void setUp(ILcdGLDrawable aGLDrawable) {
        shader.bind(aGLDrawable);
      }

      @Override
      public void cleanUp(ILcdGLDrawable aGLDrawable) {
        shader.unbind(aGLDrawable);
      }
    });
    aMeshCullingGLState.setUp(aGLDrawable, null);
    // Depth test enabled with GL_GEQUAL, depth writes disabled
    DepthState depthTest = new DepthState(true, 518, false);
    vertexArrayRenderer.pushGLState(aGLDrawable, depthTest);
    if (aVertexArrayList.size() > 0) {

      for (int j = 0; j < aVertexArrayList.size(); j++) {

        TLin3DMeshPaintingContext.VertexArrayWithTransformation stateArrayPair = aVertexArrayList.get(j);
        ILspGLState transformState = stateArrayPair.getaGLState();
        if (transformState != null) {
          transformState.setUp(aGLDrawable);
        }
        double[] transformation = stateArrayPair.getTransformation();
        PaintableVertexArray value = stateArrayPair.getVertexArray();
        gl.glMatrixMode(5888); // GL_MODELVIEW
        gl.glPushMatrix();
        if (transformation != null) {
          gl.glMultMatrixd(transformation);
        }
        if (vertexArrayRenderer instanceof TLinDefaultVertexArrayRenderer) {
          ((TLinDefaultVertexArrayRenderer) vertexArrayRenderer).submitVertexArray(aGLDrawable, aContext.getView(), aObjectPaintMode.getPaintPhase().getPaintStereo(), value.vertexArray);
        } else {
          vertexArrayRenderer.submitVertexArray(aGLDrawable, aContext.getView(), value.vertexArray);
        }
        gl.glPopMatrix();
        if (transformState != null) {
          transformState.cleanUp(aGLDrawable);
        }
      }
    }
    // The two pops undo, in reverse order, the depth state pushed last and then the shader state.
    // The culling state set up above is not popped here. The caller's tracker restores it.
    vertexArrayRenderer.popGLState(aGLDrawable);
    vertexArrayRenderer.popGLState(aGLDrawable);
    return TLspPaintProgress.INDETERMINATE;
  }

  public TLspPaintProgress paintVertexArrays(TLspPaintPass aObjectPaintMode,
                                             final TLspContext aContext,
                                             ILcdGLDrawable aGLDrawable,
                                             List<TLin3DMeshPaintingContext.VertexArrayWithTransformation> aVertexArrayList,
                                             CullingStateTracker aMeshCullingGLState,
                                             boolean aApplyLocalOrigin,
                                             boolean aDualPass) {
    ILcdGL gl = aGLDrawable.getGL();
    boolean paintingFinishedAtEndOfPaintCall = true;

    // Sorting by style hash groups vertex arrays with the same style next to each other, so the
    // loop below switches GL style state only when the style changes. Styles with equal hashes
    // compare as equal even if they differ, so they may interleave. Arrays without a style sort
    // last.
    Collections.sort(aVertexArrayList, new Comparator() {
      public int compareVertexArrays(TLin3DMeshPaintingContext.VertexArrayWithTransformation o1, TLin3DMeshPaintingContext.VertexArrayWithTransformation o2) {
        ILcd3DMeshStyle style1 = o1.getVertexArray().getMeshStyle();
        ILcd3DMeshStyle style2 = o2.getVertexArray().getMeshStyle();
        if (style1 == style2) {
          return 0;
        }
        if (style1 == null) {
          return 1;
        }
        if (style2 == null) {
          return -1;
        } else {
          if (style1.hashCode() == style2.hashCode()) {
            return 0;
          }
          return style1.hashCode() < style2.hashCode() ? -1 : 1;
        }
      }

      @Override
      public int compare(Object o, Object o1) {
        return compareVertexArrays((TLin3DMeshPaintingContext.VertexArrayWithTransformation) o, (TLin3DMeshPaintingContext.VertexArrayWithTransformation) o1);
      }
    });

    // Only enable draping if the user want to use this feature and draping is currently enabled.
    boolean draping = enableDraping && aContext.getView().getServices().getTerrainSupport().isDrapingOnTerrain();
    if (aVertexArrayList.size() > 0) {

      Object currentStyle = null;
      ILspVertexArrayRenderer vertexArrayRenderer = aContext.getView().getServices().getVertexArrayRenderer();
      // One shader is set up for the whole list, using the context of the first entry. Its
      // lighting, fog and modulation colour therefore apply to every array in the list.
      final MeshShaderProgram shader = setUpShader(aGLDrawable, aObjectPaintMode, aVertexArrayList.get(0).getContext(), vertexArrayRenderer, true);

      // Blend modes are only used in nicest quality mode or for dual pass rendering.
      int blendMode = 0;
      TLspViewPaintingHints paintingHints = TLinViewFriendly.getViewSupportAccessor().access(aContext.getView()).getPaintingHints();
      if (paintingHints.getQuality() == ELspQualityHint.NICEST || aDualPass) {
        if (aObjectPaintMode.getPaintPhase().getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT) {
          blendMode = 2;
        } else if (aObjectPaintMode.getPaintPhase().getPaintOpacity() == TLspPaintPhase.PaintOpacity.OPAQUE) {
          blendMode = 1;
        }
      }
      shader.setUniformData(aGLDrawable.getGL(), "uBlendMode", blendMode);

      ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
      // For a stereo pass, the per-eye transformation supplies the eye point used for the local
      // origin and for draping.
      if (aObjectPaintMode.getPaintPhase().getPaintStereo() != TLspPaintPhase.PaintStereo.NON_STEREO && v2w instanceof TLspViewXYZWorldTransformation3D) {
        v2w = ((TLspViewXYZWorldTransformation3D) v2w).getStereoTransformation(aObjectPaintMode.getPaintPhase().getPaintStereo());
      }

      if (draping) {
        float[] distanceRange = new float[2];
        LabelShaderState.computeDistanceRange(aContext.getView(), false, distanceRange, aContext);
        ILinTerrainSupport terrainSupport = (ILinTerrainSupport) aContext.getView().getServices().getTerrainSupport();
        ILspGLState drapingState = new DrapingGLState(shader, distanceRange, terrainSupport);
        vertexArrayRenderer.pushGLState(aGLDrawable, drapingState);
      }

      for (int j = 0; j < aVertexArrayList.size(); j++) {

        TLin3DMeshPaintingContext.VertexArrayWithTransformation stateArrayPair = aVertexArrayList.get(j);
        ILspGLState transformState = stateArrayPair.getaGLState();
        if (aApplyLocalOrigin) {
          ILcdPoint localOrigin;
          if (v2w instanceof TLspViewXYZWorldTransformation3D) {
            localOrigin = ((TLspViewXYZWorldTransformation3D) v2w).getEyePoint();
          } else {
            localOrigin = ((TLspViewXYZWorldTransformation2D) v2w).getWorldOrigin();
          }
          // The local origin is applied around every array and restored after it, so the matrix
          // state is the same before and after each array.
          v2w.applyLocalOrigin(aGLDrawable, localOrigin);
        }
        if (transformState != null) {
          transformState.setUp(aGLDrawable);
        }
        if (draping) {
          // This cast assumes a 3D view whenever draping is on. Draping is on only when the
          // terrain support reports that it is draping onto terrain.
          ILcdPoint cameraEye = ((TLspViewXYZWorldTransformation3D) v2w).getEyePoint();
          ILcdPoint localOrigin = stateArrayPair.getVertexArray().vertexArray.getCoordinateOrigin();
          FloatBuffer localOriginBuffer = FloatBuffer.allocate(16);
          Matrix4d m = TLinContextUtilities.getTerrainSupport(aContext.getView()).getTextureMatrix(localOrigin);
          MatrixBufferUtil.copyInto(m, localOriginBuffer);
          localOriginBuffer.rewind();
          shader.setUniformMatrixData(gl, "layersTextureMatrix", 4, false, localOriginBuffer);
          // The eye position is passed relative to the array's coordinate origin, so its float
          // precision stays close to the vertex data. For example, an eye at (1000, 2000, 50) with
          // origin (990, 2000, 0) gives (10, 0, 50).
          shader.setUniformData(gl, "layersCameraEyePoint", (float) (cameraEye.getX() - localOrigin.getX()), (float) (cameraEye.getY() - localOrigin.getY()), (float) (cameraEye.getZ() - localOrigin.getZ()));
        }
        shader.setUniformData(gl, "doDraping", draping ? 1.0 : 0.0);
        double[] transformation = stateArrayPair.getTransformation();
        PaintableVertexArray value = stateArrayPair.getVertexArray();
        TLinTextureData textureData = stateArrayPair.getTextureData();
        ILcd3DMeshStyle meshStyle = value.getMeshStyle() == null ? defaultMeshStyle : value.getMeshStyle();
        TLin3DMeshPainterSupport painterSupport = value.getPainterSupport();
        // Entering a new style pops the previous style's GL state first, so the renderer's stack
        // holds at most one style state at a time. The state pushed for the last style is popped
        // after the loop.
        if (meshStyle != null && !meshStyle.equals(currentStyle)) {
          if (currentStyle != null) {
            vertexArrayRenderer.popGLState(aGLDrawable);
          }
          aMeshCullingGLState.setUp(aGLDrawable, meshStyle);
          painterSupport.setUpMeshStyle(aContext, aGLDrawable, shader, meshStyle, textureData);
          // The result of the paint call is finished only if every style's GL state reports its
          // painting as finished, for example once its textures have loaded. A single unfinished
          // style makes the call return INDETERMINATE.
          paintingFinishedAtEndOfPaintCall &= painterSupport.isPaintingFinished();
          currentStyle = meshStyle;
        } else if (meshStyle == null) {
          painterSupport.setUpMeshStyle(aContext, aGLDrawable, shader, meshStyle, textureData);
        }
        gl.glMatrixMode(5888); // GL_MODELVIEW
        gl.glPushMatrix();
        if (transformation != null) {
          gl.glMultMatrixd(transformation);
        }
        shader.setUniformData(gl, "withNormals", value.isWithNormals());
        value.paint(aContext.getView().getServices().getVertexArrayRenderer(), aObjectPaintMode, aContext, aGLDrawable, shader, false, aDualPass, textureData);
        gl.glPopMatrix();
        if (transformState != null) {
          transformState.cleanUp(aGLDrawable);
        }
        if (aApplyLocalOrigin) {
          v2w.restoreLocalOrigin(aGLDrawable);
        }
      }
      // This pops the GL state of the last style pushed inside the loop. Because meshStyle falls
      // back to defaultMeshStyle, every non-empty list pushes at least one style state.
      if (!aVertexArrayList.isEmpty()) {
        vertexArrayRenderer.popGLState(aGLDrawable);
      }
      if (draping) {
        vertexArrayRenderer.popGLState(aGLDrawable);
      }
      tearDownShader(vertexArrayRenderer, aGLDrawable);
    }
    // A null result means the painting is complete. INDETERMINATE asks for another paint, because
    // some style state was not finished yet.
    return paintingFinishedAtEndOfPaintCall ? null : TLspPaintProgress.INDETERMINATE;
  }

  private boolean isPaintingFinished() {
    return glStateProvider.isPaintingFinished();
  }

  /**
   * Adds a search path to look for texture resources.
   * @param aPath The search path.
   */
  public void addTextureSearchPath(String aPath) {
    glStateProvider.addTextureSearchPath(aPath);
  }

  private boolean isApplyVerticalExaggeration() {
    return applyVerticalExaggeration;
  }

  public void setApplyVerticalExaggeration(boolean aApplyVerticalExaggeration) {
    applyVerticalExaggeration = aApplyVerticalExaggeration;
  }

  /**
   * Indicates whether the support creates vertex arrays asynchronously or not.
   * @return true for asynchronous creation, false for synchronous creation.
   */
  public boolean isAsynchronousMeshCreation() {
    return asynchronousMeshCreation;
  }

  /**
   * Indicates whether the support should create vertex arrays asynchronously or not. The default is asynchronous.
   * @param aAsynchronousMeshCreation true for asynchronous creation, false for synchronous creation.
   */
  public void setAsynchronousMeshCreation(boolean aAsynchronousMeshCreation) {
    asynchronousMeshCreation = aAsynchronousMeshCreation;
  }

  /**
   * Paints the given ILcd3DMesh in the given context. If the vertex arrays of the mesh are not
   * available yet, their creation is triggered.
   * @param aGLDrawable The GL drawable
   * @param aPass The paint pass of the paint operation
   * @param aContext The context describing the paint operation
   * @param aMesh the ILcd3DMesh mesh to paint.
   * @return ({@link TLspPaintProgress#INDETERMINATE} or {@link TLspPaintProgress#COMPLETE}), indicating whether the paint operation has finished
   */
  public TLspPaintProgress paint3DMesh(ILcdGLDrawable aGLDrawable, TLspPaintPass aPass, TLspContext aContext, ILcd3DMesh aMesh) {
    // The listener has to be registered before any asynchronous generation is submitted, so that
    // the FINISHED event reaches this support and fills the cache.
    syncTaskListener(aContext);

    ILcdMultiKeyCache cacheBranch = getMeshCache(aContext);
    List<PaintableVertexArray> va;
    ReentrantReadWriteLock.ReadLock readLock = cacheLock.readLock();
    try {
      readLock.lock();
      va = (List<PaintableVertexArray>) cacheBranch.get(aMesh);
    } finally {
      readLock.unlock();
    }
    // On a cache miss, generation is only started and this call paints nothing. In synchronous
    // mode the list is cached during generation, so the next paint finds it.
    if (va == null) {
      generateVertexArrays(aContext, aMesh, cacheBranch, false);
      return TLspPaintProgress.INDETERMINATE;
    }
    for (PaintableVertexArray paintableVertexArray : va) {
      paintableVertexArray.paint(aContext.getView().getServices().getVertexArrayRenderer(), aPass, aContext, aGLDrawable, null, true, false, null);
    }
    // The mesh is COMPLETE only when the GL state provider reports that its painting is finished,
    // for example once textures are loaded.
    return isPaintingFinished() ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * <p>Collects the already converted vertex arrays, or triggers the creation of the vertex arrays
   * when needed, without requesting an elevation attribute and without specific texture data.</p>
   * <p>The vertex arrays are only added to the context if it is a {@link TLin3DMeshPaintingContext}.</p>
   * @param aContext         the {@link TLspContext} to collect the vertex arrays in.
   * @param aMesh            the mesh to convert.
   * @param aTransformation  may be {@code null}, is the transformation which has to be applied to the
   *                         mesh before painting.
   */
  public void collectVertexArrays(TLspContext aContext, ILcd3DMesh aMesh, double[] aTransformation) {
    collectVertexArrays(aContext, aMesh, aTransformation, Collections.EMPTY_MAP, false);
  }

  /**
   * <p>Collects the already converted vertex arrays, or triggers the creation of the vertex arrays
   * when needed.</p>
   * <p>The vertex arrays are only added to the context if it is a {@link TLin3DMeshPaintingContext}.</p>
   * @param aContext         the {@link TLspContext} to collect the vertex arrays in.
   * @param aMesh            the mesh to convert.
   * @param aTransformation  may be {@code null}, is the transformation which has to be applied to the
   *                         mesh before painting.
   * @param aTextureData     contains specific textures for the mesh styles.
   * @param aAddElevationAttribute {@code true} to add the elevation attribute, {@code false} otherwise.
   * @return the list of vertex arrays, or {@code null} if they are not available yet.
   */
  public List<PaintableVertexArray> collectVertexArrays(TLspContext aContext,
                                                        ILcd3DMesh aMesh,
                                                        double[] aTransformation,
                                                        Map<ILcd3DMeshStyle, TLinTextureData> aTextureData,
                                                        boolean aAddElevationAttribute
  ) {
    syncTaskListener(aContext);

    ILcdMultiKeyCache cacheBranch = getMeshCache(aContext);
    List<PaintableVertexArray> va;
    ReentrantReadWriteLock.ReadLock readLock = cacheLock.readLock();
    try {
      readLock.lock();
      va = (List<PaintableVertexArray>) cacheBranch.get(aMesh);
    } finally {
      readLock.unlock();
    }
    // In synchronous mode the arrays come back at once. In asynchronous mode this returns null,
    // and the arrays arrive in the cache later through TaskExecutorListener.
    if (va == null) {
      va = generateVertexArrays(aContext, aMesh, cacheBranch, aAddElevationAttribute);
    }
    if (va != null) {
      for (PaintableVertexArray paintableVertexArray : va) {
        // Vertex arrays reach a context only if it is a TLin3DMeshPaintingContext. Other contexts
        // still get the list as the return value.
        if (aContext instanceof TLin3DMeshPaintingContext) {
          ((TLin3DMeshPaintingContext) aContext).addPaintableArray(aTransformation, paintableVertexArray, aTextureData.get(paintableVertexArray.getMeshStyle()));
        }
      }
    }
    return va;
  }

  private List<PaintableVertexArray> generateVertexArrays(TLspContext aContext, ILcd3DMesh aMesh, ILcdMultiKeyCache aCacheBranch, boolean aAddElevationAttribute) {
    HashSet<ILcd3DMesh> meshesInProgress;
    boolean meshInProgress;
    // The per-layer set is created and the layer listener is added under the write lock, so two
    // threads cannot both create the set for the same layer.
    ReentrantReadWriteLock.WriteLock inProgressLock = cacheLock.writeLock();
    try {
      inProgressLock.lock();
      meshesInProgress = this.meshesInProgress.get(aContext.getLayer());
      if (meshesInProgress == null) {
        meshesInProgress = new HashSet<>();
        this.meshesInProgress.put(aContext.getLayer(), meshesInProgress);
        aContext.getLayer().addPropertyChangeListener(new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            Object layer = evt.getSource();
            // When the layer's views change, the in-progress set and the listener flag for that
            // layer are dropped, and the layer listener removes itself. The next paint then
            // registers everything again.
            if ("currentViews".equals(evt.getPropertyName()) && layer instanceof ILspLayer) {
              TLin3DMeshPainterSupport.this.meshesInProgress.remove(layer);
              TLin3DMeshPainterSupport.this.layersWithListener.remove(layer);
              ((ILspLayer) layer).removePropertyChangeListener(this);
            }
          }
        });
      }
      // The in-progress set stops a mesh from being queued twice while its generation is still
      // running. A mesh whose generation failed stays in this set, so it is never generated again.
      meshInProgress = meshesInProgress.contains(aMesh);
    } finally {
      inProgressLock.unlock();
    }
    if (!meshInProgress) {
      // Each generation job gets its own transformer, because jobs can run at the same time and
      // the transformer holds the mesh and the model-to-world transformation as state.
      VertexTransformer transformer = vertexTransformer.createNew();
      transformer.setModel2World(aContext.getModelXYZWorldTransformation());
      transformer.setMesh(aMesh);
      // The elevation attribute is generated when vertical exaggeration is applied or when the
      // caller asks for it.
      MeshVertexArrayGenerator runnable = new MeshVertexArrayGenerator(aMesh, transformer, this, isApplyVerticalExaggeration() || aAddElevationAttribute, enableDraping);
      runnable.setContext(aContext);
      ReentrantReadWriteLock.WriteLock writeLock = cacheLock.writeLock();
      try {
        writeLock.lock();
        meshesInProgress.add(aMesh);
        // In synchronous mode, the list is put in the cache before the run and filled after it,
        // all under the write lock. No reader can see it partly filled.
        if (!asynchronousMeshCreation) {
          final List<PaintableVertexArray> va = new ArrayList<>();
          aCacheBranch.put(aMesh, va);
          runnable.run();
          va.addAll(runnable.getVertexArrays());
          meshesInProgress.remove(aMesh);
          return va;
        } else {
          // The support is passed as the runnable's source, so TaskExecutorListener can tell its
          // own jobs apart from other jobs on the same executor.
          aContext.getView().getServices().getTaskExecutor(aContext.getLayer()).execute(new TLspTaskExecutorRunnable(this, runnable, true));
        }
      } finally {
        writeLock.unlock();
      }
    }
    return null;
  }

  private void syncTaskListener(TLspContext aContext) {
    ReentrantReadWriteLock.WriteLock writeLock = cacheLock.writeLock();
    try {
      writeLock.lock();
      // In synchronous mode, the listener is removed only after the layer has no generation in
      // progress. Pending asynchronous jobs still report their results.
      if (asynchronousMeshCreation) {
        if (!layersWithListener.contains(aContext.getLayer())) {
          aContext.getView().getServices().getTaskExecutor(aContext.getLayer()).addTaskListener(taskListener);
          layersWithListener.add(aContext.getLayer());
        }
      } else {
        HashSet<ILcd3DMesh> meshesInProgress = this.meshesInProgress.get(aContext.getLayer());
        if (layersWithListener.contains(aContext.getLayer()) && meshesInProgress != null && meshesInProgress.isEmpty()) {
          aContext.getView().getServices().getTaskExecutor(aContext.getLayer()).removeTaskListener(taskListener);
          layersWithListener.remove(aContext.getLayer());
        }
      }
    } finally {
      writeLock.unlock();
    }
  }

  private ILcdMultiKeyCache getMeshCache(TLspContext aContext) {
    // The cache is keyed by layer, world reference and this support. Changing the world reference
    // therefore leads to regenerated arrays, and two supports never share arrays.
    Object[] key = {aContext.getLayer(), aContext.getXYZWorldReference(), this};
    return aContext.getView().getServices().getMultiKeyCache().getOrCreateBranch(key);
  }

  /**
   * This method declares the minimum OpenGL profile required by this painter support.
   * @return TLspOpenGLProfile.LIGHTSPEED_MINIMUM
   */
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  private ILspGLState createMeshGLState(ILcd3DMeshStyle aMeshStyle, TLspContext aContext, TLinTextureData aTextureData) {
    if (glStateProvider != null) {
      ILspGLState glState = glStateProvider.getGLState(aMeshStyle, aContext, aTextureData);
      // If the provider has no state for a style, the mesh is painted with plain white colour
      // state.
      return glState != null ? glState : defaultGLState;
    } else {
      return defaultGLState;
    }
  }

  public void disposeState(ILcd3DMeshStyle aMeshStyle) {
    if (glStateProvider != null) {
      glStateProvider.disposeState(aMeshStyle);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    glStateProvider.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return glStateProvider.getInputStreamFactory();
  }

  private MeshShaderProgram setUpShader(
      ILcdGLDrawable aGLDrawable,
      TLspPaintPass aPaintPass,
      TLspContext aContext,
      ILspVertexArrayRenderer aRenderer, boolean aWithNormal) {

    ILspView view = aContext.getView();

    // Altitude exaggeration is applied in the shader only when the factor differs from 1,
    // exaggeration is enabled for this support and the pass is not draping.
    boolean withAltitudeExaggeration =
        view.getAltitudeExaggerationFactor() != 1d &&
        isApplyVerticalExaggeration() &&
        aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING;

    TLinLightingEffect lightingEffect;
    TLspFog fogEffect;

    // A style that carries effect hints overrides the view's lighting and fog. Without such a
    // style, the view's own effects are used.
    if (aContext instanceof TLin3DMeshPaintingContext && (((TLin3DMeshPaintingContext) aContext).getStyle() instanceof ILspEffectsHintStyle)) {
      ILspEffectsHintStyle ehs = (ILspEffectsHintStyle) ((TLin3DMeshPaintingContext) aContext).getStyle();
      lightingEffect = TLinLightingEffect.get(view, ehs);
      fogEffect = TLinFogEffect.getFog(view, ehs);
    } else {
      lightingEffect = TLinLightingEffect.get(view);
      fogEffect = TLinFogEffect.getFog(view);
    }

    boolean withLighting = lightingEffect != null;
    boolean withFog = fogEffect != null;

    ILcdGL gl = aGLDrawable.getGL();
    // The current colour is reset to opaque white, so colour left behind by earlier painting does
    // not tint the mesh.
    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

    MeshShaderProgram shader = getMeshShader(
        view, this, withAltitudeExaggeration, withLighting, withFog);

    // The shader state is pushed here and must be matched by tearDownShader, which pops it and
    // clears the renderer's shader reference.
    aRenderer.pushGLState(aGLDrawable, shader);

    if (withLighting) {
      ALspDirectionalLight directionalLight = lightingEffect.getDirectionalLight();
      TLspAmbientLight ambientLight = lightingEffect.getAmbientLight();
      shader.setLights(aGLDrawable, directionalLight, ambientLight);
    }

    if (withFog) {
      shader.setFog(aGLDrawable, fogEffect);
    }

    if (aRenderer instanceof TLinDefaultVertexArrayRenderer) {
      ((TLinDefaultVertexArrayRenderer) aRenderer).setUsingShaderProgram(shader);
    }

    shader.setUniformData(aGLDrawable.getGL(), "withNormals", aWithNormal);

    // The default modulation colour is opaque white, which leaves the mesh colours unchanged. Only
    // TLsp3DIconStyle and TLsp3DMeshStyle can override it.
    float[] modulationColor = {1, 1, 1, 1};
    if (aContext instanceof TLin3DMeshPaintingContext) {
      ALspStyle style = ((TLin3DMeshPaintingContext) aContext).getStyle();
      if (style instanceof TLsp3DIconStyle) {
        TLsp3DIconStyle iconStyle = (TLsp3DIconStyle) style;
        iconStyle.getModulationColor().getComponents(modulationColor);
      } else if (style instanceof TLsp3DMeshStyle) {
        TLsp3DMeshStyle meshStyle = (TLsp3DMeshStyle) style;
        meshStyle.getModulationColor().getComponents(modulationColor);
      }
    }

    shader.setUniformData(aGLDrawable.getGL(), "uModulationColor", modulationColor[0], modulationColor[1], modulationColor[2], modulationColor[3]);

    return shader;
  }

  private void tearDownShader(ILspVertexArrayRenderer aRenderer, ILcdGLDrawable aGLDrawable) {
    aRenderer.popGLState(aGLDrawable);
    if (aRenderer instanceof TLinDefaultVertexArrayRenderer) {
      ((TLinDefaultVertexArrayRenderer) aRenderer).setUsingShaderProgram(null);
    }
  }

  private void setUpMeshStyle(TLspContext aContext, ILcdGLDrawable aGLDrawable, MeshShaderProgram aShader, ILcd3DMeshStyle aMeshStyle, TLinTextureData aTextureData) {
    // Set up shader state to contain information about the style
    aShader.setTextured(aGLDrawable, aMeshStyle != null && aMeshStyle.getTextureSourceName() != null);
    aShader.setMeshStyle(aGLDrawable, aMeshStyle != null ? aMeshStyle : defaultMeshStyle);
    // The default style flag is set both when there is no style and when the shared default
    // instance is passed. PaintableVertexArray.paint sets it only for null.
    aShader.setUseDefaultStyle(aGLDrawable, aMeshStyle == null || aMeshStyle == defaultMeshStyle);

    // Use texture gl state to set up textures for the mesh
    aContext.getView().getServices().getVertexArrayRenderer().pushGLState(aGLDrawable, createMeshGLState(aMeshStyle, aContext, aTextureData));
  }

  private static MeshShaderProgram getMeshShader(ILspView aView, TLin3DMeshPainterSupport aPainterSupport, boolean aWithAltitudeExaggeration, boolean aWithLighting, boolean aWithFog) {
    // Shaders are cached per support and per combination of exaggeration, lighting and fog. Each
    // support compiles at most eight variants for each view.
    MeshShaderProgram meshShaderProgram = (MeshShaderProgram) aView.getServices().getGLResourceCache().get(createShaderCacheKey(aPainterSupport, aWithAltitudeExaggeration, aWithLighting, aWithFog));
    if (meshShaderProgram == null) {
      meshShaderProgram = new MeshShaderProgram(aView, aWithAltitudeExaggeration, aWithLighting, aWithFog);
      aView.getServices().getGLResourceCache().put(createShaderCacheKey(aPainterSupport, aWithAltitudeExaggeration, aWithLighting, aWithFog), meshShaderProgram);
    }
    return meshShaderProgram;
  }

  /**
   * The key holds this support instance, so variants are never shared between supports.
   */
  private static Object[] createShaderCacheKey(TLin3DMeshPainterSupport aPaintableVertexArray, boolean aWithAltitudeExaggeration, boolean aWithLighting, boolean aWithFog) {
    return new Object[]{aPaintableVertexArray, aWithAltitudeExaggeration, aWithLighting, aWithFog};
  }

  private static class MeshVertexArrayGenerator extends ALinRunnableWithContext {

    private final ILcd3DMesh mesh;
    private final boolean withElevationAttribute;
    private boolean withDraping;

    private final List<PaintableVertexArray> vertexArrays;

    private final VertexTransformer vertexTransformer;
    private final ReentrantReadWriteLock cacheLock;
    private final TLin3DMeshPainterSupport painterSupport;

    public MeshVertexArrayGenerator(ILcd3DMesh aMesh, VertexTransformer aVertexTransformer, TLin3DMeshPainterSupport aMeshPainterSupport, boolean aWithElevationAttribute, boolean aWithDraping) {
      // The lock is created per generator and guards the list between the worker thread and the
      // FINISHED listener. It is not the support's cache lock.
      super(false);
      mesh = aMesh;
      withElevationAttribute = aWithElevationAttribute;
      withDraping = aWithDraping;
      this.vertexArrays = new ArrayList<>();
      this.vertexTransformer = aVertexTransformer;
      this.painterSupport = aMeshPainterSupport;
      this.cacheLock = new ReentrantReadWriteLock();
    }

    @Override
    protected void run(TLspContext aContext) {
      ReentrantReadWriteLock.WriteLock writeLock = cacheLock.writeLock();
      try {
        writeLock.lock();
        List<MeshVertexArrayFactory.StyledVertexArray> styledVertexArrays = MeshVertexArrayFactory.createVertexArrays(mesh, true, true, vertexTransformer, withElevationAttribute, withDraping, aContext);
        // An empty or null result is only logged. The FINISHED event then adds an empty list to
        // the cache, so the mesh paints nothing from then on.
        if (styledVertexArrays == null || styledVertexArrays.isEmpty()) {
          sLogger.debug("Could not create visualization for mesh [" + mesh + "]");
          return;
        }
        ArrayList<PaintableVertexArray> paintableVertexArrays = new ArrayList<PaintableVertexArray>();
        for (MeshVertexArrayFactory.StyledVertexArray styledVertexArray : styledVertexArrays) {
          // Normals are used only when the mesh has normals and the array is not an outline.
          paintableVertexArrays.add(new PaintableVertexArray(styledVertexArray, styledVertexArray.getStyle(), painterSupport, mesh.getNormalCount() != 0 && !styledVertexArray.isOutline()));
        }
        vertexArrays.addAll(paintableVertexArrays);
      } finally {
        writeLock.unlock();
      }
    }

    public List<PaintableVertexArray> getVertexArrays() {
      ReentrantReadWriteLock.ReadLock readLock = cacheLock.readLock();
      try {
        readLock.lock();
        // The live list is returned, not a copy. The caller relies on the generation having
        // finished.
        return vertexArrays;
      } finally {
        readLock.unlock();
      }
    }

    public ILcd3DMesh getMesh() {
      return mesh;
    }
  }

  /**
   * Transforms mesh vertices to create a specific {@link ILspVertexArray}.
   * By default, the model to world transformation is applied to the mesh vertices.
   */
  public static class VertexTransformer {

    private ILcd3DMesh mesh;
    private ILcdModelXYZWorldTransformation model2World;

    /**
     * Returns a new {@link VertexTransformer} that can be used independently of
     * this one.
     * @return the new {@link VertexTransformer}.
     */
    public VertexTransformer createNew() {
      return new VertexTransformer();
    }

    void setMesh(ILcd3DMesh aMesh) {
      this.mesh = aMesh;
    }

    /**
     * Returns the currently transformed mesh.
     * @return the transformed mesh
     */
    protected ILcd3DMesh getMesh() {
      return mesh;
    }

    /**
     * Stores the transformation of the given {@link ILcdPoint} mesh model point to the world point in the given ILcd3DEditablePoint.
     * Uses the model to world transformation that was set, or else the one from the provided context.
     * @param aModelPoint A point from the mesh, expressed in model coordinates.
     * @param aWorldPointSFCT An ILcd3DEditablePoint to store the transformed point.
     * @param aContext Context of the mesh
     */
    protected void modelToWorldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT, TLspContext aContext) {
      try {
        if (model2World != null) {
          model2World.modelPoint2worldSFCT(aModelPoint, aWorldPointSFCT);
        } else {
          aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aModelPoint, aWorldPointSFCT);
        }
      } catch (TLcdOutOfBoundsException e) {
        // A point outside the transformation's bounds stops the whole generation with an unchecked
        // exception. The task executor reports this as an EXCEPTION event.
        throw new RuntimeException(e);
      }
    }

    /**
     * Indicates whether the local origin of the mesh is external.
     * @return false.
     */
    public boolean isExternalLocalOrigin() {
      return false;
    }

    /**
     * Set the transformation that is used to go from model coordinates
     * to world coordinates.
     * @param aModel2World the model to world transformation.
     */
    public void setModel2World(ILcdModelXYZWorldTransformation aModel2World) {
      this.model2World = aModel2World;
    }

    /**
     * Returns the local origin of the mesh, or null.
     * @return null.
     */
    public ILcdPoint getLocalOrigin() {
      return null;
    }

  }

  /**
   * Transforms mesh vertices with an identity transformation, meaning vertices added to an {@link ILspVertexArray}
   * will have the same coordinates as the mesh. The local origin is marked as external.
   */
  public static class IdentityVertexTransformer extends VertexTransformer {

    public IdentityVertexTransformer() {
    }

    @Override
    public VertexTransformer createNew() {
      return new IdentityVertexTransformer();
    }

    @Override
    protected void modelToWorldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT, TLspContext aContext) {
      // The world point is a copy of the model point, so the vertices stay in model coordinates.
      aWorldPointSFCT.move3D(aModelPoint);
    }

    @Override
    public boolean isExternalLocalOrigin() {
      return true;
    }
  }

  /**
   * A vertex array with an associated mesh style and painter support.
   */
  public static class PaintableVertexArray {
    private ILspVertexArray vertexArray;
    private ILcd3DMeshStyle meshStyle;
    private final boolean withNormals;
    private final TLin3DMeshPainterSupport painterSupport;

    private PaintableVertexArray(ILspVertexArray aVertexArray, ILcd3DMeshStyle aMeshStyle, TLin3DMeshPainterSupport aMeshPainterSupport, boolean aWithNormal) {
      vertexArray = aVertexArray;
      meshStyle = aMeshStyle;
      withNormals = aWithNormal;
      painterSupport = aMeshPainterSupport;
    }

    public void paint(ILspVertexArrayRenderer aRenderer, TLspPaintPass aPaintPass, TLspContext aContext, ILcdGLDrawable aGLDrawable, MeshShaderProgram aShader, boolean aConfigureStyle, boolean aDualPass, TLinTextureData aTextureData) {
      final TLspViewPaintingHints paintingHints = TLinViewFriendly.getViewSupportAccessor().access(aContext.getView()).getPaintingHints();
      boolean dualPassRendering = paintingHints.getQuality() == ELspQualityHint.NICEST || aDualPass;
      // Without dual pass, each array is drawn in one pass only: transparent styles in the
      // transparent pass, and all others in the opaque pass.
      if (!dualPassRendering) {
        if (meshStyle != null && meshStyle.isTransparent() && aPaintPass.getPaintOpacity().equals(TLspPaintPhase.PaintOpacity.OPAQUE)) {
          return;
        }
        if ((meshStyle == null || !meshStyle.isTransparent()) &&
            aPaintPass.getPaintOpacity().equals(TLspPaintPhase.PaintOpacity.TRANSPARENT)) {
          return;
        }
      }
      // An array without a painter support clears its data and then draws nothing.
      if (painterSupport == null) {
        vertexArray = null;
        meshStyle = null;
        return;
      }
      ILspView view = aContext.getView();

      boolean unsetGlobalState = false;

      // When no shader is given, this array sets up its own shader and tears it down after
      // drawing.
      if (aShader == null) {
        aShader = painterSupport.setUpShader(aGLDrawable, aPaintPass, aContext, aRenderer, withNormals);
        unsetGlobalState = true;
      }

      if (aConfigureStyle) {
        // Set up shader state to contain information about the style
        aShader.setTextured(aGLDrawable, meshStyle != null && meshStyle.getTextureSourceName() != null);
        aShader.setMeshStyle(aGLDrawable, meshStyle != null ? meshStyle : defaultMeshStyle);
        aShader.setUseDefaultStyle(aGLDrawable, meshStyle == null);
        aRenderer.pushGLState(aGLDrawable, painterSupport.createMeshGLState(meshStyle, aContext, aTextureData));
      }

      ILcdGL gl = aGLDrawable.getGL();
      if (dualPassRendering) {
        // The attribute push saves texture, colour-buffer and enable state. The alpha and blend
        // changes below are then undone by the pop at the end.
        gl.glPushAttrib(286720); // GL_TEXTURE_BIT | GL_COLOR_BUFFER_BIT | GL_ENABLE_BIT
        // With a threshold of 0.999, the transparent pass keeps only fragments with alpha below
        // 0.999. The opaque pass keeps only nearly opaque fragments, so each fragment is drawn in
        // exactly one pass.
        float alphaThreshold = 0.999f;
        if (aPaintPass.getPaintPhase().getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT) {
          gl.glEnable(3008); // GL_ALPHA_TEST
          gl.glAlphaFunc(513, alphaThreshold); // GL_LESS
        } else if (aPaintPass.getPaintPhase().getPaintOpacity() == TLspPaintPhase.PaintOpacity.OPAQUE) {
          gl.glEnable(3042); // GL_BLEND
          // The blend function (1, ONE_MINUS_SRC_ALPHA) assumes that the colours are premultiplied
          // by alpha.
          gl.glBlendFunc(1, 771); // GL_ONE, GL_ONE_MINUS_SRC_ALPHA: premultiplied
          gl.glEnable(3008); // GL_ALPHA_TEST
          gl.glAlphaFunc(518, alphaThreshold); // GL_GEQUAL
        }
      }

      if (aRenderer instanceof TLinDefaultVertexArrayRenderer) {
        ((TLinDefaultVertexArrayRenderer) aRenderer).submitVertexArray(aGLDrawable, view, aPaintPass.getPaintPhase().getPaintStereo(), vertexArray);
      } else {
        aRenderer.submitVertexArray(aGLDrawable, view, vertexArray);
      }
      if (aConfigureStyle) {
        // Undo set up style state
        aRenderer.popGLState(aGLDrawable);
      }
      if (unsetGlobalState) {
        painterSupport.tearDownShader(aRenderer, aGLDrawable);
      }

      if (dualPassRendering) {
        gl.glPopAttrib();
      }
    }

    /**
     * Returns the {@link ILspVertexArray} created for the associated mesh.
     * @return the vertex array.
     */
    public ILspVertexArray getVertexArray() {
      return vertexArray;
    }

    /**
     * Returns the mesh style of this vertex array.
     * @return the mesh style.
     */
    public ILcd3DMeshStyle getMeshStyle() {
      return meshStyle;
    }

    /**
     * Indicate whether this {@link PaintableVertexArray} is using normals to
     * render the mesh or not.
     * @return true if this {@link PaintableVertexArray} uses normals
     */
    public boolean isWithNormals() {
      return withNormals;
    }

    public TLin3DMeshPainterSupport getPainterSupport() {
      return painterSupport;
    }
  }

  private class TaskExecutorListener implements ILspTaskExecutorListener {
    @Override
    public void taskExecutorEvent(TLspTaskExecutorEvent aTaskExecutorEvent) {
      // Only jobs submitted by this support are handled. Other painters share the same executor.
      if (aTaskExecutorEvent.getRunnable().getSource() == TLin3DMeshPainterSupport.this) {
        if (aTaskExecutorEvent.getType().equals(TLspTaskExecutorEvent.Type.FINISHED)) {
          MeshVertexArrayGenerator paintableVertexArrayGenerator = (MeshVertexArrayGenerator) aTaskExecutorEvent.getRunnable().getRunnable();
          List<PaintableVertexArray> producedVertexArrays = paintableVertexArrayGenerator.getVertexArrays();
          ReentrantReadWriteLock.WriteLock writeLock = cacheLock.writeLock();
          try {
            writeLock.lock();
            // The context is rebuilt from the generator, so the cache branch matches the layer and
            // world reference that were in use when the job was submitted.
            TLspContext context = paintableVertexArrayGenerator.createAsynchronousContext();
            ILcdMultiKeyCache cacheBranch = getMeshCache(context);
            ILcd3DMesh mesh = paintableVertexArrayGenerator.getMesh();
            List<PaintableVertexArray> vaList = (List<PaintableVertexArray>) cacheBranch.get(mesh);
            // The results are appended to any list that is already there, rather than replacing
            // it.
            if (vaList == null) {
              vaList = new ArrayList<PaintableVertexArray>();
              cacheBranch.put(mesh, vaList);
            }
            vaList.addAll(producedVertexArrays);
            HashSet<ILcd3DMesh> meshesInProgress = TLin3DMeshPainterSupport.this.meshesInProgress.get(context.getLayer());
            if (meshesInProgress != null) {
              meshesInProgress.remove(mesh);
            }
          } finally {
            writeLock.unlock();
          }
        } else if (aTaskExecutorEvent.getType().equals(TLspTaskExecutorEvent.Type.INTERRUPTED) ||
            aTaskExecutorEvent.getType().equals(TLspTaskExecutorEvent.Type.EXCEPTION)) {
          // On interruption or exception the mesh stays in the in-progress set and no cache entry
          // is made. The failure is only logged.
          MeshVertexArrayGenerator paintableVertexArrayGenerator = (MeshVertexArrayGenerator) aTaskExecutorEvent.getRunnable().getRunnable();
          ILcd3DMesh keyMesh = paintableVertexArrayGenerator.getMesh();
          sLogger.warn("Could not create visualization of mesh [" + keyMesh + "]");
        }
      }
    }
  }

  /**
   * Tracks the state of GL_CULL_FACE while painting meshes, so that the initial state can be restored afterwards.
   */
  public static class CullingStateTracker {
    private final boolean initiallyEnabled;
    private boolean currentlyEnabled;

    public CullingStateTracker(ILcdGLDrawable aGLDrawable) {
      initiallyEnabled = aGLDrawable.getGL().glIsEnabled(2884); // GL_CULL_FACE
      currentlyEnabled = initiallyEnabled;
    }

    /**
     * Sets up style, by enabling or disabling GL culling as needed.
     *
     * @param aGLDrawable The drawable whose GL to be modified.
     * @param aMeshStyle  Contains info whether GL culling should be enabled.
     */
    public void setUp(ILcdGLDrawable aGLDrawable, ILcd3DMeshStyle aMeshStyle) {
      ILcdGL gl = aGLDrawable.getGL();
      if (aMeshStyle instanceof TLcd3DMeshStyle) {
        boolean doubleSided = ((TLcd3DMeshStyle) aMeshStyle).isDoubleSided();
        // The GL state changes only when it differs: double-sided means culling is off. Styles
        // that are not TLcd3DMeshStyle, including null, always turn culling off.
        if (doubleSided == currentlyEnabled) {
          if (doubleSided) {
            gl.glDisable(2884); // GL_CULL_FACE
          } else {
            gl.glEnable(2884); // GL_CULL_FACE
          }
          currentlyEnabled = !doubleSided;
        }
      } else {
        if (currentlyEnabled) {
          gl.glDisable(2884); // GL_CULL_FACE
        }
        currentlyEnabled = false;
      }
    }

    /**
     * Restores the initial GL culling state.
     *
     * @param aGLDrawable The drawable whose GL to be modified.
     */
    public void restore(ILcdGLDrawable aGLDrawable) {
      ILcdGL gl = aGLDrawable.getGL();
      if (initiallyEnabled) {
        gl.glEnable(2884); // GL_CULL_FACE
      } else {
        gl.glDisable(2884); // GL_CULL_FACE
      }
      currentlyEnabled = initiallyEnabled;
    }
  }

  /**
   * Sets up the terrain texture and the draping uniforms of the mesh shader program.
   */
  private static class DrapingGLState implements ILspGLState {

    private final MeshShaderProgram shader;
    ILinTerrainSupport terrainSupport;
    private float[] distanceRange;

    public DrapingGLState(MeshShaderProgram aShader, float[] aDistanceRange, ILinTerrainSupport aTerrainSupport) {
      this.shader = aShader;
      this.distanceRange = aDistanceRange;
      this.terrainSupport = aTerrainSupport;
    }

    @Override
    public void setUp(ILcdGLDrawable aGLDrawable) {
      ILcdGL gl = aGLDrawable.getGL();
      shader.setUniformData(gl, "layersMinDistance", distanceRange[0]);
      shader.setUniformData(gl, "layersMaxDistance", distanceRange[1]);

      // This push is undone by cleanUp. Texture unit 1 holds the draped layers, and unit 0 is made
      // active again for the mesh's own texture.
      gl.glPushAttrib(286720); // GL_TEXTURE_BIT | GL_COLOR_BUFFER_BIT | GL_ENABLE_BIT

      gl.glActiveTexture(33985); // GL_TEXTURE1
      gl.glEnable(3553); // GL_TEXTURE_2D
      terrainSupport.useTexture(gl);
      shader.setUniformData(gl, "drapedLayers", 1);
      gl.glActiveTexture(33984); // GL_TEXTURE0

      gl.glEnable(3042); // GL_BLEND
      gl.glBlendFunc(1, 771); // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
      gl.glEnable(2884); // GL_CULL_FACE
    }

    @Override
    public void cleanUp(ILcdGLDrawable aGLDrawable) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glPopAttrib();
    }
  }

}
