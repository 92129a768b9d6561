package com.luciad.internal.view.render.capture;

import com.luciad.internal.view.opengl.binding.BindingProvider;
import com.luciad.internal.view.opengl.binding.GlBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.internal.view.render.gl.info.GlInfo;

import java.util.Properties;

/**
 * Provides access to the OpenGL bindings.
 */
public class OpenGlBindings {
  /**
   * Not volatile and read without a lock in initialize, so concurrent first calls may register two
   * listeners.
   */
  private static boolean initialized = false;
  static GlBinding binding;

  private OpenGlBindings() {
  }

  /**
   * Registers a listener on the given paint context that creates a {@link GlBinding} and stores it in a static
   * field. This method must be called before {@link #getBinding()}.
   */
  @Deprecated
  public static void initialize(ILcdGLDrawable pctx) {
    // Only the first paint context ever gets a listener; contexts passed on later calls are
    // ignored.
    if (!initialized) {
      pctx.addListener(new GlContextListener());
      initialized = true;
    }
  }

  /**
   * Returns the OpenGL bindings created by the listener registered in {@link #initialize(PaintContext)}.
   * <p/>
   * The {@link GlBinding OpenGL bindings} are stored in a static field, so one instance is shared.
   * {@link #initialize(PaintContext)} must be called before {@code getBinding()} is used.
   *
   * @return the OpenGL bindings.
   * @throws RuntimeException if {@code initialize(PaintContext)} was not called.
   */
  @Deprecated
  public static synchronized GlBinding getBinding() {
    if (!initialized) {
      throw new RuntimeException("Call initialize first");
    }
    // May return null between initialize and the listener's first context creation.
    return binding;
  }

  /**
   * Return the {@link GlBinding OpenGL bindings} to be used for the given {@link PaintContext}.
   *
   * @param aPaintContext a paint context for which a {@link GlBinding OpenGl binding} must be created
   * @return The {@link GlBinding} corresponding to this context.
   *
   * @throws NullPointerException If <code>aPaintContext</code> is <code>null</code>.
   */
  public static GlBinding createBinding(ILcdGLDrawable aPaintContext) {
    if (aPaintContext instanceof BindingProvider) {
      return ((BindingProvider) aPaintContext).getBinding();
    } else {
      // Contexts that are not a BindingProvider fall back to the vendor string in their
      // properties.
      return GlBinding.forVendor(aPaintContext.getProperties().getProperty("gl.vendor"));
    }
  }

  /**
   * Create an OpenGl Binding based on a GlInfo extracted from an active, current GL context.
   *
   * @param aGlInfo The GlInfo instance from which to create the {@link GlBinding}
   * @return The {@link GlBinding} based on the information found in the given <code>aGlInfo</code>.
   */
  public static GlBinding createBindingFromContext(GlInfo aGlInfo) {
    // The vendor is looked up from an integer GL parameter, not the property string used by
    // createBinding.
    return GlBinding.forVendor(aGlInfo.getIntParameter(4140));
  }

  /**
   * Gives a descriptive line for the vendor, renderer and OpenGL version as reported by the GL.
   *
   * @param aCtx Context
   * @return The String representing some vendor information.
   */
  public static String getVendorInfo(ILcdGLDrawable aCtx) {
    Properties props = aCtx.getProperties();
    return props.getProperty("gl.vendor") + ", " +
           props.getProperty("gl.renderer") + ", " +
           props.getProperty("gl.version");
  }
}
