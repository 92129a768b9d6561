/*
 * Sets up GL state for drawing offset lines. getInstance hands out one state per view and
 * horizon-fading flag from the view's multi-key cache, and each state picks a 2D or 3D
 * ShapeShaderProgram from the view's GL resource cache. setUp binds that program, registers it
 * with the default vertex array renderer and loads its uniforms: altitude exaggeration, pixel
 * scale, clip plane, texture use and an identity texture matrix. cleanUp unbinds the program and
 * clears the registration, so it is meant to follow setUp on the same drawable. The view is held
 * weakly, and once it is collected getShaderProgram returns null.
 */
package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.lightspeed.view.resources.vertexarray.TLinDefaultVertexArrayRenderer;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.painter.shape.ClipPlaneUtil;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconShaderHelper;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;

import org.hiranabe.vecmath.Matrix4f;

/**
 * GL state that sets up the shader program for rendering offset lines, using a {@link ShapeShaderProgram}.
 */
public class OffsetLineGLState implements ILspGLState {

  // Ensure there is a different shader program for 2D and 3D rendering
  private static final String passThroughFragmentPath = "com/luciad/view/lightspeed/painter/shape/passThrough.fp";
  /**
   * The program is cached under this key alone, so one 2D program and one 3D program per horizon
   * fading setting are shared per GL resource cache.
   */
  private static final TLinIdentityString offsetLine2DKey = new TLinIdentityString("OffsetLine2DProgram");
  private static final String offsetLine2DVertexPath = "com/luciad/view/lightspeed/painter/shape/line/offsetLine2D.vp";
  private static final TLinIdentityString offsetLine3DKey = new TLinIdentityString("OffsetLine3DProgram");
  /**
   * The horizon-fading 3D program needs its own key because its fragment sources are compiled with
   * the HORIZON_FADING define, so its code differs from the plain 3D program.
   */
  private static final TLinIdentityString offsetLine3DHorizonFadingKey = new TLinIdentityString("OffsetLine3DHorizonFadingProgram");
  private static final String offsetLine3DVertexPath = "com/luciad/view/lightspeed/painter/shape/line/offsetLine3D.vp";
  private static final String altitudeExaggerationVertexPath = "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp";
  private static final String texturePath = "com/luciad/view/lightspeed/painter/shared/texture.fp";
  private static final String textureDefine = "TEXTURE";
  private static final String horizonFadingPath = "com/luciad/view/lightspeed/painter/shared/horizonfading.fp";
  private static final String horizonFadingDefine = "HORIZON_FADING";

  /**
   * Guards getInstance so that concurrent callers for the same view and flag end up with a single
   * cached state.
   */
  private static final Object lock = new Object();

  /**
   * Held weakly so that a cached state does not keep its view alive; getView returns null once the
   * view is collected.
   */
  private WeakReference<ILspView> viewReference;
  private boolean horizonFading;

  /**
   * Uploaded as the textureMatrix uniform on every setUp.
   */
  private static FloatBuffer identityMatrixBuffer = FloatBuffer.allocate(16);

  static {
    // Filled row by row; the identity is its own transpose, so reading it row-major or
    // column-major gives the same matrix.
    Matrix4f m = new Matrix4f();
    m.setIdentity();
    for (int row = 0; row < 4; ++row) {
      for (int column = 0; column < 4; ++column) {
        identityMatrixBuffer.put(m.getElement(row, column));
      }
    }
  }

  private OffsetLineGLState(ILspView aView, boolean aHorizonFading) {
    horizonFading = aHorizonFading;
    viewReference = new WeakReference<ILspView>(aView);
  }

  public ILspView getView() {
    return viewReference.get();
  }

  /**
   * Resolved on each call rather than stored, so a view that switches between 2D and 3D gets the
   * matching program.
   */
  public TLspShaderProgram getShaderProgram() {
    ILspView view = getView();
    return (view != null ? createShaderProgram(view, horizonFading) : null);
  }

