package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.ILspView.ViewType;

import com.luciad.internal.view.atmosphere.RenderSurfaceConfig;
import com.luciad.internal.view.atmosphere.RenderSurfaceConfigBuilder;
import com.luciad.util.PlatformUtil;
import com.luciad.util.WatermarkImpl;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.engine.debug.DebugEffect;
import com.luciad.view.lightspeed.atmosphere.EffectCollection;
import com.luciad.view.lightspeed.atmosphere.SunEffect;
import com.luciad.view.lightspeed.atmosphere.VisibilityEffect;
import com.luciad.view.opengl.binding.DrawableCapabilities;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;

/**
 * Factory class to create {@link GLView GLViews}.
 * <p/>
 * This builder supports a fluid API for creating a new view object.
 * <p/>
 * For example:
 *
 * <pre>
 *   GLView view = ViewFactory.create()
 *            .setSize(500, 500)
 *            .setDevice(device)
 *            .setVsync(false)
 *            .createView();
 * </pre>
 *
 * Below you can find some code examples:
 * <ul>
 * <li>Creating an offscreen view
 * <pre>
 * LightspeedView3 view = ViewFactory.create()
 *          .createOffscreenView();
 * </pre>
 * </li>
 * <li>Creating a view and sharing the OpenGL context with an existing view
 * <pre>
 * GLView existingView = ...
 * GLView view = ViewFactory.create()
 *          .setContext(existingView.getGLDrawable())
 *          .createView();
 * </pre>
 * </li>
 * <li>Setting the view background color
 * <pre>
 * GLView view = ViewFactory.create()
 *          .setBackground(new Color(1.0f, 0.75f, 0.75f, 1.0f))
 *          .createView();
 * </pre>
 * </li>
 * </ul>
 */
public class ViewFactory {
  static private Logger sLogger = LoggerFactory.getLogger(ViewFactory.class);

  private RenderSurfaceConfigBuilder viewBuilder;

  private boolean contextSharing;

  private ILcdGLDrawable userContext;

  /**
   * Shared by every factory and view in the process. ensureSharedPbuffer creates it on first need,
   * and ContextSharingManager destroys and clears it when the last sharing view is destroyed.
   */
  static ILcdGLDrawable sharedPbuffer = null;
  /**
   * The one counter for all views that use the shared pbuffer. Each such view registers it as a
   * destroy listener and calls acquire once.
   */
  private static ContextSharingManager sharingManager = new ContextSharingManager();

  private boolean debugHandlers;

  private ViewFactory() {
    WatermarkImpl.check(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51,
                                   -71, -80, -34});

    viewBuilder = RenderSurfaceConfig.newBuilder();
    // Context sharing starts enabled only when drawables are available, so without them no pbuffer
    // is ever attempted.
    contextSharing = ALcdGLBinding.getInstance().isAvailable();
    debugHandlers = false;

