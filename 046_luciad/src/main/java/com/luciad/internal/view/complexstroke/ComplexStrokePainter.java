/*
 * Paints line styles as complex strokes with OpenGL shader programs, and turns discretized meshes
 * into groups of stroke segments. Painting has two entry points: preparePainting queues a prepare
 * callback, and paint picks a program keyed by style, precision and outline mode. paint then
 * pushes a default and a stroke render state, optionally binds a line-parameter texture, renders
 * the paintable and pops both states. Shader stages are cached in the view's paint cache, so
 * programs for different styles share the same base vertex and fragment stages. The static
 * createStrokeShapes path collects LINE_STRIP primitives, drops coincident vertices, optionally
 * clamps them to the ground and wraps the results in StrokeGroup objects.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.format.object3d.PrimitiveType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.internal.lightspeed.view.geometry.text.GeometryGroup;
import com.luciad.internal.lightspeed.view.rendering.renderer.ProgramAwareRenderer;
import com.luciad.internal.lightspeed.view.rendering.shader.CachedShader;
import com.luciad.internal.lightspeed.view.rendering.shader.PrepareQueue;
import com.luciad.internal.lightspeed.view.rendering.shader.ShaderSourceLoader;
import com.luciad.internal.samples.common.shape.ShapeUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.painter.render.DefaultRenderState;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.painter.shape.line.DrapingSupport;
import com.luciad.internal.view.paintable.GeodesyUtil;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.paintable.StrokeEntry;
import com.luciad.internal.view.paintable.StrokeModel;
import com.luciad.internal.view.painter.shape.line.info.ShapeStyleInfo;
import com.luciad.internal.view.painter.shape.line.state.StrokeState;
import com.luciad.internal.view.painter.style.stroke.StrokeParameter;
import com.luciad.internal.view.painter.style.stroke.StrokeStyleService;
import com.luciad.internal.view.painter.style.stroke.StrokeStyleServices;
import com.luciad.math.geometry.CartesianMath;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Pair;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.LayerViewContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PaintOrder;
import com.luciad.view.lightspeed.RenderingSupport;
import com.luciad.view.lightspeed.geometry.primitive.Geometry;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.paint.cache.PaintCache;
import com.luciad.view.lightspeed.paint.paintable.Paintable;
import com.luciad.view.lightspeed.paint.paintable.Renderer;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.PaintStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle.ScalingMode;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.gl.DirectBuffers;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paints complex strokes: builds and caches the stroke shader programs and
 * converts discretized shapes into stroke geometry.
 */
public class ComplexStrokePainter implements ElevationHelper {

  /**
   * Resource folder prefix for the base complex stroke vertex and fragment sources loaded by
   * getVertexShader and getFragmentShader.
   */
  private static final String COMPLEX_STROKE_PATH = "com/luciad/view/lightspeed/painter/shape/line/complexstroke/";

  // shaders
  private static final TLinIdentityString SHADER_PROGRAM = new TLinIdentityString("ShaderProgram");
  /**
   * The program keys here and the vertex and fragment keys below each cover one combination of
   * double precision and outline mode, as chosen by getProgramKey, getVertexKey and
   * getFragmentKey.
   */
  private static final TLinIdentityString SHADER_PROGRAM_DOUBLE = new TLinIdentityString("ShaderProgram_Double");
  private static final TLinIdentityString SHADER_PROGRAM_AA = new TLinIdentityString("ShaderProgram_AA");
  private static final TLinIdentityString SHADER_PROGRAM_DOUBLE_AA = new TLinIdentityString("ShaderProgram_Double_AA");
  /**
   * Keys for the cached base vertex stages, looked up with PaintCache.get.
   */
  private static final TLinIdentityString VERTEX_SHADER = new TLinIdentityString("ComplexStrokeBaseVertexShader");
  private static final TLinIdentityString VERTEX_SHADER_DOUBLE = new TLinIdentityString("ComplexStrokeBaseVertexShader_Double");
  private static final TLinIdentityString VERTEX_SHADER_AA = new TLinIdentityString("ComplexStrokeBaseVertexShader_AA");
  private static final TLinIdentityString VERTEX_SHADER_DOUBLE_AA = new TLinIdentityString("ComplexStrokeBaseVertexShader_Double_AA");
  /**
   * Keys for the cached base fragment stages, looked up with PaintCache.get.
   */
  private static final TLinIdentityString FRAGMENT_SHADER = new TLinIdentityString("ComplexStrokeBaseFragmentShader");
  private static final TLinIdentityString FRAGMENT_SHADER_DOUBLE = new TLinIdentityString("ComplexStrokeBaseFragmentShader_Double");
  private static final TLinIdentityString FRAGMENT_SHADER_AA = new TLinIdentityString("ComplexStrokeBaseFragmentShader_AA");
  private static final TLinIdentityString FRAGMENT_SHADER_DOUBLE_AA = new TLinIdentityString("ComplexStrokeBaseFragmentShader_Double_AA");