  /**
   * The 3D program is chosen by the class of the world transformation, not by the view type.
   * Vertex defines are passed as null, so vertex sources load without define handling.
   */
  private static TLspShaderProgram createShaderProgram(ILspView aView, boolean aHorizonFading) {
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {

      // horizonFadingPath is part of every 3D program; only the HORIZON_FADING define, added when
      // aHorizonFading is true, separates the two 3D variants.
      String[] defines = aHorizonFading ? new String[]{textureDefine, horizonFadingDefine} : new String[]{textureDefine};

      return getCachedShaderProgram(aView, aHorizonFading ? offsetLine3DHorizonFadingKey : offsetLine3DKey,
                                    new String[]{altitudeExaggerationVertexPath, offsetLine3DVertexPath},
                                    null,
                                    new String[]{texturePath, horizonFadingPath, passThroughFragmentPath},
                                    defines
      );
    }

    return getCachedShaderProgram(aView, offsetLine2DKey,
                                  new String[]{altitudeExaggerationVertexPath, offsetLine2DVertexPath},
                                  null,
                                  new String[]{texturePath, passThroughFragmentPath},
                                  new String[]{textureDefine}
    );
  }

  /**
   * Lookup uses only aKey wrapped in a one-element array, so the paths and defines passed in do
   * not affect it; a cache hit returns the earlier program as it is. A new program is only
   * constructed here, and its shaders compile lazily on its first bind.
   */
  private static TLspShaderProgram getCachedShaderProgram(ILspView aView, Object aKey,
                                                          String[] aVertexShaderPath, String[] aVertexShaderDefines,
                                                          String[] aFragmentShaderPath, String[] aFragmentShaderDefines) {
    Object[] key = new Object[]{aKey};
    TLspShaderProgram result = (TLspShaderProgram) aView.getServices().getGLResourceCache().get(key);
    if (result == null) {
      result = new ShapeShaderProgram(aVertexShaderPath, aVertexShaderDefines,
                                      TLinSimpleAltitudeExaggerationShaderProgram.DEFAULT_VERTEX_MARKER_REPLACEMENTS,
                                      aFragmentShaderPath, aFragmentShaderDefines,
                                      TLinSimpleAltitudeExaggerationShaderProgram.DEFAULT_VERTEX_MARKER_REPLACEMENTS);
      aView.getServices().getGLResourceCache().put(key, result);
    }
    return result;
  }

  /**
   * Only the inherited hash and the weak view reference contribute; horizonFading does not.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((viewReference == null) ? 0 : viewReference.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    OffsetLineGLState other = (OffsetLineGLState) obj;
    if (viewReference == null) {
      if (other.viewReference != null) {
        return false;
      }
    }
    else if (!viewReference.equals(other.viewReference)) {
      return false;
    }
    return true;
  }

  /**
   * The cache key is the view, this class and the flag, so each view gets at most two states, one
   * per horizon-fading value. Holding the lock across get and put keeps two threads from each
   * creating and storing a state for the same key.
   */
  public static OffsetLineGLState getInstance(ILspView aView, boolean aHorizonFading) {
    synchronized (lock) {
      Object[] key = new Object[]{aView, OffsetLineGLState.class, aHorizonFading};
      ILcdMultiKeyCache cache = aView.getServices().getMultiKeyCache();
      OffsetLineGLState result = (OffsetLineGLState) cache.get(key);
      if (result == null) {
        result = new OffsetLineGLState(aView, aHorizonFading);
        cache.put(key, result);
      }
      return result;
    }
  }

