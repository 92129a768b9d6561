package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.lightspeed.util.TLinHashableWeakReference;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconShaderHelper;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Shader program for drawing shapes with or without textures and stipple textures,
 * taking the view's altitude exaggeration into account.
 */
public class TLinSimpleAltitudeExaggerationShaderProgram extends ShapeShaderProgram implements ILspGLState {

  /**
   * Names of optional shader parts; codeBranchNames passes each constant's name() to both the
   * vertex and fragment sources, so renaming a constant changes what the shaders see.
   */
  public enum CodeBranch {
    LIGHTING,
    TEXTURE,
    HORIZON_FADING,
    FOG,
  }

  /**
   * Shared identity matrix used when no texture matrix is given; it is never modified after the
   * static block.
   */
  private static final Matrix4d DEFAULT_TEXTURE_MATRIX = new Matrix4d();

  static {
    DEFAULT_TEXTURE_MATRIX.setIdentity();
  }

  /**
   * Default marker values for the shader templates: every marker is emptied except the color
   * expression, which takes the vertex color as it is.
   */
  public static Map<String, String> DEFAULT_VERTEX_MARKER_REPLACEMENTS;

  static {
    DEFAULT_VERTEX_MARKER_REPLACEMENTS = new HashMap<String, String>();
    DEFAULT_VERTEX_MARKER_REPLACEMENTS.put("__UNIFORMS__", "");
    DEFAULT_VERTEX_MARKER_REPLACEMENTS.put("__ATTRIBUTES__", "");
    DEFAULT_VERTEX_MARKER_REPLACEMENTS.put("__FUNCTIONS__", "");
    DEFAULT_VERTEX_MARKER_REPLACEMENTS.put("__VARYINGS__", "");
    DEFAULT_VERTEX_MARKER_REPLACEMENTS.put("__VISIBILITY__", "");
    DEFAULT_VERTEX_MARKER_REPLACEMENTS.put("__COLOR_EXPRESSION__", "vec4 color = gl_Color;");
    DEFAULT_VERTEX_MARKER_REPLACEMENTS.put("__INIT_VARYING__", "");
    DEFAULT_VERTEX_MARKER_REPLACEMENTS.put("__ALPHA_TEST__", "");
  }

  private static final TLinIdentityString PROGRAM_ID = new TLinIdentityString("SimpleShapeProgram");

  private static final String PATH = "com/luciad/view/lightspeed/painter/shape/altitudeExaggeration.vp";
  private static final String PASS_THROUGH_FRAGMENT_PATH = "com/luciad/view/lightspeed/painter/shape/passThrough.fp";

  private final WeakReference<ILspView> viewRef;
  private boolean forceZeroExaggeration = false;

  private ILcdPoint referencePoint;
  private int viewMode = -1;

  /**
   * Whether {@link #setUseTexture(ILcdGLDrawable, boolean, boolean, boolean, double[])} checks
   * that this program is bound.
   */
  public static boolean CHECK_IF_BOUND = true;

  /**
   * Creates a new program for the given view.
   * @param aView the view used to link context data to
   * @param aCodeBranches which optional functionality to include
   */
  public TLinSimpleAltitudeExaggerationShaderProgram(ILspView aView, CodeBranch... aCodeBranches) {
    this(aView, null, DEFAULT_VERTEX_MARKER_REPLACEMENTS, aCodeBranches);
  }

  /**
   * Creates a new program for the given view.
   * @param aView the view used to link context data to
   * @param aForceZeroExaggeration whether forcibly to set altitude exaggeration to zero
   * @param aVertexMarkerReplacements the marker replacements applied to the shader sources
   * @param aCodeBranches   which optional functionality to include
   */
  public TLinSimpleAltitudeExaggerationShaderProgram(ILspView aView, boolean aForceZeroExaggeration, Map<String, String> aVertexMarkerReplacements, CodeBranch... aCodeBranches) {
    this(aView, null, aForceZeroExaggeration, aVertexMarkerReplacements, aCodeBranches);
  }