    // The JVM option checks run only when the factory is created on the AWT event dispatch thread;
    // other threads get no warnings.
    if (EventQueue.isDispatchThread()) {
      if (!"true".equals(System.getProperty("sun.awt.noerasebackground"))) {
        sLogger.warn("It is strongly recommended to add \"-Dsun.awt.noerasebackground=true\" as a JVM option. " +
                     "Not doing so might result in flickering when resizing a Lightspeed view");
      }
      if (PlatformUtil.isWindows() &&
          !"false".equals(System.getProperty("sun.java2d.d3d"))) {
        sLogger.warn("On Windows platforms, it is strongly recommended to add \"-Dsun.java2d.d3d=false\" as a JVM option. " +
                     "Not doing so might cause problems when switching a Lightspeed view to fullscreen mode.");
      }
    }
  }

  /**
   * Creates a new view factory.
   *
   * @return a new view factory.
   */
  public static ViewFactory create() {
    return new ViewFactory();
  }

  /**
   * Creates a view object corresponding to the current state of this factory.
   *
   * @return A new view.
   */
  public GLView createView() throws java.lang.UnsatisfiedLinkError {
    // Must run before build so the built config carries the shared context. It can also turn
    // contextSharing off when the pbuffer fails.
    prepareSharedContext();
    GLView view = new GLView(viewBuilder.build());

    // contextSharing is read after prepareSharedContext, so a view is only counted when the
    // pbuffer actually exists. Each acquire is matched by one decrement when the view is
    // destroyed.
    if (contextSharing) {
      view.addDestroyListener(sharingManager);
      sharingManager.acquire();
    }
    installHandlers(view);
    return view;
  }

  /**
   * Creates a view as specified by the {@link NamedViewFactory} which is backed by the current state of this {@code ViewFactory}.
   *
   * @return A new view.
   */
  public ILspView createViewFrom(NamedViewFactory factory) throws UnsatisfiedLinkError {
    return factory.createView(this, false);
  }

  /**
   * Creates an offscreen view.
   *
   * @return a new offscreen Lightspeed view.
   * @throws IllegalArgumentException if the resolution scale is not 1.0
   */
  public LightspeedView3 createOffscreenView() throws java.lang.UnsatisfiedLinkError {
    // Offscreen views never call prepareSharedContext and are never counted by the sharing
    // manager.
    RenderSurfaceConfig config = viewBuilder.build();
    if (config.getResolutionScale() != 1.0) {
      throw new IllegalArgumentException("TLspOffscreenView doesn't support a resolution scale factor != 1.0");
    }
    LightspeedView3 view = new LightspeedView3(config);
    installHandlers(view);
    return view;
  }

  /**
   * Creates a view object corresponding to the current state of this factory.
   *
   * @return A new Lightspeed View
   */
  public LightspeedView createLightspeedView() throws java.lang.UnsatisfiedLinkError {
    prepareSharedContext();
    LightspeedView view = new LightspeedView(viewBuilder.build());

    if (contextSharing) {
      view.addDestroyListener(sharingManager);
      sharingManager.acquire();
    }
    installHandlers(view);
    return view;
  }

  /**
   * Creates a new FX view.
   *
   * @return a new FX view.
   * @throws IllegalArgumentException if the resolution scale is not 1.0
   */
  public TLspFXView createFXView() throws UnsatisfiedLinkError {
    // The scale is checked before prepareSharedContext, so a rejected config never creates the
    // shared pbuffer.
    RenderSurfaceConfig config = viewBuilder.build();
    if(config.getResolutionScale() != 1.0){
      throw new IllegalArgumentException("TLspOffscreenView doesn't support a resolution scale factor != 1.0");
    }
    prepareSharedContext();
    TLspFXView view = new TLspFXView(config);
    if (contextSharing) {
      view.addDestroyListener(sharingManager);
      sharingManager.acquire();
    }
    installHandlers(view);
    return view;
  }

  /**
   * Creates an external view corresponding to the current state of this factory.
   *
   * @return A new external view.
   */
  public ExternalView createLightView() throws java.lang.UnsatisfiedLinkError {
    // External views get no shared context and are not counted by the sharing manager.
    ExternalView view = new ExternalView(viewBuilder.build());
    installHandlers(view);
    return view;
  }

  /**
   * Creates a new shared view using the given {@link NamedViewFactory}.
   *
   * @param factory a view factory
   * @return a view that shares an OpenGL context.
   */
  public ExternalView createSharedViewFrom(NamedViewFactory factory) throws UnsatisfiedLinkError {
    // The cast requires the factory to return an ExternalView when asked for a shared view;
    // anything else throws ClassCastException.
    ExternalView view = (ExternalView) factory.createView(this, true);
    installHandlers(view);
    return view;
  }

  /**
   * Adds the effects only when enableDebugHandlers was called, and does so for every kind of view
   * this factory creates.
   */
  private void installHandlers(ILspView view) {
    if (debugHandlers) {
      EffectCollection collection = view.getServices().getGraphicsEffects();
      collection.addEffect(new VisibilityEffect(view));
      collection.addEffect(new DebugEffect());
      collection.addEffect(new SunEffect(view));
    }
  }

  /**
   * Sets the size of the view.
   *
   * @param width  The width in pixels
   * @param height The height in pixels
   * @return The factory itself.
   */
  public ViewFactory setSize(int width, int height) {
    // The builder's return value is stored, so chaining keeps working whether the builder mutates
    // itself or returns a new instance.
    viewBuilder = viewBuilder.setSize(width, height);
    return this;
  }

  /**
   * Sets the background color of the view.
   *
   * @return The factory itself.
   */
  public ViewFactory setBackground(Color color) {
    viewBuilder = viewBuilder.setBackground(color);
    return this;
  }


  /**
   * Sets the capabilities.
   *
   * @param capabilities The given capabilities.
   * @return The factory itself.
   */
  public ViewFactory setCapabilities(DrawableCapabilities capabilities) {
    viewBuilder = viewBuilder.setPixelFormat(capabilities);
    return this;
  }

  /**
   * Sets the Context to share resources with.
   *
   * @param context The context from which to share resources.
   * @return The factory itself.
   */
  public ViewFactory setContext(ILcdGLDrawable context) {
    // A context set here is what findSharedPbuffer returns first, and it takes precedence over the
    // shared pbuffer.
    userContext = context;
    viewBuilder = viewBuilder.setMultisampleFormat(context);
    return this;
  }

  /**
   * Sets the GraphicsDevice for the view
   *
   * @param device The device.
   * @return The factory itself.
   */
  public ViewFactory setDevice(GraphicsDevice device) {
    viewBuilder = viewBuilder.setGraphicsDevice(device);
    return this;
  }

  /**
   * Sets the desired bitdepth for the view.
   *
   * @param bitDepth The bitdepth
   * @return The factory itself.
   */
  public ViewFactory setBitDepth(int bitDepth) {
    viewBuilder = viewBuilder.setRenderTargetMode(bitDepth);
    return this;
  }

  /**
   * Sets the handle for the view.
   *
   * @param handle The existing window handle.
   * @return The factory itself.
   */
  public ViewFactory setHandle(long handle) {
    viewBuilder = viewBuilder.setCacheSize(handle);
    return this;
  }

  /**
   * Set the flags to use for the view.
   *
   * @param flags The flags.
   * @return The factory itself.
   */
  public ViewFactory setFlags(int flags) {
    viewBuilder = viewBuilder.setMaxCacheEntries(flags);
    return this;
  }

  /**
   * Set the desired projection for the view.
   *
   * @param projection The desire projection.
   * @return The factory itself.
   */
  public ViewFactory setOptions(com.luciad.view.ViewContext projection) {
    viewBuilder = viewBuilder.setProjection(projection);
    return this;
  }

  /**
   * @param hardwareAccelerated Indication whether this view is hardware accelerated.
   * @return The factory itself.
   */
  public ViewFactory setHardwareAccelerated(boolean hardwareAccelerated) {
    viewBuilder = viewBuilder.setPaintEnabled(hardwareAccelerated);
    return this;
  }

  /**
   * Enables hardware acceleration and adds debug handlers to the rendering context of created views.
   *
   * @return The factory itself.
   */
  public ViewFactory enableDebugHandlers() {
    // Calling setHardwareAccelerated(false) afterwards overrides this, while the debug handlers
    // stay enabled.
    setHardwareAccelerated(true);
    debugHandlers = true;
    return this;
  }

  /**
   * Sets the desired view type.
   *
   * @param type The view type.
   * @return The factory itself.
   */
  public ViewFactory setViewType(ViewType type) {
    viewBuilder = viewBuilder.setViewType(type);
    return this;
  }

  /**
   * Sets the world reference.
   *
   * @param referenceSystem The given reference.
   * @return The factory itself.
   */
  public ViewFactory setWorldReference(com.luciad.view.ILcdXYZWorldReference referenceSystem) {
    viewBuilder = viewBuilder.setWorldReference(referenceSystem);
    return this;
  }

  /**
   * Sets whether vsync is enabled.
   *
   * @return The factory itself.
   */
  public ViewFactory setVsync(boolean enableVsync) {
    viewBuilder = viewBuilder.setClearBackground(enableVsync);
    return this;
  }

  /**
   * Indicate that this view should not share resources with another view.
   *
   * @return The factory itself.
   */
  public ViewFactory disableContextSharing() {
    // Views from this factory then neither use the shared pbuffer nor count in the sharing
    // manager.
    contextSharing = false;
    return this;
  }

  /**
   * Sets the desired painting hints
   *
   * @param paintingHints The painting hints, must not be {@code null}.
   * @return The factory itself.
   */
  public ViewFactory setPaintingHints(PaintingHints paintingHints) {
    if (paintingHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    viewBuilder.setPaintingHints(paintingHints);
    return this;
  }

  /**
   * Set the initial resolution scale value.
   *
   * @param resolutionScale The resolution scale.
   * @return The factory itself.
   */
  public ViewFactory setResolutionScale(double resolutionScale) {
    viewBuilder.setResolutionScale(resolutionScale);
    return this;
  }

  /**
   * Sets whether views should always refresh their content.
   */
  ViewFactory setForceRefresh(boolean forceRefresh) {
    viewBuilder.setDoubleBuffered(forceRefresh);
    return this;
  }

  /**
   * Called by ContextSharingManager right after it destroys the pbuffer, so the next sharing view
   * creates a new one.
   */
  static void clearSharedPbuffer() {
    sharedPbuffer = null;
  }

  /**
   * Returns, in order of priority: null when drawables are unavailable, the context set by the
   * user, the shared pbuffer when sharing is on, and otherwise null.
   */
  private ILcdGLDrawable findSharedPbuffer() {
    // Drawables are not available, don't bother with context sharing
    if (!ALcdGLBinding.getInstance().isAvailable()) {
      return null;
    }

    // If the user provided a context, use that one and do not perform any other sharing
    ILcdGLDrawable sharedContext = userContext;
    if (sharedContext != null) {
      return sharedContext;
    }

    // If context sharing is active, use the Pbuffer
    if (contextSharing) {
      // Make sure we have a Pbuffer
      ensureSharedPbuffer();
      return sharedPbuffer;
    }

    // No context sharing in effect
    return null;
  }

  private void prepareSharedContext() {
    // Set the shared Pbuffer.
    ILcdGLDrawable pbuffer = findSharedPbuffer();
    // The found context, possibly null, is passed to the builder before the view's config is
    // built.
    viewBuilder.setMultisampleFormat(pbuffer);
  }

  /**
   * Creates the pbuffer at most once until it is cleared. On any Throwable, including link errors,
   * sharing is turned off for this factory only and sharedPbuffer stays null, so a later factory
   * tries again.
   */
  private void ensureSharedPbuffer() {
    // Make sure we have a Pbuffer
    if (sharedPbuffer == null) {
      try {
        sharedPbuffer = pbufferFactory.createPbuffer();
        // A failure in this first display is handled the same way as a failed creation.
        sharedPbuffer.display();
      } catch (Throwable e) {
        sLogger.error("Failed to create pbuffer for context sharing management (" + e.getMessage() + "). Context sharing will be disabled.");
        contextSharing = false;
        sharedPbuffer = null;
      }
    }
  }

  /**
   * Package-visible and static so it can be replaced. The default creates a 1 by 1 pbuffer.
   */
  static PbufferFactory pbufferFactory = new DefaultPbufferFactory();

  /**
   * Package-private views of the static sharing state: the current share count and whether a
   * pbuffer exists.
   */
  static int sharedCount() {
    return sharingManager.shareCount;
  }

  static boolean hasSharedPbuffer() {
    return sharedPbuffer != null;
  }
}