  /**
   * Renderers other than TLinDefaultVertexArrayRenderer are left untouched; passing null clears
   * the program set earlier.
   */
  private void setUsingShaderProgram(TLspShaderProgram aShaderProgram) {
    ILspView view = getView();
    if (view != null) {
      ILspVertexArrayRenderer renderer = view.getServices().getVertexArrayRenderer();
      if (renderer instanceof TLinDefaultVertexArrayRenderer) {
        ((TLinDefaultVertexArrayRenderer) renderer).setUsingShaderProgram(aShaderProgram);
      }
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    // The program is bound before any setUniformData call, because GL uniform writes go to the
    // program currently in use.
    TLspShaderProgram shaderProgram = getShaderProgram();
    shaderProgram.bind(aGLDrawable);
    setUsingShaderProgram(shaderProgram);

    ILspView view = viewReference != null ? viewReference.get() : null;
    if (view != null) {
      // Altitude exaggeration and the IconShaderHelper uniforms are only set when the view type is
      // 3D.
      boolean is3D = view.getViewType().equals(ILspView.ViewType.VIEW_3D);

      double factor = view.getAltitudeExaggerationFactor();
      if (is3D) {
        shaderProgram.setUniformData(aGLDrawable.getGL(), "altitudeExaggerationFactor", (float) factor);
        IconShaderHelper.configure(view, gl, shaderProgram);
      }

      ALspViewXYZWorldTransformation w2v = view.getViewXYZWorldTransformation();
      // The factor 2 matches the [-1, 1] span of normalized device coordinates; for a view 800
      // pixels wide, invWidthScale is 2 / 800 = 0.0025.
      double invWidthScale = 2.0 / w2v.getWidth();
      double invHeightScale = 2.0 / w2v.getHeight();

      shaderProgram.setUniformData(gl, "invPixelScale", 2,
                                   FloatBuffer.wrap(new float[]{(float) invWidthScale, (float) invHeightScale}));

      // Clipping applies only to a geocentric world shown through a 3D transformation. clipPlane
      // is uploaded only in that case, while the clipping flag is written in every case.
      boolean clip = view.getXYZWorldReference() instanceof ILcdGeocentricReference &&
                     view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

      if (clip) {
        double[] plane = ClipPlaneUtil.getClipPlane(view);
        shaderProgram.setUniformData(aGLDrawable.getGL(), "clipPlane",
                                     (float) plane[0], (float) plane[1], (float) plane[2], (float) plane[3]);
      }
      shaderProgram.setUniformData(aGLDrawable.getGL(), "clipping", clip);

    }
    else {
      // Without a view, exaggeration is neutral at 1, the pixel scale comes from the drawable
      // size, and clipping is off.
      shaderProgram.setUniformData(aGLDrawable.getGL(), "altitudeExaggerationFactor", 1f);
      double invWidthScale = 2.0 / aGLDrawable.getSize().getWidth();
      double invHeightScale = 2.0 / aGLDrawable.getSize().getHeight();

      shaderProgram.setUniformData(gl, "invPixelScale", 2,
                                   FloatBuffer.wrap(new float[]{(float) invWidthScale, (float) invHeightScale}));
      shaderProgram.setUniformData(aGLDrawable.getGL(), "clipping", false);
    }

    // Reads whether GL_TEXTURE_2D is enabled in the current GL state to choose useTexture: 1 with
    // the sampler on texture unit 0 when it is enabled, and -1 otherwise.
    boolean[] texEnabled = new boolean[1];
    // 3553 is GL_TEXTURE_2D
    aGLDrawable.getGL().glGetBooleanv(3553, texEnabled);
    if (texEnabled[0]) {
      shaderProgram.setUniformData(aGLDrawable.getGL(), "useTexture", 1f);
      // 0 for texture unit 0
      shaderProgram.setUniformData(aGLDrawable.getGL(), "texture", 0);
    }
    else {
      shaderProgram.setUniformData(aGLDrawable.getGL(), "useTexture", -1f);
    }

    // The identity texture matrix is uploaded whether or not texturing is on.
    shaderProgram.setUniformMatrixData(gl, "textureMatrix", 4, false, identityMatrixBuffer);

  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable) {
    // Undoes setUp in reverse order: it unbinds the program, then clears it from the vertex array
    // renderer.
    TLspShaderProgram shaderProgram = getShaderProgram();
    shaderProgram.unbind(aGLDrawable);
    setUsingShaderProgram(null);
  }
}
