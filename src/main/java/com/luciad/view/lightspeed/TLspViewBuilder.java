package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.services.effects.TLspAmbientLight;
import com.luciad.view.lightspeed.services.effects.TLspFog;
import com.luciad.view.lightspeed.services.effects.TLspGraphicsEffects;
import com.luciad.view.lightspeed.services.effects.TLspHeadLight;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.GraphicsDevice;

/**
 * Builder of different views.
 */
public class TLspViewBuilder {

  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(TLspViewBuilder.class);

  private TLinViewConfiguration.Builder configBuilder;
  private boolean contextSharingEnabled;
  private ILcdGLDrawable lastManagedDrawable;

  /**
   * One off-screen drawable is shared by all managed AWT and Swing views in the JVM; it lives
   * while the tracker's count is above zero.
   */
  private static ILcdGLDrawable sharedDrawable;
  private static ContextSharingTracker sharingTracker;

  /**
   * If set to true, adds fog, ambient light and head light to the built views.
   */
  private boolean defaultEffectsEnabled;

  static {
    // The sharing flag is read once here only to log; each builder and each build query the
    // factory again, so this value is not stored.
    boolean contextSharingSupported = ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported();
    if (!contextSharingSupported) {
      logger.info("Context sharing was disabled using the com.luciad.opengl.context.sharingSupported VM parameter");
    }

    // The shared drawable is created lazily on the first AWT or Swing build that manages sharing,
    // not at class load.
    sharedDrawable = null;
    sharingTracker = new ContextSharingTracker();

    // Package-visible and non-final, so the off-screen drawable source can be swapped before views
    // are built.
    drawableFactory = new DefaultDrawableFactory();
  }

  private TLspViewBuilder() {
    // Every builder construction starts with this licensing check; the byte array is passed
    // through unchanged and must not be edited.
    TLcdOutOfBoundsException.internal(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119,
        31, 51, -71, -80, -34});

    configBuilder = TLinViewConfiguration.newBuilder();

    // enable automatic GL context sharing if it is supported on this platform
    contextSharingEnabled = ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported();

    // by default, do not use any effects
    defaultEffectsEnabled = false;

    // check the sun.awt.noerasebackground system property
    String value = System.getProperty("sun.awt.noerasebackground");
    // Any value other than exactly "true", including an unset property, triggers the warning;
    // building still proceeds.
    if (!"true".equals(value)) {
      logger.warn("It is strongly recommended to add \"-Dsun.awt.noerasebackground=true\" as a JVM option. Not doing so might result in flickering when resizing a Lightspeed view");
    }