  /**
   * Creates a new program using the given fragment shader.
   * @param aView           the view used to link context data to
   * @param aFragmentShaderPath  path to the fragment shader to compile along with the program
   */
  protected TLinSimpleAltitudeExaggerationShaderProgram(ILspView aView,
                                                        String aFragmentShaderPath,
                                                        CodeBranch... aCodeBranches) {
    this(aView, aFragmentShaderPath, DEFAULT_VERTEX_MARKER_REPLACEMENTS, aCodeBranches);
  }

  /**
   * Creates a new program using the given fragment shader.
   * @param aView           the view used to link context data to
   * @param aFragmentShaderPath  path to the fragment shader to compile along with the program
   */
  protected TLinSimpleAltitudeExaggerationShaderProgram(ILspView aView,
                                                        String aFragmentShaderPath,
                                                        Map<String, String> aShaderMarkerReplacements,
                                                        CodeBranch... aCodeBranches) {
    super(new String[]{
            "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp",
            PATH,
          },
          codeBranchNames(aCodeBranches),
          aShaderMarkerReplacements,
          new String[]{
              "com/luciad/view/lightspeed/painter/shared/texture.fp",
              "com/luciad/view/lightspeed/painter/shared/horizonfading.fp",
              "com/luciad/view/lightspeed/painter/shared/fog.fp",
              aFragmentShaderPath != null ? aFragmentShaderPath : PASS_THROUGH_FRAGMENT_PATH
          },
          codeBranchNames(aCodeBranches),
          aShaderMarkerReplacements);
    // Only a weak reference is kept, so the cached program does not keep its view alive; a null
    // view leaves viewRef null, and bind then skips all view-dependent uniforms.
    this.viewRef = aView != null ? new WeakReference<ILspView>(aView) : null;
  }
  /**
   * Creates a new program using the given fragment shader.
   * @param aView           the view used to link context data to
   * @param aFragmentShaderPath  path to the fragment shader to compile along with the program
   * @param aForceZeroExaggeration whether forcibly to set altitude exaggeration to zero
   */
  protected TLinSimpleAltitudeExaggerationShaderProgram(ILspView aView,
                                                        String aFragmentShaderPath,
                                                        boolean aForceZeroExaggeration,
                                                        CodeBranch... aCodeBranches) {
    this(aView, aFragmentShaderPath, aForceZeroExaggeration, DEFAULT_VERTEX_MARKER_REPLACEMENTS, aCodeBranches);
  }

  /**
   * Creates a new program using the given fragment shader.
   * @param aView           the view used to link context data to
   * @param aFragmentShaderPath  path to the fragment shader to compile along with the program
   * @param aForceZeroExaggeration whether forcibly to set altitude exaggeration to zero
   */
  protected TLinSimpleAltitudeExaggerationShaderProgram(ILspView aView,
                                                        String aFragmentShaderPath,
                                                        boolean aForceZeroExaggeration,
                                                        Map<String, String> aVertexMarkerReplacements,
                                                        CodeBranch... aCodeBranches) {
    // The flag is set after construction, so bind reads it, but the shader sources never depend on
    // it.
    this(aView, aFragmentShaderPath, aVertexMarkerReplacements, aCodeBranches);
    this.forceZeroExaggeration = aForceZeroExaggeration;
  }

  /**
   * Maps each branch to its enum name, keeping order; an empty array gives no names.
   */
  private static String[] codeBranchNames(CodeBranch... aCodeBranches) {
    String[] names = new String[aCodeBranches.length];
    for (int i = 0; i < aCodeBranches.length; i++) {
      CodeBranch aCodeBranche = aCodeBranches[i];
      names[i] = aCodeBranche.name();
    }

    return names;
  }

