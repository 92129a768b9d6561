/*
 * Supplies GL state that binds an offset-line shader program and fills in its uniforms for a view.
 * getInstance hands out one binder per view and horizon-fading flag from the view's multi-key
 * cache. setUp selects a 3D or 2D program, binds it and registers it with the view's render
 * parameters. It then sets the altitude exaggeration, pixel scale, horizon clipping and texture
 * uniforms. cleanUp unbinds the program and clears the registration.
 */
package com.luciad.internal.view.painter.shader;

import com.luciad.internal.lightspeed.view.render.program.ProgramRegistry;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.paintable.HorizonPlanes;
import com.luciad.internal.view.placement.IconStyleUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.cache.KeyedCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.gl.program.ShaderProgram;
import com.luciad.view.lightspeed.transform.ViewTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;

import org.hiranabe.vecmath.Matrix4f;

public class ShapeUniformBinder implements ILspGLState {

  private static final String PASS_THROUGH_FRAGMENT = "com/luciad/view/lightspeed/painter/shape/passThrough.fp";

  private static final TLinIdentityString OFFSET_LINE_2D_KEY = new TLinIdentityString("OffsetLine2DProgram");
  private static final String OFFSET_LINE_2D_VERTEX = "com/luciad/view/lightspeed/painter/shape/line/offsetLine2D.vp";

  private static final TLinIdentityString OFFSET_LINE_3D_KEY = new TLinIdentityString("OffsetLine3DProgram");
  private static final TLinIdentityString OFFSET_LINE_3D_HORIZON_FADING_KEY = new TLinIdentityString("OffsetLine3DHorizonFadingProgram");
  private static final String OFFSET_LINE_3D_VERTEX = "com/luciad/view/lightspeed/painter/shape/line/offsetLine3D.vp";

  private static final String ALTITUDE_EXAGGERATION_VERTEX = "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp";

  private static final String TEXTURE_FRAGMENT = "com/luciad/view/lightspeed/painter/shared/texture.fp";
  private static final String TEXTURE_DEFINE = "TEXTURE";

  private static final String HORIZON_FADING_FRAGMENT = "com/luciad/view/lightspeed/painter/shared/horizonfading.fp";
  private static final String HORIZON_FADING_DEFINE = "HORIZON_FADING";

  private static final Object LOCK = new Object();

  /**
   * Held weakly so a cached binder does not keep its view reachable; getView returns null once the
   * view has been collected.
   */
  private WeakReference<ILspView> viewRef;

  /**
   * Selects between the horizon-fading and the plain 3D program; it has no effect on 2D views.
   */
  private boolean horizonFading;

  // Identity matrix that is passed as the value of the 'textureMatrix' uniform.
  private static FloatBuffer identityMatrix = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(16);