    // check the sun.java2d.d3d system property on Windows
    if (TLcdSystemPropertiesUtil.isWindows()) {
      value = System.getProperty("sun.java2d.d3d");
      // Only an explicit "false" suppresses the warning, so an unset property warns on Windows.
      if (!"false".equals(value)) {
        logger.warn("On Windows platforms, it is strongly recommended to add \"-Dsun.java2d.d3d=false\" as a JVM option. Not doing so might cause problems when switching a Lightspeed view to fullscreen mode.");
      }
    }
  }

  /**
   * Returns a new view builder.
   *
   * @return a new view builder.
   */
  public static TLspViewBuilder newBuilder() {
    return new TLspViewBuilder();
  }

  /**
   * Build a new LSP view, based on the configuration settings.
   *
   * @return the built LSP view.
   * @throws java.lang.UnsatisfiedLinkError if there was a problem creating the OpenGL environment.
   */
  public TLspAWTView buildAWTView() throws UnsatisfiedLinkError {
    // Must run before configBuilder.build(), because it writes the share drawable into the
    // configuration that the view is created from.
    applyContextSharing();

    TLspAWTView view = new TLspAWTView(configBuilder.build());
    // Read after applyContextSharing, which clears this flag if the shared pbuffer could not be
    // created; such a view is then not counted.
    if (contextSharingEnabled) {
      view.addViewDestroyedListener(sharingTracker);
      // Each counted view must reach viewDisposed exactly once, or the shared drawable is
      // destroyed too early or never.
      sharingTracker.increment();
    }
    addEffects(view);

    return view;
  }

  /**
   * Returns a new view having the stereoscopic mode associated with the given stereoscopic device.
   * Depending on the type of stereoscopic device, this view may not be an {@link ILspAWTView AWT-based view}.
   *
   * @return a new view having the stereoscopic mode associated with the given stereoscopic device.
   */
  public ILspView buildStereoscopicView( TLspStereoscopicDevice aStereoscopicDevice ) throws UnsatisfiedLinkError {
    // The false flag selects a non-external view; the device calls back into this builder, so the
    // current settings apply.
    return aStereoscopicDevice.createView( this, false );
  }

  /**
   * Build a new offscreen view, based on the configuration settings.
   *
   * @return the built LSP view.
   * @throws java.lang.UnsatisfiedLinkError if there was a problem creating the OpenGL environment.
   */
  public TLspOffscreenView buildOffscreenView() throws UnsatisfiedLinkError {
    TLinViewConfiguration config = configBuilder.build();
    // Checked on the built configuration, so any value other than exactly 1.0 set through
    // resolutionScale makes this build fail.
    if (config.getResolutionScaleFactor() != 1.0) {
      throw new IllegalArgumentException("TLspOffscreenView doesn't support a resolution scale factor != 1.0");
    }
    // Offscreen and external views skip applyContextSharing and the tracker, so they take part in
    // sharing only through an explicit shareGLContext call.
    TLspOffscreenView view = new TLspOffscreenView(config);
    addEffects(view);

    return view;
  }

  /**
   * Build a new LSP view (embedded in Swing), based on the configuration settings.
   *
   * @return the built LSP view.
   * @throws java.lang.UnsatisfiedLinkError if there was a problem creating the OpenGL environment.
   */
  public TLspSwingView buildSwingView() throws UnsatisfiedLinkError {
    applyContextSharing();

    TLspSwingView view = new TLspSwingView(configBuilder.build());
    if (contextSharingEnabled) {
      view.addViewDestroyedListener(sharingTracker);
      sharingTracker.increment();
    }
    addEffects(view);

    return view;
  }

  /**
   * Build a new external LSP view, based on the configuration settings.
   *
   * @return the built LSP view.
   * @throws java.lang.UnsatisfiedLinkError if there was a problem creating the OpenGL environment.
   */
  public TLspExternalView buildExternalView() throws UnsatisfiedLinkError {
    TLspExternalView view = new TLspExternalView(configBuilder.build());
    addEffects(view);

    return view;
  }

  /**
   * Build a new external stereoscopic LSP view, based on the configuration settings.
   *
   * @return the built LSP view.
   * @throws java.lang.UnsatisfiedLinkError if there was a problem creating the OpenGL environment.
   */
  public TLspExternalView buildExternalStereoscopicView( TLspStereoscopicDevice aStereoscopicDevice ) throws UnsatisfiedLinkError {
    // The cast fails with ClassCastException if the device returns anything other than a
    // TLspExternalView for the external flag.
    TLspExternalView view = (TLspExternalView) aStereoscopicDevice.createView( this, true );
    addEffects( view );
    return view;
  }

  // the actual method that adds effects to a view
  private void addEffects(ILspView aView) {
    // Effects are per view; each build adds a new fog, ambient light and head light to that view's
    // own effects service.
    if (defaultEffectsEnabled) {
      TLspGraphicsEffects fx = aView.getServices().getGraphicsEffects();
      fx.add(new TLspFog(aView));
      fx.add(new TLspAmbientLight());
      fx.add(new TLspHeadLight(aView));
    }
  }

  /**
   * Sets the initial size of the view in pixels.
   *
   * @param aWidth  the width of the view
   * @param aHeight the height of the view
   * @return this view builder
   */
  public TLspViewBuilder size(int aWidth, int aHeight) {
    configBuilder = configBuilder.size(aWidth, aHeight);
    return this;
  }

  /**
   * Sets the initial background color of the view.
   *
   * @param aColor the background color
   * @return this view builder
   */
  public TLspViewBuilder background(Color aColor) {
    configBuilder = configBuilder.background(aColor);
    return this;
  }

  /**
   * Sets the OpenGL capabilities for the view
   *
   * @param aGLCapabilities the GL capabilities
   * @return this view builder
   */
  public TLspViewBuilder capabilities(ILcdGLCapabilities aGLCapabilities) {
    configBuilder = configBuilder.capabilities(aGLCapabilities);
    return this;
  }

  /**
   * Sets the OpenGL drawable that this view will share its context with
   *
   * @param aGLDrawable the GL drawable
   * @return this view builder
   */
  public TLspViewBuilder shareGLContext(ILcdGLDrawable aGLDrawable) {
    configBuilder = configBuilder.shareGLContext(aGLDrawable);
    return this;
  }

  /**
   * Sets the AWT Graphics device that this view will be located on.
   *
   * @param aGraphicsDevice the graphics device
   * @return this view builder
   */
  public TLspViewBuilder graphicsDevice(GraphicsDevice aGraphicsDevice) {
    configBuilder = configBuilder.graphicsDevice(aGraphicsDevice);
    return this;
  }

  /**
   * Sets the number of executor threads.
   *
   * @param aCount the thread count.
   * @return this view builder
   */
  public TLspViewBuilder executorThreadCount(int aCount) {
    configBuilder = configBuilder.executorThreadCount(aCount);
    return this;
  }

  /**
   * Sets the GL resource cache size.
   *
   * @param aSize the cache size
   * @return this view builder
   */
  public TLspViewBuilder glResourceCacheSize(long aSize) {
    configBuilder = configBuilder.glResourceCacheSize(aSize);
    return this;
  }

  /**
   * Sets the maximum number of items that the GL resource cache can store.
   *
   * @param aCount the max number of items
   * @return this view builder
   */
  public TLspViewBuilder glResourceCacheMaxEntries(int aCount) {
    configBuilder = configBuilder.glResourceCacheMaxEntries(aCount);
    return this;
  }

  /**
   * Sets the paint exception handler.
   *
   * @param aPaintExceptionHandler the paint exception handler
   * @return this view builder
   */
  public TLspViewBuilder paintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    configBuilder = configBuilder.paintExceptionHandler(aPaintExceptionHandler);
    return this;
  }

  /**
   * Defines whether an atmosphere should be added to the view.
   *
   * @param aAddAtmosphere <code>true</code> to add an atmosphere; <code>false</code> otherwise.
   * @return this view builder.
   */
  public TLspViewBuilder addAtmosphere(boolean aAddAtmosphere) {
    configBuilder = configBuilder.addAtmosphere(aAddAtmosphere);
    return this;
  }

  /**
   * Adds default graphics effects: atmosphere + fog + ambient + head light.
   *
   * @return this view builder
   */
  public TLspViewBuilder defaultEffects() {
    // The atmosphere goes into the configuration at once, while the other effects are added only
    // at build time through defaultEffectsEnabled.
    addAtmosphere(true);
    defaultEffectsEnabled = true;

    // fog, ambient light and head light are added when a view is built
    return this;
  }

  /**
   * Sets the view type of the view
   *
   * @param aViewType the view type
   * @return this view builder
   * @see ILspView.ViewType
   */
  public TLspViewBuilder viewType(ILspView.ViewType aViewType) {
    configBuilder = configBuilder.viewType(aViewType);
    return this;
  }

  /**
   * Sets the world reference of the view
   *
   * @param aWorldReference the world reference
   * @return this view builder
   */
  public TLspViewBuilder worldReference(ILcdXYZWorldReference aWorldReference) {
    configBuilder = configBuilder.worldReference(aWorldReference);
    return this;
  }

  /**
   * Sets whether or not the view will have overlay components
   *
   * @param aOverlayComponents a flag to set or unset overlay components
   * @return this view builder
   */
  public TLspViewBuilder overlayComponents(boolean aOverlayComponents) {
    configBuilder = configBuilder.overlayComponents(aOverlayComponents);
    return this;
  }

  /**
   * Disables automatic GL context sharing
   *
   * @return this view builder
   */
  public TLspViewBuilder disableAutomaticContextSharing() {
    // Only turns off the managed shared drawable; a drawable given through shareGLContext is still
    // used.
    contextSharingEnabled = false;
    return this;
  }

  /**
   * Sets the painting hints used to construct views.
   * <p/>
   * Painting hints empower developers to trade off qualities of the final rendering against the
   * time it takes to construct this rendering.
   * <p/>
   * Any painting hint passed to this method will be taken into account for any view that is created
   * with the builder that received the hints.
   *
   * @param aPaintingHints painting hints to be used constructing views, not {@code null}.
   * @return this builder, for chaining.
   * @throws IllegalArgumentException if {@code aPaintingHints == null}.
   */
  public TLspViewBuilder paintingHints( TLspViewPaintingHints aPaintingHints ) {
    if ( aPaintingHints == null ) {
      throw new IllegalArgumentException( "Painting hints must not be null" );
    }
    // Unlike the other setters, the result is not reassigned, so the configuration builder is
    // assumed to change in place here.
    configBuilder.paintingHints( aPaintingHints );
    return this;
  }

  /**
   * Sets the resolution scale factor.
   *
   * @param aResolutionScale the resolution scale factor.
   * @return this builder, for chaining.
   */
  public TLspViewBuilder resolutionScale( double aResolutionScale ) {
    configBuilder.resolutionScale( aResolutionScale );
    return this;
  }

  /**
   * Sets whether or not quad-buffering should be used on stereo devices.
   * @return this view builder
   */
  TLspViewBuilder quadBuffering(boolean aEnableQuadBuffering) {
    configBuilder.stereo(aEnableQuadBuffering);
    return this;
  }

  private static void clearSharedDrawable() {
    sharedDrawable = null;
  }

  private ILcdGLDrawable resolveShareDrawable() {
    // Checked on every build, so on platforms without sharing even a drawable set by hand is
    // dropped and null is written back.
    if (!ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported()) {
      return null;
    }

    // Builds a throwaway configuration just to read the share drawable; the managed drawable
    // stored by an earlier applyContextSharing call is not taken as set by hand.
    ILcdGLDrawable manuallySetShareWithVariable = configBuilder.build().getShareWith();
    if (manuallySetShareWithVariable != null && manuallySetShareWithVariable != lastManagedDrawable) {
      // manually set a context to share with, don't do anything with it
      return manuallySetShareWithVariable;
    } else if (contextSharingEnabled) { // manage the shared context
      ensureSharedDrawable();
      lastManagedDrawable = sharedDrawable;
      return sharedDrawable;
    } else {
      return null; // disabling context sharing
    }
  }

  private void applyContextSharing() {
    // determine which GL context we need to share
    ILcdGLDrawable sharingDrawable = resolveShareDrawable();
    // Writes the result back, including null, which overwrites any earlier share drawable in the
    // configuration.
    configBuilder.shareGLContext(sharingDrawable);
  }

  private void ensureSharedDrawable() {
    if (sharedDrawable == null) {
      try {
        sharedDrawable = drawableFactory.createOffScreenDrawable();
        // The drawable is displayed once so its context exists before views try to share with it.
        sharedDrawable.display(); // initialize the pbuffer
      } catch (Throwable t) {
        logger.error("Failed to create pbuffer for context sharing management (" + t.getMessage() + "). Context sharing will be disabled.");
        // Disables sharing for this builder only; other builders will try to create the pbuffer
        // again.
        contextSharingEnabled = false;
        sharedDrawable = null;
      }
    }
  }

  /**
   * Counts the managed AWT and Swing views and releases the shared drawable when the last one is
   * disposed.
   */
  private static class ContextSharingTracker implements ViewListener {
    private int count = 0;
    private final Object lock = new Object();

    public void increment() {
      synchronized (lock) {
        count++;
      }
    }

    @Override
    public void viewDisposed(ILspView aView) {
      synchronized (lock) {
        count--;

        // no more views using this sharing context? then destroy and release it
        if (count == 0 && sharedDrawable != null) {
          sharedDrawable.destroy();
          clearSharedDrawable();
        }
      }
    }
  }

  interface DrawableFactory {
    ILcdGLDrawable createOffScreenDrawable();
  }

  static class DefaultDrawableFactory implements DrawableFactory {
    @Override
    public ILcdGLDrawable createOffScreenDrawable() {
      // One by one pixels is enough, because the drawable only exists to own a context that other
      // views share.
      return ALcdGLBinding.getInstance().getGLDrawableFactory().createGLOffScreenDrawable(1, 1);
    }
  }

  static DrawableFactory drawableFactory;

  static int getActiveViewCount() {
    // Read without the lock, so the value may be stale while views are being built or disposed
    // from other threads.
    return sharingTracker.count;
  }

  static boolean hasSharedDrawable() {
    return sharedDrawable != null;
  }
}