  /**
   * Returns a GL resource bound to the given {@code view}.
   *
   * @param aView the view where the shader is used
   * @param aCodeBranches code branches to include in the final shader code
   * @return an instance of this program
   */
  public static TLinSimpleAltitudeExaggerationShaderProgram getInstance(ILspView aView, CodeBranch... aCodeBranches) {
    return getInstance(aView, false, DEFAULT_VERTEX_MARKER_REPLACEMENTS, aCodeBranches);
  }


  /**
   * Returns a GL resource bound to the given {@code view}.
   *
   * @param aView the view where the shader is used
   * @param aCodeBranches code branches to include in the final shader code
   * @return an instance of this program
   */
  public static TLinSimpleAltitudeExaggerationShaderProgram getInstance(ILspView aView, boolean aForceZeroExaggeration, Map<String, String> aVertexMarkerReplacements, CodeBranch... aCodeBranches) {
    // Locking on PROGRAM_ID makes lookup and insert one atomic step, so two threads cannot each
    // create and cache a program for the same key.
    synchronized (PROGRAM_ID) {
      Object[] key = new Object[4 + aCodeBranches.length];
      // The view is keyed weakly so the cache entry does not pin the view; the replacement map is
      // keyed as a map object, and branch order is part of the key, so (TEXTURE, FOG) and (FOG,
      // TEXTURE) give different programs.
      key[0] = new TLinHashableWeakReference<ILspView>(aView);
      key[1] = PROGRAM_ID;
      key[2] = aForceZeroExaggeration;
      key[3] = aVertexMarkerReplacements;
      for (int i = 0; i < aCodeBranches.length; i++) {
        CodeBranch aCodeBranche = aCodeBranches[i];
        key[4+i] = aCodeBranche;
      }
      TLinSimpleAltitudeExaggerationShaderProgram result = (TLinSimpleAltitudeExaggerationShaderProgram) aView.getServices().getGLResourceCache().get(key);
      if (result == null) {
        result = new TLinSimpleAltitudeExaggerationShaderProgram(aView, aForceZeroExaggeration, aVertexMarkerReplacements, aCodeBranches);
        aView.getServices().getGLResourceCache().put(key, result);
      }
      return result;
    }
  }

  /**
   * Sets whether texturing should be enabled.
   *
   * @param aGLDrawable a GL drawable to which the uniforms should be applied
   * @param aUseTexture <code>true</code> to draw with texturing
   * @param aViewScaled whether the shapes should scale along with their view
   * @param aIsHighResolutionTexture whether the texture is a high resolution texture
   */
  public void setUseTexture(ILcdGLDrawable aGLDrawable, boolean aUseTexture, boolean aViewScaled,
                            boolean aIsHighResolutionTexture) {
    setUseTexture(aGLDrawable, aUseTexture, aViewScaled, aIsHighResolutionTexture, null);
  }