  // defines
  private static final String ANTI_ALIASING_FLAG = "ANTI_ALIASING";
  /**
   * Preprocessor define lists passed to ShaderSourceLoader.load; each pair carries the flag name
   * with a null value.
   */
  private static final String DOUBLE_PRECISION_FLAG = "DOUBLE_PRECISION";
  private static final List<TLcdPair<String, String>> DOUBLE_PRECISION_DEFINES = Collections.singletonList(new TLcdPair<String, String>(DOUBLE_PRECISION_FLAG, null));
  private static final List<TLcdPair<String, String>> ANTI_ALIASING_DEFINES = Collections.singletonList(new TLcdPair<String, String>(ANTI_ALIASING_FLAG, null));
  /**
   * Holds both flags and is filled in the static block below; used when double precision and
   * outline mode are both on, and shared by all instances.
   */
  private static final List<TLcdPair<String, String>> ALL_DEFINES = new ArrayList<TLcdPair<String, String>>();

  static {
    // Double precision is added first, then anti-aliasing, so the defines reach the loader in that
    // order.
    ALL_DEFINES.add(new TLcdPair<String, String>(DOUBLE_PRECISION_FLAG, null));
    ALL_DEFINES.add(new TLcdPair<String, String>(ANTI_ALIASING_FLAG, null));
  }

  /**
   * Guards a one-time extension query in supportsFp64; after the first call, fp64Supported is
   * returned for every later drawable without querying again.
   */
  private boolean fp64Checked = false;
  private boolean fp64Supported;
  final StrokeState strokeState = new StrokeState();

  public ComplexStrokePainter() {
  }

  /**
   * Hands the program to renderers that accept one; paint calls this again with null after
   * rendering to clear it, and other renderers are left untouched.
   */
  private void applyParameters(ShaderProgram aProgram, Renderer aPaintContext) {
    if (aPaintContext instanceof ProgramAwareRenderer) {
      ((ProgramAwareRenderer) aPaintContext).setProgram(aProgram);
    }
  }

  /**
   * Returns the program cached under the pair (style key, program key) and builds it on a miss.
   * The program links the shared base vertex and fragment stages, the altitude exaggeration and
   * cartesian vertex helpers, and a style-specific fragment stage whose sources come from the
   * style service for the given precision and scale. That style-specific shader object is deleted
   * after createAndAttach, while the base stages stay in the cache. The program is bound and
   * unbound once on the drawable before it is returned.
   */
  final ShaderProgram obtainStrokeProgram(TLspLineStyle aStyle, PaintCache aCache, ILcdGLDrawable aPaintContext,
                                          boolean aDrawOutline, boolean aUseFP64, double aScale) {
    StrokeProgram program;
    // aDrawOutline picks the anti-aliasing variants everywhere, because it is passed as the
    // aUseLineWidth argument of the key and define helpers.
    Object programKey = getProgramKey(aUseFP64, aDrawOutline);
    Object styleKey = StrokeStyleServices.getInstance().getStyleKey(aStyle);
    Object[] key = {styleKey, programKey};
    // The key holds only the style key and the program key; aScale feeds the fragment sources but
    // takes no part in the lookup.
    program = (StrokeProgram) aCache.getByKeys(key);
    if (program == null) {
      program = new StrokeProgram();
      ILcdGL gl = aPaintContext.getGL();
      try {
        program.addShader(getVertexShader(gl, aCache, aDrawOutline, aUseFP64).getShader());
        program.addShader(getFragmentShader(gl, aCache, aDrawOutline, aUseFP64).getShader());
        List<TLcdPair<String, String>> defines = getDefines(aUseFP64, aDrawOutline);
        // The same defines go into these helper vertex stages, so they compile in the same
        // precision and outline mode as the base stages.
        program.addShader(Shader.fromVertexSources(gl, ShaderSourceLoader.load(defines, "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp")));
        program.addShader(Shader.fromVertexSources(gl, ShaderSourceLoader.load(defines, "com/luciad/view/lightspeed/painter/shared/cartesian.vp")));
        String[] sources = StrokeStyleServices.getInstance().createFragmentShaderSources(aStyle, aUseFP64, aScale);
        Shader fragmentShader = Shader.fromFragmentSources(gl, sources);
        program.addShader(fragmentShader);
        program.createAndAttach(gl);
        fragmentShader.delete(gl); // no longer needed
        // Stores the generated fragment sources on the program after linking.
        program.setFragmentSources(sources);
        aCache.putByKeys(key, program);

        program.bind(aPaintContext);
        program.unbind(aPaintContext);
      } catch (IOException ex) {
        // A failure to read shader sources becomes an unchecked exception. Every load happens
        // before putByKeys, so nothing is cached and the next call tries the build again.
        throw new RuntimeException(ex);
      }
    }

    return program;
  }

