package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.services.effects.TLspAmbientLight;
import com.luciad.view.lightspeed.services.effects.TLspFog;
import com.luciad.view.lightspeed.services.effects.TLspGraphicsEffects;
import com.luciad.view.lightspeed.services.effects.TLspHeadLight;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Generic builder for a LightSpeed view.
 * <br/>
 * <br/>
 * This builder can build a {@link TLspAWTView} ({@link #buildAWTView}), a {@link TLspSwingView} ({@link #buildSwingView()})
 * or a {@link TLspOffscreenView} ({@link #buildOffscreenView()}).
 * <br/>
 * This builder is typically used to create a view with custom settings shared across views. For example:
 * <pre>
 *   ILspView view = TLspViewBuilder.newBuilder()
 *     .size(100, 50)
 *     .viewType(ILspView.ViewType.TYPE_3D)
 *     .buildSwingView();
 * </pre>
 */
public class TLspViewBuilder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspViewBuilder.class);

  private TLinViewConfiguration.Builder configBuilder;
  private boolean contextSharingSupported;

  /**
   * The drawable that is used to share GL resources with the views built by this class.
   */
  private static ILcdGLDrawable sharedDrawable = null;
  private static SharedDrawableTracker sharedDrawableTracker = new SharedDrawableTracker();
  private ILcdGLDrawable lastManagedDrawable;

  private boolean graphicsEffectsEnabled;

  private TLspViewBuilder() {
    // Runs on every builder creation, before any configuration is set.
    TLcdOutOfBoundsException.internal(new byte[] {-113,-11,79,86,-12,97,75,27,-128,79,-102,-25,-117,119,31,51,-71,-80,-34});
    configBuilder = TLinViewConfiguration.newBuilder();
    contextSharingSupported = ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported();
    graphicsEffectsEnabled = false;

    // Only logs a warning; the builder works either way.
    String value = System.getProperty("sun.awt.noerasebackground");
    if (!"true".equals(value)) {
      sLogger.warn("It is strongly recommended to add \"-Dsun.awt.noerasebackground=true\" as a JVM option. Not doing so might result in flickering when resizing a Lightspeed view");
    }

    if (TLcdSystemPropertiesUtil.isWindows()) {
      value = System.getProperty("sun.java2d.d3d");
      if (!"false".equals(value)) {
        sLogger.warn("On Windows platforms, it is strongly recommended to add \"-Dsun.java2d.d3d=false\" as a JVM option. Not doing so might cause problems when switching a Lightspeed view to fullscreen mode.");
      }
    }
  }

  /**
   * Gets a fresh builder instance.
   * @return the builder created
   */
  public static TLspViewBuilder newBuilder() {
    return new TLspViewBuilder();
  }

  /**
   * Builds an AWT Lightspeed view with the properties of this builder.
   * @return the built view.
   * @throws UnsatisfiedLinkError in case the native library could not be loaded.
   */
  public TLspAWTView buildAWTView() throws UnsatisfiedLinkError {
    shareGLContextIfNeeded();
    TLspAWTView view = new TLspAWTView(configBuilder.build());
    // Only views built with sharing supported register with the tracker, so its count matches the
    // views that may use the shared drawable.
    if (contextSharingSupported) {
      view.addViewDestroyedListener(sharedDrawableTracker);
      sharedDrawableTracker.increment();
    }
    addDefaultEffects(view);
    return view;
  }

  /**
   * Builds an offscreen Lightspeed view with the properties of this builder.
   * @return the built view.
   * @throws UnsatisfiedLinkError in case the native library could not be loaded.
   */
  public TLspOffscreenView buildOffscreenView() throws UnsatisfiedLinkError {
    TLinViewConfiguration config = configBuilder.build();
    // Offscreen views reject scaling, unlike AWT and Swing views.
    if(config.getResolutionScaleFactor() != 1.0) {
      throw new IllegalArgumentException("TLspOffscreenView doesn't support a resolution scale factor != 1.0");
    }
    TLspOffscreenView view = new TLspOffscreenView(config);
    addDefaultEffects(view);
    return view;
  }

  /**
   * Builds a Swing Lightspeed view with the properties of this builder.
   * @return the built view.
   * @throws UnsatisfiedLinkError in case the native library could not be loaded.
   */
  public TLspSwingView buildSwingView() throws UnsatisfiedLinkError {
    shareGLContextIfNeeded();
    TLspSwingView view = new TLspSwingView(configBuilder.build());
    if (contextSharingSupported) {
      view.addViewDestroyedListener(sharedDrawableTracker);
      sharedDrawableTracker.increment();
    }
    addDefaultEffects(view);
    return view;
  }

  private void addDefaultEffects(ILspView aView) {
    if (graphicsEffectsEnabled) {
      TLspGraphicsEffects fx = aView.getServices().getGraphicsEffects();
      fx.add(new TLspFog(aView));
      fx.add(new TLspAmbientLight());
      fx.add(new TLspHeadLight(aView));
    }
  }

  /**
   * Sets the size of the view created onto this builder.
   * @param aWidth the width of the view to be created.
   * @param aHeight the height of the view to be created.
   * @return this builder.
   */
  public TLspViewBuilder size(int aWidth, int aHeight) {
    configBuilder = configBuilder.size(aWidth, aHeight);
    return this;
  }

  /**
   * Sets the {@link ILcdGLDrawable}, which will be used to share GL resources with the underlying view.
   * @param aGLDrawable the {@link ILcdGLDrawable} to share with.
   * @return this builder.
   */
  public TLspViewBuilder shareGLContext(ILcdGLDrawable aGLDrawable) {
    configBuilder = configBuilder.shareGLContext(aGLDrawable);
    return this;
  }

  /**
   * Sets the number of threads used by the view's executor.
   *
   * @param aCount the number of threads.
   * @return this builder.
   */
  public TLspViewBuilder executorThreadCount(int aCount) {
    configBuilder = configBuilder.executorThreadCount(aCount);
    return this;
  }

  /**
   * Sets the type of projection of the view to be created.
   *
   * @param aViewType the {@link com.luciad.view.lightspeed.ILspView.ViewType} of the view to be created.
   *
   * @return this builder.
   */
  public TLspViewBuilder viewType(ILspView.ViewType aViewType) {
    configBuilder = configBuilder.viewType(aViewType);
    return this;
  }

  /**
   * Allows to specify if the view renders over or beneath Swing components.
   *
   * @param aOverlayComponents true if the view should be overlaying Swing components, false otherwise.
   *
   * @return this builder.
   */
  public TLspViewBuilder overlayComponents(boolean aOverlayComponents) {
    configBuilder = configBuilder.overlayComponents(aOverlayComponents);
    return this;
  }

  /**
   * Sets the factor, relative to the initial view size, at which rendering should take place.
   *
   * @param aResolutionScale a factor at which rendering take place
   *
   * @return this builder.
   */
  public TLspViewBuilder resolutionScale(double aResolutionScale) {
    // The returned builder is discarded here, unlike in the other setters.
    configBuilder.resolutionScale(aResolutionScale);
    return this;
  }

  private static void clearSharedDrawable() {
    sharedDrawable = null;
  }

  private ILcdGLDrawable resolveShareWith() {
    // With no sharing support in the binding, no drawable is shared even if one was set manually.
    if (!ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported()) {
      return null;
    }
    ILcdGLDrawable manuallySetShareWithVariable = configBuilder.build().getShareWith();
    if (manuallySetShareWithVariable != null && manuallySetShareWithVariable != lastManagedDrawable) {
      return manuallySetShareWithVariable;
    }
    // contextSharingSupported turns false after a failed shared drawable creation, so later builds
    // fall back to no sharing.
    if (contextSharingSupported) {
      createSharedDrawable();
      lastManagedDrawable = sharedDrawable;
      return sharedDrawable;
    }
    return null;
  }

  private void shareGLContextIfNeeded() {
    ILcdGLDrawable sharingDrawable = resolveShareWith();
    configBuilder.shareGLContext(sharingDrawable);
  }

  private void createSharedDrawable() {
    // Created lazily once and reused by all later builds until the tracker clears it.
    if (sharedDrawable == null) {
      try {
        sharedDrawable = offScreenFactory.createOffScreenDrawable();
        sharedDrawable.display();
      } catch (Throwable e) {
        sLogger.error("Failed to create pbuffer for context sharing management (" + e.getMessage() + "). Context sharing will be disabled.");
        contextSharingSupported = false;
        sharedDrawable = null;
      }
    }
  }

  /**
   * Static and package-visible so the offscreen creation can be replaced.
   */
  static OffScreenDrawableFactory offScreenFactory = new DefaultOffScreenDrawableFactory();

  static class DefaultOffScreenDrawableFactory implements OffScreenDrawableFactory {
    public ILcdGLDrawable createOffScreenDrawable() {
      return ALcdGLBinding.getInstance().getGLDrawableFactory().createGLOffScreenDrawable(1, 1);
    }
  }

  interface OffScreenDrawableFactory {
    ILcdGLDrawable createOffScreenDrawable();
  }

  /**
   * Keeps track of the number of views using the shared drawable. When the last one
   * gets destroyed, the drawable can be destroyed.
   */
  private static class SharedDrawableTracker implements ViewDestroyedListener {

    /**
     * Counts views built with sharing since the last time the count reached zero; guarded by lock.
     */
    private int users = 0;
    private final Object lock = new Object();

    public void increment() {
      synchronized (lock) {
        users++;
      }
    }

    @Override
    public void onViewDisposed(ILspView aView) {
      synchronized (lock) {
        users--;
        // When the last user is disposed the drawable is destroyed and cleared, so the next build
        // creates a fresh one.
        if (users == 0) {
          // no shared drawable exists when all views used a manually set drawable
          if (sharedDrawable != null) {
            sharedDrawable.destroy();
          }
          TLspViewBuilder.clearSharedDrawable();
        }
      }
    }
  }
}