  /**
   * Sets whether texturing should be enabled.
   *
   * @param aGLDrawable a GL drawable to which the uniforms should be applied
   * @param aUseTexture <code>true</code> to draw with texturing
   * @param aViewScaled whether the shapes should scale along with their view
   * @param aIsHighResolutionTexture whether the texture is a high resolution texture
   * @param aTextureMatrix optional 4x4 texture matrix to apply to the texture coordinates. The matrix elements should be
   *                       column major (e.g, the elements are arranged as m00, m10, m20, m30, m01, m11, m21, m31, ...).
   *                       If no matrix is specified, tex coords are used as they are.
   */
  public void setUseTexture(ILcdGLDrawable aGLDrawable, boolean aUseTexture, boolean aViewScaled,
                            boolean aIsHighResolutionTexture, double[] aTextureMatrix) {
    ILcdGL gl = aGLDrawable.getGL();
    // Uniform values go to the bound program, so calling this while unbound would set them on the
    // wrong program unless CHECK_IF_BOUND is off.
    if (CHECK_IF_BOUND && !isBound()) {
      throw new IllegalStateException("Can only call this method when bound!");
    }
    final FloatBuffer textureMatrixBuffer;
    if (aUseTexture) {
      if (aViewScaled) {
        // useTexture works as a mode: 2 means view-scaled texturing with a rasterization scale, 1
        // means plain texturing, and -1 means none.
        setUniformData(gl, "useTexture", 2f);
        applyRasterizationScale(gl);
      } else {
        setUniformData(gl, "useTexture", 1f);
      }

      final Matrix4d texMatrix = aTextureMatrix != null ? new Matrix4d(aTextureMatrix) : DEFAULT_TEXTURE_MATRIX;
      // A matrix within 1e-6 of identity is uploaded as the exact identity, so tiny rounding
      // errors do not perturb the texture coordinates.
      if (texMatrix.epsilonEquals(DEFAULT_TEXTURE_MATRIX, 1e-6)) {
        textureMatrixBuffer = toFloatBuffer(DEFAULT_TEXTURE_MATRIX);
      } else {
        textureMatrixBuffer = toFloatBuffer(texMatrix);
      }

      // The texture sampler reads unit 0; the stipple sampler in setUseStipplePattern reads unit
      // 1.
      setUniformData(gl, "texture", 0);
      setUniformData(gl, "isHighResolutionTexture", aIsHighResolutionTexture? 1f : 0f);
    } else {
      textureMatrixBuffer = toFloatBuffer(DEFAULT_TEXTURE_MATRIX);
      setUniformData(gl, "useTexture", -1f);
    }
    setUniformMatrixData(gl, "textureMatrix", 4, false, textureMatrixBuffer);
  }

