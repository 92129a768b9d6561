/*
 * A Builder starts from the defaults in its field initializers, and its setters overwrite single
 * fields without checking them. build copies every field into a new configuration through the
 * private constructor. The configuration only offers getters, so it keeps the values it was built
 * with, and a builder can be changed and built again without touching configurations built
 * earlier. Objects such as the capabilities, drawable, device, handler and hints are held by
 * reference.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.internal.view.lightspeed.resources.asynchronous.PooledTaskExecutor;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.TLcdLoggingPaintExceptionHandler;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.GraphicsDevice;

/**
 * The settings a Lightspeed view is created with: its initial size, background, OpenGL
 * capabilities and the drawable to share the GL context with, the graphics device, the number of
 * executor threads, the GL resource cache limits, the paint exception handler, the view type and
 * world reference, and the painting hints. Instances are immutable; they are made with
 * {@link #newBuilder()} or {@link #defaults()}.
 */
public final class TLinViewConfiguration {

  /**
   * The initial size of a view for which no size is given, in pixels.
   */
  private static final int DEFAULT_WIDTH = 512;
  private static final int DEFAULT_HEIGHT = 512;

  /**
   * The default limits of the GL resource cache: 256 MB and 20000 entries.
   */
  private static final long DEFAULT_GL_RESOURCE_CACHE_SIZE = 256L * 1024 * 1024;
  private static final int DEFAULT_GL_RESOURCE_CACHE_MAX_ENTRIES = 20000;

  private final int width;
  private final int height;
  private final Color background;
  /**
   * This field is never null after construction: when the builder has no capabilities, the
   * constructor asks the binding's drawable factory to create a set, so building without
   * capabilities needs the GL binding to be available.
   */
  private final ILcdGLCapabilities glCapabilities;
  private final ILcdGLDrawable shareWith;
  private final GraphicsDevice graphicsDevice;
  private final int executorThreadCount;
  /**
   * This is a long, like the 256L product that gives its default of 268,435,456 bytes, so limits
   * beyond the int range, such as 8192 MB, still fit.
   */
  private final long glResourceCacheSize;
  private final int glResourceCacheMaxEntries;
  private final ILcdPaintExceptionHandler paintExceptionHandler;
  private final boolean addAtmosphere;
  private final ILspView.ViewType viewType;
  private final ILcdXYZWorldReference worldReference;
  private final boolean overlayComponents;
  private final TLspViewPaintingHints hints;
  private final double resolutionScaleFactor;
  private final boolean stereo;

  /**
   * The constructor only reads the builder and does not change it, so the builder stays usable
   * after build.
   */
  private TLinViewConfiguration(Builder aBuilder) {
    width = aBuilder.width;
    height = aBuilder.height;
    background = aBuilder.background;
    // Views clone the capabilities before they create a drawable, so a configuration always has them.
    glCapabilities = aBuilder.glCapabilities != null ?
                     aBuilder.glCapabilities :
                     ALcdGLBinding.getInstance().getGLDrawableFactory().createGLCapabilities();
    shareWith = aBuilder.shareWith;
    graphicsDevice = aBuilder.graphicsDevice;
    executorThreadCount = aBuilder.executorThreadCount;
    glResourceCacheSize = aBuilder.glResourceCacheSize;
    glResourceCacheMaxEntries = aBuilder.glResourceCacheMaxEntries;
    paintExceptionHandler = aBuilder.paintExceptionHandler;
    addAtmosphere = aBuilder.addAtmosphere;
    viewType = aBuilder.viewType;
    worldReference = aBuilder.worldReference;
    overlayComponents = aBuilder.overlayComponents;
    hints = aBuilder.hints;
    resolutionScaleFactor = aBuilder.resolutionScaleFactor;
    stereo = aBuilder.stereo;
  }