  /**
   * Returns the base fragment stage for one precision and outline combination. On the first
   * request it loads complexstroke.fp together with the shared scale.glsl and the matching
   * defines, then caches the result under the fragment key, so every program of that combination
   * shares one stage.
   */
  private static CachedShader getFragmentShader(ILcdGL aGl,
                                                PaintCache aCache, boolean aUseLineWidth,
                                                boolean aUseFP64) throws IOException {
    List<TLcdPair<String, String>> defines = getDefines(aUseFP64, aUseLineWidth);
    Object key = getFragmentKey(aUseFP64, aUseLineWidth);

    CachedShader fragmentShader = (CachedShader) aCache.get(key);
    if (fragmentShader == null) {
      fragmentShader = new CachedShader(
          Shader.fromFragmentSources(aGl,
                                     ShaderSourceLoader.load(defines, COMPLEX_STROKE_PATH + "complexstroke.fp",
                                                             "com/luciad/view/lightspeed/painter/shared/scale.glsl")));
      aCache.put(key, fragmentShader);
    }
    return fragmentShader;
  }

  /**
   * Returns the base vertex stage for one precision and outline combination, loading
   * complexstroke.vp with scale.glsl and the matching defines on first request and caching it
   * under the vertex key.
   */
  private static CachedShader getVertexShader(ILcdGL aGl,
                                              PaintCache aCache, boolean aUseLineWidth,
                                              boolean aUseFP64) throws IOException {
    List<TLcdPair<String, String>> defines = getDefines(aUseFP64, aUseLineWidth);
    Object key = getVertexKey(aUseFP64, aUseLineWidth);

    CachedShader vertexShader = (CachedShader) aCache.get(key);
    if (vertexShader == null) {
      vertexShader = new CachedShader(
          Shader.fromVertexSources(aGl,
                                   ShaderSourceLoader.load(defines, COMPLEX_STROKE_PATH + "complexstroke.vp",
                                                           "com/luciad/view/lightspeed/painter/shared/scale.glsl")));
      aCache.put(key, vertexShader);
    }
    return vertexShader;
  }

  /**
   * Maps the two switches to a define list: both on gives ALL_DEFINES, precision only gives the
   * DOUBLE_PRECISION list, outline only gives the ANTI_ALIASING list, and neither gives an empty
   * list. For example, (true, false) yields just DOUBLE_PRECISION.
   */
  private static List<TLcdPair<String, String>> getDefines(boolean aUseFP64, boolean aUseLineWidth) {
    if (aUseFP64) {
      return aUseLineWidth ?
             ALL_DEFINES :
             DOUBLE_PRECISION_DEFINES;
    }
    return aUseLineWidth ?
           ANTI_ALIASING_DEFINES :
           Collections.emptyList();
  }

  // caching helpers
  private static Object getProgramKey(boolean aUseFP64, boolean aUseLineWidth) {
    // Same truth table as getDefines: for example, (false, true) returns SHADER_PROGRAM_AA.
    if (aUseFP64) {
      return aUseLineWidth ?
             SHADER_PROGRAM_DOUBLE_AA :
             SHADER_PROGRAM_DOUBLE;
    }
    return aUseLineWidth ?
           SHADER_PROGRAM_AA :
           SHADER_PROGRAM;
  }

  /**
   * Picks the vertex stage key with the same mapping as getProgramKey.
   */
  private static Object getVertexKey(boolean aUseFP64, boolean aUseLineWidth) {
    if (aUseFP64) {
      return aUseLineWidth ?
             VERTEX_SHADER_DOUBLE_AA :
             VERTEX_SHADER_DOUBLE;
    }
    return aUseLineWidth ?
           VERTEX_SHADER_AA :
           VERTEX_SHADER;
  }

  /**
   * Picks the fragment stage key with the same mapping as getProgramKey.
   */
  private static Object getFragmentKey(boolean aUseFP64, boolean aUseLineWidth) {
    if (aUseFP64) {
      return aUseLineWidth ?
             FRAGMENT_SHADER_DOUBLE_AA :
             FRAGMENT_SHADER_DOUBLE;
    }
    return aUseLineWidth ?
           FRAGMENT_SHADER_AA :
           FRAGMENT_SHADER;
  }

  /**
   * Queues a PrepareCallback that carries this painter, the view and the style on the view's
   * prepare queue, to run later. When the view has no queue, nothing is queued and the
   * representation is not cast.
   */
  @Override
  public void preparePainting(Paintable aPaintable, PaintStyle aRepresentation,
                              boolean aSelected, boolean aFocused, LayerViewContext aLayerView) {
    ILspView view = aLayerView.getView();
    PrepareQueue geometryCache =
        PrepareQueue.forView(view);
    if (geometryCache != null) {
      TLspLineStyle style = (TLspLineStyle) aRepresentation;
      geometryCache.add(new PrepareCallback(this, view, aLayerView, style, aPaintable));
    }
  }