  /**
   * Writes the elements row by row (m00, m01, ...); the buffer is not flipped, so its position is
   * left at 16.
   */
  private FloatBuffer toFloatBuffer(Matrix4d aM) {
    final FloatBuffer buffer = FloatBuffer.allocate(16);
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        buffer.put((float) aM.getElement(i, j));
      }
    }
    return buffer;
  }

  /**
   * Falls back to 1 when there is no view or the view has been collected.
   */
  private void applyRasterizationScale(ILcdGL aGL) {
    if (viewRef == null) {
      setUniformData(aGL, "rasterizationScaleFactor", 1.0f);
    } else {
      ILspView view = viewRef.get();
      if (view == null) {
        setUniformData(aGL, "rasterizationScaleFactor", 1.0f);
      } else {
        double rasterizationScaleFactor = TLinContextUtilities.getRasterizationScaleFactor(view);
        setUniformData(aGL, "rasterizationScaleFactor", (float) rasterizationScaleFactor);
      }
    }
  }

  /**
   * Sets whether a stipple pattern is used.
   *
   * @param aDrawable a GL drawable to which the uniforms should be applied
   */
  public void setUseStipplePattern(ILcdGLDrawable aDrawable) {
    ILcdGL gl = aDrawable.getGL();
    setUniformData(gl, "useStipple", 1f);
    setUniformData(gl, "stippleTexture", 1);
    applyRasterizationScale(gl);
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);

    ILcdGL gl = aGLDrawable.getGL();

    if (viewRef != null && !forceZeroExaggeration) {
      ILspView view = viewRef.get();
      // A collected view gives factor 1, which leaves altitudes unchanged, while
      // forceZeroExaggeration or no view gives 0.
      double altitudeExaggeration = view == null ? 1.0 : view.getAltitudeExaggerationFactor();
      setUniformData(gl, "altitudeExaggerationFactor", (float) altitudeExaggeration);
      IconShaderHelper.applyViewState(view, gl, this);
    } else {
      setUniformData(gl, "altitudeExaggerationFactor", 0f);
    }

    //Disable texture + stipple by default
    setUniformData(gl, "useTexture", -1f);
    setUniformData(gl, "useStipple", -1f);

    if (viewRef == null) {
      return;
    }

    ILspView view = viewRef.get();
    // Scale and reference point come from the main view, so a view linked to another view shares
    // its scale.
    view = TLinContextUtilities.getMainView(view);
    if (view == null) {
      setUniformData(gl, "scaleFactor", 1f);
      return;
    }

    setUniformData(gl, "scaleFactor", (float) TLinContextUtilities.getCombinedScaleFactor(view));
    setUniformData(gl, "screenSize", (float) view.getWidth(), (float) view.getHeight());

    ILcdPoint referencePoint = null;

    // See if our view mode was changed, if so then flush our reference point.
    int aViewMode = view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ? 0 : view.getXYZWorldReference() instanceof ILcdGeocentricReference ? 1 : 2;
    if (viewMode != aViewMode) {
      this.referencePoint = null;
      this.viewMode = aViewMode;
    }

    // A very zoomed-out 2D view (scale below 0.01) uses the world origin and drops the cached
    // point, so a new one is computed after zooming back in.
    if (view.getViewType() == ILspView.ViewType.VIEW_2D && view.getViewXYZWorldTransformation().getScale() < 0.01) {
      referencePoint = new TLcdXYZPoint(0, 0, 0);
      this.referencePoint = null;
    } else {
      if (this.referencePoint == null) {
        this.referencePoint = computeReferencePoint(view);
      } else {
        // check if we are still in the view, if not, recompute a new reference point
        TLcdXYZPoint viewPointSFCT = new TLcdXYZPoint();
        // The cached point is kept while it stays inside the view and, in geocentric 3D, in front
        // of the horizon; this avoids recomputing it every frame.
        view.getViewXYZWorldTransformation().worldPoint2ViewSFCT(this.referencePoint, viewPointSFCT);

        boolean isOutOfView = viewPointSFCT.getX() < 0 || viewPointSFCT.getY() < 0 ||
                              viewPointSFCT.getX() > view.getViewXYZWorldTransformation().getWidth() ||
                              viewPointSFCT.getY() > view.getViewXYZWorldTransformation().getHeight();
        if (!isOutOfView) {
          // we're still in the view so check if still in front
          if (view.getViewType() == ILspView.ViewType.VIEW_3D && view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
            isOutOfView = TLinGeocentricCullingUtil.isPointBehindHorizon((ILcdGeocentricReference) view.getXYZWorldReference(), (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation(), this.referencePoint);
          }
        }

        if (isOutOfView) {
          this.referencePoint = computeReferencePoint(view);
        }
      }

      referencePoint = this.referencePoint;
    }

    final TLcdXYZPoint referencePointView = new TLcdXYZPoint();
    view.getViewXYZWorldTransformation().worldPoint2ViewSFCT(referencePoint, referencePointView);
    // The point's pixel position is passed to the shader with w = 1.
    setUniformData(gl, "referencePointPixel", (float) referencePointView.getX(), (float) referencePointView.getY(), (float) referencePointView.getZ(), 1f);

    // A clip on the world transformation is taken as a sign of printing.
    if (view.getViewXYZWorldTransformation().getClip() != null) {
      setUniformData(gl, "uIsPrinting", 1f);
    } else {
      setUniformData(gl, "uIsPrinting", 0f);
    }

    setUniformData(gl, "clipping", false);
  }

  /**
   * In 3D the camera's reference point is copied so that later camera changes do not move it; in
   * 2D the world point under the view centre is used, and the integer halving rounds down (for
   * example, width 801 gives 400).
   */
  private ILcdPoint computeReferencePoint(ILspView aView) {
    if (aView.getViewType() == ILspView.ViewType.VIEW_3D) {
      ILcdPoint cPoint = ((TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getReferencePoint();
      return cPoint.cloneAs3DEditablePoint();
    } else {
      TLcdXYZPoint worldPointSFCT = new TLcdXYZPoint();
      aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(new TLcdXYPoint(aView.getWidth() / 2, aView.getHeight() / 2), worldPointSFCT);
      return worldPointSFCT;
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable) {
    bind(aGLDrawable);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable) {
    unbind(aGLDrawable);
  }
}