  static {
    // Fills the buffer with a 4x4 identity, row by row; because the identity is symmetric, row or
    // column order gives the same contents.
    Matrix4f pIdentity = new Matrix4f();
    pIdentity.setIdentity();

    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        identityMatrix.put(pIdentity.getElement(i, j));
      }
    }
  }


  private ShapeUniformBinder(ILspView aView,
                             boolean aHorizonFading) {
    horizonFading = aHorizonFading;
    viewRef = new WeakReference<>(aView);
  }


  public ILspView getView() {
    return viewRef.get();
  }

  public ShaderProgram getProgram() {
    ILspView aView = getView();
    // Yields null once the view has been collected.
    return aView != null ? selectProgram(aView, horizonFading) : null;
  }

  private static ShaderProgram selectProgram(ILspView aView, boolean aHorizonFading) {
    // The choice depends on the transformation class, not on getViewType: any
    // TLspViewXYZWorldTransformation3D gets the 3D vertex stage together with altitude
    // exaggeration.
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      String[] defines = aHorizonFading ?
                         new String[]{TEXTURE_DEFINE, HORIZON_FADING_DEFINE} :
                         new String[]{TEXTURE_DEFINE};
      // The two 3D variants differ only in their cache key and the HORIZON_FADING define; both
      // link the horizon-fading fragment source.
      return getOrCreateProgram(aView, aHorizonFading ? OFFSET_LINE_3D_HORIZON_FADING_KEY : OFFSET_LINE_3D_KEY,
                                new String[]{ALTITUDE_EXAGGERATION_VERTEX, OFFSET_LINE_3D_VERTEX},
                                null,
                                new String[]{TEXTURE_FRAGMENT, HORIZON_FADING_FRAGMENT, PASS_THROUGH_FRAGMENT},
                                defines);
    } else {
      // 2D views leave out the horizon-fading fragment source and always use the single 2D key,
      // whatever the flag.
      return getOrCreateProgram(aView, OFFSET_LINE_2D_KEY,
                                new String[]{ALTITUDE_EXAGGERATION_VERTEX, OFFSET_LINE_2D_VERTEX},
                                null,
                                new String[]{TEXTURE_FRAGMENT, PASS_THROUGH_FRAGMENT},
                                new String[]{TEXTURE_DEFINE});
    }
  }

  private static ShaderProgram getOrCreateProgram(ILspView aView,
                                                  Object aKey,
                                                  String[] aVertex,
                                                  String[] aGeometry,
                                                  String[] aFragment,
                                                  String[] aFragmentDefines) {
    // The key holds only the identity-string key, so every binder that uses this view's program
    // cache with the same variant shares one program.
    Object[] key = {aKey};
    ShaderProgram program = (ShaderProgram) aView.getServices().getProgramCache().get(key);
    if (program == null) {
      // No geometry stage is passed; the vertex and fragment sources are linked with their own
      // define lists.
      program = new ShaderProgram2(aVertex, aGeometry, ShapeShaderProgram.DEFAULT_DEFINES, aFragment, aFragmentDefines, ShapeShaderProgram.DEFAULT_DEFINES);
      aView.getServices().getProgramCache().put(key, program);
    }
    return program;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // WeakReference does not override hashCode, so this mixes in the reference object's identity
    // hash rather than the view's.
    result = prime * result + ((viewRef == null) ? 0 : viewRef.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if (!super.equals(obj)) { return false; }
    if (getClass() != obj.getClass()) { return false; }
    ShapeUniformBinder other = (ShapeUniformBinder) obj;
    if (viewRef == null) {
      if (other.viewRef != null) { return false; }
    } else if (!viewRef.equals(other.viewRef)) { return false; }
    return true;
  }

  public static ShapeUniformBinder getInstance(ILspView aView, boolean aHorizonFading) {
    // Caching key will be: the view, ShapeUniformBinder.class and horizonFading.
    // The horizonFading flag is part of the key so that both variants can be shared.
    synchronized (LOCK) {
      // Unlike the program keys, this key holds the view directly. A later call with the same view
      // and flag gets back the same binder.
      Object[] keyWithViewRef = {aView, ShapeUniformBinder.class, aHorizonFading};
      KeyedCache cache = aView.getServices().getMultiKeyCache();
      ShapeUniformBinder binder = (ShapeUniformBinder) cache.get(keyWithViewRef);
      if (binder == null) {
        binder = new ShapeUniformBinder(aView, aHorizonFading);
        cache.put(keyWithViewRef, binder);
      }
      return binder;
    }
  }

  private void registerProgram(ShaderProgram aProgram) {
    ILspView view = getView();
    if (view != null) {
      com.luciad.view.lightspeed.render.vertex.RenderParams tmp = view.getServices().getRenderParams();
      // Only render params that implement ProgramRegistry record the program; any others are left
      // untouched.
      if (tmp instanceof ProgramRegistry) {
        ProgramRegistry vertexRenderParams = (ProgramRegistry) tmp;
        vertexRenderParams.register(aProgram);
      }
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aContext) {
    ILcdGL gl = aContext.getGL();

    ShaderProgram shader = getProgram();

    // Binding comes first because the uniform calls that follow act on the currently bound
    // program.
    shader.bind(aContext);

    // Register the bound program with the render parameters of the view.
    registerProgram(shader);

    ILspView view = viewRef != null ? viewRef.get() : null;

    if (view != null) {
      boolean is3D = view.getViewType().equals(ViewType.VIEW_3D);

      // Apply altitude exaggeration if 3D
      double zoomLevel = view.getAltitudeExaggerationFactor();
      // Exaggeration and the geocentric normal factor are set only for 3D view types; in 2D the
      // program keeps whatever values those uniforms last held.
      if (is3D) {
        shader.setUniform(aContext.getGL(), "altitudeExaggerationFactor", (float) zoomLevel);
        IconStyleUtil.applyGeocentricNormalFactor(view, gl, shader);
      }

      // Apply the inverse pixel scale
      ViewTransformation params = view.getViewXYZWorldTransformation();
      // Converts one pixel into normalized device units, which span 2 across the viewport; an 800
      // by 600 view gives 0.0025 and about 0.00333.
      double psx = 2d / params.getWidth();
      double psy = 2d / params.getHeight();
      shader.setUniform(gl, "invPixelScale", 2, FloatBuffer.wrap(new float[]{(float) psx, (float) psy}));

      // Horizon clipping applies only on a globe, so it needs both a geocentric world reference
      // and a 3D transformation.
      boolean clipping = view.getXYZWorldReference() instanceof ILcdGeocentricReference && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

      if (clipping) {
        double[] plane = HorizonPlanes.getHorizonPlane(view);
        // The four plane coefficients are narrowed from double to float.
        shader.setUniform(aContext.getGL(), "clipPlane", (float) plane[0], (float) plane[1], (float) plane[2], (float) plane[3]);
      }

      shader.setUniform(aContext.getGL(), "clipping", clipping);
    } else {
      // With the view gone, neutral values are used: no exaggeration, a pixel scale taken from the
      // drawable size, and clipping off.
      shader.setUniform(aContext.getGL(), "altitudeExaggerationFactor", 1.0f);
      double psx = 2d / aContext.getSize().getWidth();
      double psy = 2d / aContext.getSize().getHeight();
      shader.setUniform(gl, "invPixelScale", 2, FloatBuffer.wrap(new float[]{(float) psx, (float) psy}));
      shader.setUniform(aContext.getGL(), "clipping", false);
    }

    // check whether texturing is enabled (3553 is GL_TEXTURE_2D)
    byte[] hasTextureBuffer = new byte[1];
    // The enable flag is read into a one-byte buffer, where 1 means texturing is on.
    aContext.getGL().glGetBooleanv(3553, hasTextureBuffer);

    if (hasTextureBuffer[0] == 1) {
      // The sampler is pointed at texture unit 0 only when texturing is enabled; otherwise
      // useTexture is set to -1.
      shader.setUniform(aContext.getGL(), "useTexture", 1f);
      shader.setIntUniform(aContext.getGL(), "texture", 0);
    } else {
      shader.setUniform(aContext.getGL(), "useTexture", -1f);
    }

    // The identity is loaded untransposed on every setUp, whether or not texturing is on.
    shader.setUniform(gl, "textureMatrix", 4, false, identityMatrix);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aContext) {
    ShaderProgram shader = getProgram();

    // Unbinds the program that getProgram selects now, which is the one setUp bound unless the
    // view's transformation class has changed in between. Passing null then clears the
    // registration.
    shader.unbind(aContext);

    registerProgram(null);
  }
}