  /**
   * Renders one paintable with the stroke program, skipping paint orders the representation is
   * incompatible with. The steps run in a fixed order: push the default state, push the stroke
   * callback state, bind the optional line-parameter texture, hand over the program and render,
   * clear the program, unbind the texture, then pop both states in reverse order.
   */
  @Override
  public void paint(final ILcdGLDrawable aPaintContext, final Paintable aPaintable, final PaintStyle aRepresentation,
                    final PaintOrder aZOrder, final boolean aSelected, final boolean aFocused, final LayerViewContext aLayerView) {
    if (!aRepresentation.isCompatible(aZOrder)) {
      return;
    }
    final Renderer renderer = aLayerView.getView().getServices().getRenderer();
    final TLspLineStyle style = (TLspLineStyle) aRepresentation;
    final ILcdGL gl = aPaintContext.getGL();

    renderer.pushState(aPaintContext, DefaultRenderState.getInstance());
    final ALspViewXYZWorldTransformation renderParams = aLayerView.getViewToWorldTransformation();
    ILspView view = aLayerView.getView();
    final PaintCache cache = view.getServices().getCache();
    final StrokeStyleService styleService = StrokeStyleServices.getInstance();
    // The world-to-pixel scale drives the shader sources, the style parameters and the
    // line-parameter scale below.
    final double pixelSize = ViewScaleUtils.getWorldToPixelScale(aLayerView);
    final double worldScale = ViewScaleUtils.getWorldScale(aLayerView);
    final boolean isStrokingPolygon = styleService.isStrokingPolygon(style);
    // Double precision is used only when the GPU reports fp64 support and some line in the
    // paintable is large relative to the view; the cached extension check is evaluated first.
    final boolean useFP64 = supportsFp64(aPaintContext) && needsDoublePrecision(aPaintable, aLayerView);
    final ShaderProgram program = obtainStrokeProgram(style, cache, aPaintContext, isStrokingPolygon, useFP64, pixelSize);
    // Polygon strokes double the line-parameter scale: a pixel size of 0.5 gives a laScale of 1.0
    // for a polygon and 0.5 for a plain line.
    final double polygonScale = isStrokingPolygon ? 2 : 1;
    final double laScale = polygonScale * pixelSize;
    final List<StrokeParameter> styles = styleService.getStyleParameters(style, pixelSize);
    final List<StrokeParameter> overrideStyleKeys = styleService.getOverrideParameters(style);
    final LineParameters newLineParameters;
    // Override parameters apply only when the style declares some and the paintable holds usable
    // LineParameters; otherwise newLineParameters stays null and no texture is bound or unbound.
    boolean applyOverrideShader = !overrideStyleKeys.isEmpty();
    if (applyOverrideShader) {
      LineParameters foundLineParameters = findStrokeParameters(aPaintable);
      applyOverrideShader = foundLineParameters != null;
      newLineParameters = applyOverrideShader ? foundLineParameters : null;
    } else {
      newLineParameters = null;
    }

    // True only for WORLD_SCALING mode; every other scaling mode gives false.
    final boolean worldScaling = style.getScalingMode() == ScalingMode.WORLD_SCALING;

    Object styleId = StrokeStyleServices.getInstance().getStyleKey(style);
    // The per-style child cache goes to the render callback and serves below as the parent of the
    // per-line texture cache.
    final PaintCache styleCache = cache.getChildCache(new Object[]{styleId});
    renderer.pushState(aPaintContext, new StrokeRenderCallback(this, program, gl, renderParams, worldScale, styleService,
                                                               style, pixelSize, worldScaling, aSelected, aLayerView,
                                                               view, styles, overrideStyleKeys, laScale, styleCache));

    PaintCache styleSpecificCache = null;
    // Textures live in a child of the style cache keyed by the line parameters' key, so lines with
    // equal keys share one texture and other lines get their own.
    if (applyOverrideShader && newLineParameters != null) {
      Object overrideKey = newLineParameters.getKey();
      styleSpecificCache = styleCache.getChildCache(new Object[]{overrideKey});
      bindLineParameters(aPaintContext, program, overrideStyleKeys, newLineParameters, styleSpecificCache);
    }
    applyParameters(program, renderer);
    // Program-aware renderers also receive the index of the current paint pass.
    if (renderer instanceof ProgramAwareRenderer) {
      ((ProgramAwareRenderer) renderer).render(aPaintContext, aLayerView.getView(), aZOrder.getPaintPass().getIndex(), aPaintable);
    } else {
      renderer.render(aPaintContext, aLayerView.getView(), aPaintable);
    }
    applyParameters(null, renderer);

    // Unbinding looks the texture up in the same per-line cache it was bound from above.
    if (applyOverrideShader) {
      unbindLineParameters(aPaintContext, overrideStyleKeys, styleSpecificCache);
    }

    // The first pop removes the stroke callback state and the second removes the default state,
    // reversing the two pushes.
    renderer.popState(aPaintContext);
    renderer.popState(aPaintContext);
  }

