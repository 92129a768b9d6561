/*
 * Acts as a GL state for icon rendering. setUp picks and binds an icon shader program, registers
 * it with the view's vertex array provider, and pushes view-dependent uniforms and the style
 * parameters of its GL state. cleanUp unbinds the program and clears the registration, so the two
 * calls must bracket each draw. Instances are created and shared through getInstance, which caches
 * them in the view's state cache. The view and GL state are held through weak references, so a
 * cached style does not keep them reachable.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.lightspeed.view.gl.vertex.ShaderAwareVertexArrayProvider;
import com.luciad.internal.util.parameter.NamedParameter;
import com.luciad.internal.view.ViewMath;
import com.luciad.internal.view.effects.FogSupport;
import com.luciad.internal.view.plot.layer.GlslUtil;
import com.luciad.internal.view.painter.shader.IconProgram;
import com.luciad.internal.view.style.StyleParametersFactory;
import com.luciad.util.cache.ObjectCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ItemsProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.vertex.VertexArrayProvider;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;

public class IconStyle2 implements ILspGLState {

  private static final Object STATE_LOCK = new Object();

  /**
   * When false, hasGroundTarget is always false whatever fog the view has; getInstance sets it
   * false when NO_FOG is among the items.
   */
  private final boolean checkTarget;
  private final boolean clampToGround;

  private WeakReference<ILspView> viewRef;
  private final WeakReference<IconGlState> glStateRef;

  IconStyle2(ILspView aView, boolean aCheckTarget, boolean aClampToGround, IconGlState aGlState) {
    checkTarget = aCheckTarget;
    clampToGround = aClampToGround;

    viewRef = new WeakReference<ILspView>(aView);
    glStateRef = new WeakReference<IconGlState>(aGlState);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    IconStyle2 that = (IconStyle2) obj;

    if (checkTarget != that.checkTarget) return false;
    if (clampToGround != that.clampToGround) return false;
    if (!glStateRef.equals(that.glStateRef)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Only the two flags contribute, which stays consistent with equals because equal styles
    // always share both flags; at most four hash values occur.
    int result = checkTarget ? 1 : 0;
    result = 31 * result + (clampToGround ? 1 : 0);
    return result;
  }

  /**
   * Throws instead of returning null once the GL state has been collected, so setUp and
   * createRenderState fail at once for a style whose state is gone.
   */
  protected IconGlState getGlState() {
    IconGlState glStateFtp = glStateRef.get();
    if (glStateFtp == null) {
      throw new IllegalStateException("Using GL state for disposed icon style.");
    }
    return glStateFtp;
  }

  protected ILspView getView() {
    return viewRef.get();
  }

  /**
   * Returns null when the view has been collected; otherwise the target and clamp flags select the
   * IconProgram variant.
   */
  ShaderProgram createRenderState(ILcdGLDrawable aContext, boolean aHasTarget) {
    ILspView view = getView();
    IconGlState iconGlState = getGlState();
    return view != null ? IconProgram.getInstance(view, aContext, aHasTarget, clampToGround, iconGlState) : null;
  }

  /**
   * Gives 1 when the view is gone or its transformation is a ViewProjections; only other
   * transformations use the view's altitude exaggeration factor.
   */
  private double getScale() {
    ILspView view = viewRef.get();
    if (view == null) {
      return 1.0;
    } else if (view.getViewXYZWorldTransformation() instanceof ViewProjections) {
      return 1;
    } else {
      return view.getAltitudeExaggerationFactor();
    }
  }

  // Draped icons skip the altitude, 2D and horizon uniforms.
  protected boolean isDraped() {
    return false;
  }

  public static IconStyle2 getInstance(ILspView aView, ItemsProvider arrayStyle, boolean aClampToGround, IconGlState aIconState) {
    // One static lock covers all views, so the cache lookup and the put happen as one step and two
    // threads cannot create two styles for one key.
    synchronized (STATE_LOCK) {
      // The NO_FOG marker is added to the key so both variants are cached separately.
      // aClampToGround is also in the key, so each clamp variant is cached separately.
      boolean checkTarget = !arrayStyle.getItems().contains(EffectsHint.NO_FOG);

      Object styleKey[];
      if (checkTarget) {
        styleKey = new Object[]{aView, IconStyle2.class, aIconState, aClampToGround};
      } else {
        styleKey = new Object[]{aView, IconStyle2.class, EffectsHint.NO_FOG, aIconState, aClampToGround};
      }
      ObjectCache styleCache = aView.getServices().getStateCache();
      IconStyle2 style = (IconStyle2) styleCache.get(styleKey);
      if (style == null) {
        style = new IconStyle2(aView, checkTarget, aClampToGround, aIconState);
        styleCache.put(styleKey, style);
      }
      return style;
    }
  }

  /**
   * True only when the view is alive, checkTarget is set and the view has a fog effect; the result
   * picks the shader variant.
   */
  private boolean hasGroundTarget() {
    ILspView view = viewRef.get();
    if (view == null) {
      return false;
    } else if (!checkTarget) {
      return false;
    } else {
      return FogSupport.findFogEffect(view) != null;
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aContext) {
    ILspView view = viewRef.get();
    if (view == null) {
      // Without a view nothing is bound or registered, and cleanUp likewise skips the unbind.
      return;
    }

    ILcdGL dc = aContext.getGL();

    boolean hasGroundTarget = hasGroundTarget();
    // cleanUp recomputes hasGroundTarget and looks the program up again to unbind it, rather than
    // keeping this reference.
    ShaderProgram program = createRenderState(aContext, hasGroundTarget);
    program.bind(aContext);
    // Registering lets a ShaderAwareVertexArrayProvider bind vertex attributes against this
    // program until cleanUp resets it to null.
    registerShaderProgram(program);
    boolean planar = view.getViewType().equals(ViewType.VIEW_2D);
    ALspViewXYZWorldTransformation viewTransform = view.getViewXYZWorldTransformation();

    double halfWidth = viewTransform.getWidth() / 2.0;
    double halfHeight = viewTransform.getHeight() / 2.0;

    // The shader receives 1 for 3D views and -1 for VIEW_2D.
    float viewIn2D = 1f;
    if (planar) {
      viewIn2D = -1;
    }

    IconStyleUtil.applyGeocentricNormalFactor(view, dc, program);

    // For example, a 1920x1080 transformation gives (960, 540).
    program.setUniform(dc, "uHalfViewDimensions", 2, FloatBuffer.wrap(new float[]{(float) halfWidth, (float) halfHeight}));

    if (!isDraped()) {
      // not applicable for draped icons

      program.setUniform(dc, "altitudeExaggerationFactor", getScale());

      // Whether we are in 2D or not
      program.setUniform(dc, "viewIn2D", viewIn2D);

      if (!planar) {
        // The cast relies on the render style being a TLspViewXYZWorldTransformation3D whenever the
        // update manager is not VIEW_2D. The value is at least ten times the eye distance: a
        // distance of 1000 gives a floor of 10000.
        program.setUniform(dc, "uDistanceToHorizon", Math.max(ViewMath.distanceToHorizon(((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation()).getEyePoint(), 6.37046289E06, view.getXYZWorldReference()), ((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation()).getDistance() * 10.0));
      }
    }

    // Each named parameter of the styler for this GL state is uploaded as a uniform of the same
    // name, after the built-in uniforms.
    for (NamedParameter parameter : StyleParametersFactory.getStyler(getGlState()).getParameters()) {
      GlslUtil.setUniform(dc, program, parameter.getName(), parameter.getValue());
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aContext) {
    ILspView view = viewRef.get();
    if (view != null) {
      ShaderProgram program = createRenderState(aContext, hasGroundTarget());
      program.unbind(aContext);
    }
    // Clears the program registered in setUp.
    registerShaderProgram(null);
  }

  private void registerShaderProgram(ShaderProgram aProgram) {
    ILspView view = viewRef.get();
    if (view != null) {
      VertexArrayProvider vProvider = view.getServices().getVertexArrayProvider();
      if (vProvider instanceof ShaderAwareVertexArrayProvider) {
        ((ShaderAwareVertexArrayProvider) vProvider).setShaderProgram(aProgram);
      }
    }
  }
}