  /**
   * Returns a configuration with the default settings: a 2D view of 512 by 512 pixels, no context
   * sharing, a pooled executor and automatic painting hints.
   */
  public static TLinViewConfiguration defaults() {
    // Each call uses a fresh builder, so each result has its own logging paint exception handler
    // and capabilities that the factory has just created.
    return newBuilder().build();
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * The background color, or null if the view keeps its own.
   */
  public Color getBackground() {
    return background;
  }

  public ILcdGLCapabilities getGLCapabilities() {
    return glCapabilities;
  }

  /**
   * The drawable whose GL context the view shares, or null for none.
   */
  public ILcdGLDrawable getShareWith() {
    return shareWith;
  }

  /**
   * The graphics device of the view, or null for the default one.
   */
  public GraphicsDevice getGraphicsDevice() {
    return graphicsDevice;
  }

  /**
   * The number of executor threads; 0 means that all tasks run synchronously.
   */
  public int getExecutorThreadCount() {
    return executorThreadCount;
  }

  public long getGLResourceCacheSize() {
    return glResourceCacheSize;
  }

  public int getGLResourceCacheMaxEntries() {
    return glResourceCacheMaxEntries;
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return paintExceptionHandler;
  }

  public boolean isAddAtmosphere() {
    return addAtmosphere;
  }

  public ILspView.ViewType getViewType() {
    return viewType;
  }

  /**
   * The world reference of the view, or null for the default one of its view type.
   */
  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  public boolean isOverlayComponents() {
    return overlayComponents;
  }

  public TLspViewPaintingHints getHints() {
    return hints;
  }

  public double getResolutionScaleFactor() {
    return resolutionScaleFactor;
  }

  public boolean isStereo() {
    return stereo;
  }

  /**
   * Collects the settings of a {@link TLinViewConfiguration}. Each setter changes this builder
   * and returns it.
   */
  public static final class Builder {

    /**
     * The width and height start at 512 by 512 pixels; size does not check its arguments, so zero
     * or negative sizes pass straight into the configuration.
     */
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private Color background;
    private ILcdGLCapabilities glCapabilities;
    private ILcdGLDrawable shareWith;
    private GraphicsDevice graphicsDevice;
    private int executorThreadCount = PooledTaskExecutor.DEFAULT_THREAD_POOL_SIZE;
    private long glResourceCacheSize = DEFAULT_GL_RESOURCE_CACHE_SIZE;
    private int glResourceCacheMaxEntries = DEFAULT_GL_RESOURCE_CACHE_MAX_ENTRIES;
    /**
     * The handler is created once per builder, so every configuration built from one builder
     * shares this instance until paintExceptionHandler replaces it.
     */
    private ILcdPaintExceptionHandler paintExceptionHandler = new TLcdLoggingPaintExceptionHandler();
    private boolean addAtmosphere = false;
    /**
     * Without changes, a configuration describes a 2D view with a null world reference, no
     * atmosphere, no stereo and no overlaid components.
     */
    private ILspView.ViewType viewType = ILspView.ViewType.VIEW_2D;
    private ILcdXYZWorldReference worldReference;
    private boolean overlayComponents = false;
    private TLspViewPaintingHints hints = TLspViewPaintingHints.AUTOMATIC;
    private double resolutionScaleFactor = 1.0;
    private boolean stereo = false;

    private Builder() {
    }

    public Builder size(int aWidth, int aHeight) {
      width = aWidth;
      height = aHeight;
      return this;
    }

    public Builder background(Color aColor) {
      background = aColor;
      return this;
    }

    public Builder capabilities(ILcdGLCapabilities aGLCapabilities) {
      glCapabilities = aGLCapabilities;
      return this;
    }

    /**
     * Passing null turns context sharing off again, because the configuration reads null as no
     * shared drawable.
     */
    public Builder shareGLContext(ILcdGLDrawable aGLDrawable) {
      shareWith = aGLDrawable;
      return this;
    }

    public Builder graphicsDevice(GraphicsDevice aGraphicsDevice) {
      graphicsDevice = aGraphicsDevice;
      return this;
    }

    /**
     * A negative count is stored as it is; this setter enforces no range.
     */
    public Builder executorThreadCount(int aCount) {
      executorThreadCount = aCount;
      return this;
    }

    public Builder glResourceCacheSize(long aSize) {
      glResourceCacheSize = aSize;
      return this;
    }

    public Builder glResourceCacheMaxEntries(int aCount) {
      glResourceCacheMaxEntries = aCount;
      return this;
    }

    public Builder paintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
      paintExceptionHandler = aPaintExceptionHandler;
      return this;
    }

    public Builder addAtmosphere(boolean aAddAtmosphere) {
      addAtmosphere = aAddAtmosphere;
      return this;
    }

    public Builder viewType(ILspView.ViewType aViewType) {
      viewType = aViewType;
      return this;
    }

    public Builder worldReference(ILcdXYZWorldReference aWorldReference) {
      worldReference = aWorldReference;
      return this;
    }

    public Builder overlayComponents(boolean aOverlayComponents) {
      overlayComponents = aOverlayComponents;
      return this;
    }

    /**
     * Passing null stores null; unlike the capabilities, the constructor substitutes no default
     * for the hints, the handler, the view type or the device.
     */
    public Builder paintingHints(TLspViewPaintingHints aPaintingHints) {
      hints = aPaintingHints;
      return this;
    }

    public Builder resolutionScale(double aResolutionScale) {
      resolutionScaleFactor = aResolutionScale;
      return this;
    }

    public Builder stereo(boolean aStereo) {
      stereo = aStereo;
      return this;
    }

    /**
     * Each call makes a new configuration from the builder's current values, so one builder can
     * produce several configurations that differ by the setters called in between.
     */
    public TLinViewConfiguration build() {
      return new TLinViewConfiguration(this);
    }
  }
}