  /**
   * Returns the first LineParameters found in the stroke model's nested entry maps, in iteration
   * order. It returns null when the paintable is not a StrokeModel, when no entry holds
   * LineParameters, or when the first one found has neither a point list nor a buffer. The search
   * stops at that first match; later entries are not tried.
   */
  static LineParameters findStrokeParameters(Paintable aPaintable) {
    LineParameters overrideParameters = null;
    if (aPaintable instanceof StrokeModel) {
      StrokeModel strokeModel = (StrokeModel) aPaintable;
      outer:
      for (Map.Entry<?, ? extends Map<?, StrokeEntry>> entry : strokeModel.getEntries().entrySet()) {
        for (StrokeEntry strokeEntry : entry.getValue().values()) {
          if (strokeEntry.getParameters() instanceof LineParameters) {
            overrideParameters = (LineParameters) strokeEntry.getParameters();
            // without a point list or a buffer there is nothing to bind
            if (overrideParameters.getPointList() == null && overrideParameters.getBuffer() == null) {
              overrideParameters = null;
            }
            break outer;
          }
        }
      }
    }
    return overrideParameters;
  }

  /**
   * Appends the scale in Java's double text form, for example ("stroke", 2.0) gives
   * "stroke_scale2.0".
   */
  static String scaledKey(String aShaderKey, double aScale) {
    return aShaderKey + "_scale" + aScale;
  }

  /**
   * Returns true as soon as any LineParameters in the stroke model meets rcScale > rcWidth * 10000
   * / lineSize. For example, a view width of 1000 and a line size of 100 give a threshold of
   * 100000. A line size of 0 makes the threshold infinite for a positive width, and a paintable
   * that is not a StrokeModel always returns false.
   */
  private static boolean needsDoublePrecision(
      Paintable aPaintable, LayerViewContext aLayerView) {
    if (aPaintable instanceof StrokeModel) {
      double rcScale = aLayerView.getViewToWorldTransformation().getScale();
      double rcWidth = aLayerView.getViewToWorldTransformation().getWidth();
      StrokeModel strokeModel = (StrokeModel) aPaintable;
      for (Map.Entry<?, ? extends Map<?, StrokeEntry>> entry : strokeModel.getEntries().entrySet()) {
        for (StrokeEntry strokeEntry : entry.getValue().values()) {
          if (strokeEntry.getParameters() instanceof LineParameters) {
            double lineSize = ((LineParameters) strokeEntry.getParameters()).getLineSize();
            if (rcScale > rcWidth * 10000.0 / lineSize) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Queries GL_ARB_gpu_shader_fp64 only on the first call and returns the stored answer
   * afterwards, whatever drawable is passed.
   */
  final boolean supportsFp64(ILcdGLDrawable aPaintContext) {
    if (!fp64Checked) {
      fp64Supported = RenderingSupport.supportsExtension(aPaintContext, "GL_ARB_gpu_shader_fp64");
      fp64Checked = true;
    }
    return fp64Supported;
  }

  /**
   * Builds the stroke groups for the given discretized shapes.
   * @param aShapes discretized shapes; shapes that yield no line segments are set to null
   * @param aStyles style per shape
   * @param aDrapingShapes line styles used for the corner limit and the draping check
   * @param aCreateGroup if set to true, create one group, otherwise one group per segment list
   * @param aStrokeContext stroke input parameters
   * @param aInsidePrecision
   * @param aDraping if draping is requested
   * @return the stroke groups, or null if aShapes is null.
   */
  public static List<StrokeGroup> createStrokeShapes(List<ALspEditable3DMesh> aShapes,
                                                     List<Object> aStyles,
                                                     Collection<TLspLineStyle> aDrapingShapes,
                                                     boolean aCreateGroup,
                                                     StrokeContext aStrokeContext,
                                                     boolean aInsidePrecision,
                                                     boolean aDraping) {
    // A null shape list returns null, whereas shapes that produce no segments lead to an empty
    // list further down.
    if (aShapes == null) {
      return null;
    }
    // A single cosine limit, from the largest corner angle limit among the line styles, applies to
    // every shape.
    double cosineLimit = computeCosineLimit(aDrapingShapes);
    Map<Geometry, List<List<StrokeSegment>>> segments = new HashMap<Geometry, List<List<StrokeSegment>>>();

    // aStyles needs an entry for every index of aShapes; pairs with a null shape or null style are
    // skipped and left as they are.
    for (int i = 0; i < aShapes.size(); i++) {
      ALspEditable3DMesh shape = aShapes.get(i);
      Object style = aStyles.get(i);
      if (shape == null || style == null) {
        continue;
      }
      ArrayList<? extends GeometryGroup> groups = shape.getGroups();
      // A mesh with no groups or a single group becomes one segment list over all of its
      // primitives, styled with the style passed in. A mesh with more groups is split per group,
      // with each group's shape used as the style.
      boolean buildSegments = groups == null || groups.isEmpty() || groups.size() == 1;
      if (buildSegments) {
        List<List<StrokeSegment>> discretizedGroups = new ArrayList<List<StrokeSegment>>(aShapes.size());
        List<StrokeSegment> discretizedShape = buildStrokeSegments(
            aStrokeContext, shape, 0, shape.getPrimitiveCount(), cosineLimit, style, aInsidePrecision);

        // Only this path nulls the mesh in aShapes when nothing was built; the grouped path just
        // leaves the mesh out of the map.
        if (discretizedShape.isEmpty()) {
          aShapes.set(i, null);
        } else {
          discretizedGroups.add(discretizedShape);
          segments.put(shape, discretizedGroups);
        }
      } else {
        List<List<StrokeSegment>> strokeGroup = new ArrayList<List<StrokeSegment>>(groups.size());
        for (int j = 0; j < groups.size(); j++) {
          int start = groups.get(j).getStartPrimitive();
          // Each group runs from its start primitive to the next group's start, and the last group
          // runs to the primitive count. For example, starts 0, 4 and 9 with 12 primitives give
          // the ranges [0,4), [4,9) and [9,12); empty ranges are skipped.
          int end = groups.size() <= j + 1 ?
                    shape.getPrimitiveCount() :
                    groups.get(j + 1).getStartPrimitive();
          if (start != end) {
            List<StrokeSegment> discretizedShape =
                buildStrokeSegments(aStrokeContext, shape, start, end, cosineLimit,
                                    groups.get(j).getShape(), aInsidePrecision);
            if (!discretizedShape.isEmpty()) {
              strokeGroup.add(discretizedShape);
            }
          }
        }
        if (!strokeGroup.isEmpty()) {
          segments.put(aShapes.get(i), strokeGroup);
        }
      }
    }
    if (segments.isEmpty()) {
      return Collections.emptyList();
    }
    // Draping use is derived from the same line styles and is passed to every group alongside the
    // caller's aDraping request.
    boolean drapeingInUse = DrapingSupport.needsDraping(aDrapingShapes);
    // With aCreateGroup set, one StrokeGroup holds the whole map. Otherwise each segment list
    // becomes a group with a single-entry map, so a mesh with three lists gives three groups, in
    // HashMap iteration order.
    if (aCreateGroup) {
      // single stroke group
      return Collections.singletonList(new StrokeGroup(segments,
                                                       aStrokeContext.getGroupKey(),
                                                       true,
                                                       aStrokeContext,
                                                       aInsidePrecision,
                                                       drapeingInUse,
                                                       aDraping));
    } else {
      // one stroke group per segment list
      List<StrokeGroup> strokeShapes = new ArrayList<StrokeGroup>(segments.size());
      for (Map.Entry<Geometry, List<List<StrokeSegment>>> group : segments.entrySet()) {
        Geometry shape = group.getKey();
        for (List<StrokeSegment> value : group.getValue()) {
          Map<Geometry, List<List<StrokeSegment>>> singleGroup = Collections.singletonMap(shape, Collections.singletonList(value));
          StrokeGroup strokeGroup = new StrokeGroup(singleGroup, aStrokeContext.getGroupKey(),
                                                    false, aStrokeContext, aInsidePrecision,
                                                    drapeingInUse, aDraping);
          strokeShapes.add(strokeGroup);
        }
      }
      return strokeShapes;
    }
  }

  /**
   * Turns the LINE_STRIP primitives in [start, end) into StrokeSegments, one per strip that keeps
   * at least two distinct points. Points are read from the mesh by vertex index and optionally
   * clamped to the ground. A point within 1E-10 of the last kept point is dropped, so a strip of
   * three identical points yields no segment.
   */
  private static List<StrokeSegment> buildStrokeSegments(StrokeContext aStrokeContext,
                                                         ALspEditable3DMesh shape,
                                                         int start, int end, double cosineLimit, Object aStyle,
                                                         boolean aInsidePrecision) {
    List<ALsp3DPrimitive> primitives = collectLinePrimitives(shape, start, end);
    List<StrokeSegment> discretizedShape = new ArrayList<StrokeSegment>(1);

    // The layer counts as geodesic when its world reference is geocentric; clamping then uses the
    // ellipsoid of its datum, and otherwise it sets z to 0.
    boolean geodesic = aStrokeContext.getLayer().getXYZWorldReference() instanceof ILcdGeocentricReference;
    Ellipsoid ellipsoid =
        geodesic ?
        ((ILcdGeocentricReference) aStrokeContext.getLayer().getXYZWorldReference()).getGeodeticDatum().getEllipsoid() :
        null;
    ILcdModel model =
        aStrokeContext.getLayer().getModel();
    ShapeStyleInfo strokeInfo = new ShapeStyleInfo(aStyle, shape, model, null);
    // Clamping needs all three conditions: the inside-precision flag, clamping enabled on the
    // context, and the geodesy check of the shape against the model reference.
    boolean followGround = aInsidePrecision &&
                           aStrokeContext.isClampingEnabled() &&
                           GeodesyUtil.shouldClampToTerrain(strokeInfo.getShape(), aStrokeContext.getLayer().getModelReference());
    for (ALsp3DPrimitive primitive : primitives) {
      int count = primitive.getVertexCount();
      if (count > 1) {
        PointList vertices = new PointList(count);
        // These two points are reused for every vertex; PointList.add receives plain coordinates,
        // so reusing currentPoint does not change vertices already added.
        Point3D lastPoint = new Point3D();
        Point3D currentPoint = new Point3D();

        for (int k = 0; k < count; k++) {
          int key = primitive.getVertexIndex(k);
          shape.getPositionSFCT(key, currentPoint);
          if (followGround) {
            if (geodesic) {
              GeodesyUtil.clampToEllipsoid(currentPoint, ellipsoid);
            } else {
              currentPoint.z = 0.0;
            }
          }
          // The comparison is against the last kept point, so a run of nearly equal points
          // collapses to its first point.
          if (vertices.size() > 0) {
            vertices.getPoint(vertices.size() - 1, lastPoint);
            double delta = CartesianMath.distance(lastPoint, currentPoint);
            if (delta < 1E-10) {
              // do not add coincident vertices
              continue;
            }
          }
          vertices.add(currentPoint.getX(),
                       currentPoint.getY(),
                       currentPoint.getZ());
        }

        if (vertices.size() > 1) {
          // A segment is closed only when the style marks the shape closed and it has no open end;
          // the same flag applies to every strip in this range.
          boolean isClosed = ShapeUtil.isClosedShape(aStyle) && !ShapeUtil.hasOpenEnd(aStyle);
          discretizedShape.add(
              new StrokeSegment(vertices, isClosed, cosineLimit, aStrokeContext.getLayer(), aStyle));
        }
      }
    }
    return discretizedShape;
  }

  /**
   * Takes the largest corner angle limit, in degrees, among the styles, or 155 when there are
   * none, and returns its cosine. For example, 155 degrees gives about -0.906 and 90 degrees gives
   * about 0.
   */
  private static double computeCosineLimit(Collection<TLspLineStyle> aStyles) {
    double max;
    if (aStyles.isEmpty()) {
      max = 155.0;
    } else {
      max = 0.0;
      for (TLspLineStyle style : aStyles) {
        max = Math.max(max, style.getCornerAngleLimit());
      }
    }

    // the limit angle is given in degrees
    double lr = Math.toRadians(max);
    return Math.cos(lr);
  }

  /**
   * Keeps the LINE_STRIP primitives of [start, end) in index order. It throws
   * IllegalArgumentException when there are none, which includes an empty range; the grouped
   * caller skips empty ranges beforehand.
   */
  private static List<ALsp3DPrimitive> collectLinePrimitives(ALspEditable3DMesh shape, int start, int end) {
    List<ALsp3DPrimitive> primitives = new ArrayList<ALsp3DPrimitive>(1);
    for (int i = start; i < end; i++) {
      ALsp3DPrimitive primitive = shape.getPrimitive(i);
      if (primitive.getPrimitiveType() == PrimitiveType.LINE_STRIP) {
        primitives.add(primitive);
      }
    }
    if (primitives.isEmpty()) {
      throw new IllegalArgumentException("Discretized shape does not contain LINE_STRIP primitives");
    }
    return primitives;
  }

  /**
   * For each LINE_PARAMETER entry, creates and caches the line-parameter texture under the
   * parameter's name if it is absent, without binding it; other parameter kinds are ignored.
   */
  private void initLineParameters(List<StrokeParameter> aStyles, LineParameters aLineParameters, PaintCache aCache) {
    for (int i = 0; i < aStyles.size(); i++) {
      StrokeParameter instance = aStyles.get(i);
      switch (instance) {
        case LINE_PARAMETER:
          String lineParameterKey = instance.toString();
          ALspTextureObject texture = (ALspTextureObject) aCache.get(lineParameterKey);
          if (texture == null) {
            texture = createLineParameterTexture(aLineParameters);
            aCache.put(lineParameterKey, texture);
          }
          break;
      }
    }
  }

  /**
   * For each LINE_PARAMETER entry at list position i, this fetches or creates the texture in the
   * per-line cache. It then points the sampler named after the parameter at unit i and binds the
   * texture on GL_TEXTURE0 + i; an entry at index 2 uses unit 2. Afterwards the active unit is
   * reset to 0, so later binds that select no unit land on unit 0.
   */
  private void bindLineParameters(ILcdGLDrawable aPaintContext,
                                  ShaderProgram aDefaultProgram,
                                  List<StrokeParameter> aStyles,
                                  LineParameters aLineParameters, PaintCache aCache) {

    ILcdGL gl = aPaintContext.getGL();
    for (int i = 0; i < aStyles.size(); i++) {
      StrokeParameter instance = aStyles.get(i);
      switch (instance) {
        case LINE_PARAMETER:
          String lineParameterKey = instance.toString();
          ALspTextureObject texture = (ALspTextureObject) aCache.get(lineParameterKey);
          if (texture == null) {
            texture = createLineParameterTexture(aLineParameters);
            aCache.put(lineParameterKey, texture);
          }
          aDefaultProgram.setTextureUnit(gl, lineParameterKey, i);
          gl.glActiveTexture(33984 + i); // GL_TEXTURE0 + i
          texture.bind(aPaintContext);
          gl.glActiveTexture(33984); // GL_TEXTURE0
          break;
      }
    }
  }

  /**
   * Mirrors bindLineParameters by selecting unit i for each LINE_PARAMETER entry and unbinding the
   * cached texture. The texture is only looked up, never created, so it must come from a bind that
   * used the same cache.
   */
  private void unbindLineParameters(ILcdGLDrawable aPaintContext, List<StrokeParameter> aStyles, PaintCache aCache) {
    ILcdGL gl = aPaintContext.getGL();
    for (int i = 0; i < aStyles.size(); i++) {
      StrokeParameter instance = aStyles.get(i);
      switch (instance) {
        case LINE_PARAMETER:
          String lineParameterKey = instance.toString();
          ALspTextureObject texture = (ALspTextureObject) aCache.get(lineParameterKey);
          gl.glActiveTexture(33984 + i); // GL_TEXTURE0 + i
          texture.unbind(aPaintContext);
          break;
      }
    }
  }

  /**
   * The number of samples, and the texture width in texels, of a line-parameter texture; at three
   * floats per sample, a buffer holds 3072 floats.
   */
  public static final int MAX_BUFFER_SIZE = 1024;

  /**
   * <p>Create a texture from the given line parameters.</p>
   * <p>The resulting texture is MAX_BUFFER_SIZE pixels wide and 1 pixel high.</p>
   * <p>Each pixel in the texture is an XYZ position, sampled at uniform distance intervals along the point list.
   * The sampled buffer is stored in the line parameters for reuse.</p>
   *
   * @param aLineParameters the line parameters to sample
   * @return the line parameter texture
   */
  private static ALspTextureObject createLineParameterTexture(LineParameters aLineParameters) {

    // A buffer already stored on the line parameters is reused, so sampling happens once per
    // LineParameters object and later calls only upload it.
    FloatBuffer buffer = aLineParameters.getBuffer();
    if (buffer == null) {
      int bufferSize = MAX_BUFFER_SIZE;
      PointList pointList = aLineParameters.getPointList();
      double width = aLineParameters.getLength();

      // cumulative distances from the start of the point list; the last one is the total length
      double[] distances = new double[pointList.size()];
      Point3D p1 = new Point3D();
      Point3D p2 = new Point3D();
      distances[0] = 0;
      // Interior entries add up the 3D distances between neighbouring points, while the last entry
      // takes the stored length from getLength.
      for (int i = 1; i < pointList.size() - 1; ++i) {
        pointList.getPoint(i - 1, p1);
        pointList.getPoint(i, p2);
        distances[i] = distances[i - 1] + distance3D(p1, p2);
      }
      distances[pointList.size() - 1] = width;

      buffer = DirectBuffers.getInstance()
          .getFloatBufferFactory()
          .createFloatBuffer(3 * bufferSize);

      int index = 0;
      for (int i = 0; i < bufferSize; ++i) {
        // Samples are evenly spaced from 0 up to and including the total length: with a length of
        // 1023, sample i lies at distance i and sample 1023 at the end.
        double distance = (i * width) / (bufferSize - 1);
        // The index only moves forward, because sample distances grow with i; it stops on the last
        // point whose cumulative distance does not exceed the sample distance.
        while ((index < pointList.size() - 1) && (distances[index + 1] <= distance)) {
          index++;
        }
        int nextIndex = Math.min(pointList.size() - 1, index + 1);
        // A zero-length span gives t = 0, which avoids a division by zero; at the last point
        // nextIndex equals index and the sample is that point. For example, distances 0, 10 and 30
        // with a sample at 20 give index 1 and t = (20-10)/(30-10) = 0.5, halfway between points 1
        // and 2.
        double intrapolationT = (((distances[nextIndex] - distances[index]) == 0) ? 0 :
                                    ((distance - distances[index]) / (distances[nextIndex] - distances[index])));
        pointList.getPoint(index, p1);
        pointList.getPoint(nextIndex, p2);
        double x = (1 - intrapolationT) * p1.getX() + intrapolationT * p2.getX();
        double y = (1 - intrapolationT) * p1.getY() + intrapolationT * p2.getY();
        double z = (1 - intrapolationT) * p1.getZ() + intrapolationT * p2.getZ();
        // Absolute puts leave the buffer position at 0, and the coordinates are narrowed to float.
        buffer.put(i * 3, (float) x);
        buffer.put(i * 3 + 1, (float) y);
        buffer.put(i * 3 + 2, (float) z);
      }
      aLineParameters.setBuffer(buffer);
    }
    // A new 1024 by 1 texture object is built on every call, even when the sampled buffer was
    // reused.
    LineParameterTexture gLineParameterTexture = new LineParameterTexture(MAX_BUFFER_SIZE, 1);
    gLineParameterTexture.setData(buffer);
    return gLineParameterTexture;
  }

  /**
   * Euclidean distance over x, y and z; for example, (0,0,0) to (3,4,12) gives 13.
   */
  private static double distance3D(ILcdPoint aP1, ILcdPoint aP2) {
    double dx = aP1.getX() - aP2.getX();
    double dy = aP1.getY() - aP2.getY();
    double dz = aP1.getZ() - aP2.getZ();
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }


}
