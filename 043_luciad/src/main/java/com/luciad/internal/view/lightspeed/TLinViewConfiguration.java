package com.luciad.internal.view.lightspeed;

import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.GraphicsDevice;

/**
 * The settings a Lightspeed view is created with, as collected by the view builder: size,
 * background, GL capabilities and device, the drawable to share the GL context with, task executor
 * threads, GL resource cache limits, paint exception handler, atmosphere, view type and world
 * reference, overlay components, painting hints, resolution scale and stereo. Immutable; made with
 * {@link #newBuilder()}.
 */
public final class TLinViewConfiguration {

  private static final int DEFAULT_WIDTH = 800;
  private static final int DEFAULT_HEIGHT = 600;
  private static final long DEFAULT_GL_RESOURCE_CACHE_SIZE = 256L * 1024L * 1024L;
  private static final int DEFAULT_GL_RESOURCE_CACHE_MAX_ENTRIES = Integer.MAX_VALUE;

  private final int width;
  private final int height;
  private final Color background;
  private final ILcdGLCapabilities glCapabilities;
  private final ILcdGLDrawable shareWith;
  private final GraphicsDevice graphicsDevice;
  private final int executorThreadCount;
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

  private TLinViewConfiguration(Builder aBuilder) {
    width = aBuilder.width;
    height = aBuilder.height;
    background = aBuilder.background;
    glCapabilities = aBuilder.glCapabilities;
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
   * Returns a new builder holding the default settings.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns the default settings.
   */
  public static TLinViewConfiguration defaults() {
    return newBuilder().build();
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Returns the background color, or null for the view's own default.
   */
  public Color getBackground() {
    return background;
  }

  /**
   * Returns the GL capabilities; without explicit ones, those the GL binding creates by default.
   */
  public ILcdGLCapabilities getGLCapabilities() {
    return glCapabilities != null ? glCapabilities : ALcdGLBinding.getInstance().getGLDrawableFactory().createGLCapabilities();
  }

  /**
   * Returns the drawable whose GL context the view shares, or null.
   */
  public ILcdGLDrawable getShareWith() {
    return shareWith;
  }

  /**
   * Returns the graphics device the view is shown on, or null for the default one.
   */
  public GraphicsDevice getGraphicsDevice() {
    return graphicsDevice;
  }

  /**
   * Returns the number of threads of the view's task executor; 0 runs the tasks on the calling
   * thread.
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

  /**
   * Returns the paint exception handler, or null.
   */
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
   * Returns the world reference, or null for the default one of the view type.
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
   * Collects the settings of a view configuration.
   */
  public static final class Builder {
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private Color background;
    private ILcdGLCapabilities glCapabilities;
    private ILcdGLDrawable shareWith;
    private GraphicsDevice graphicsDevice;
    private int executorThreadCount = Runtime.getRuntime().availableProcessors();
    private long glResourceCacheSize = DEFAULT_GL_RESOURCE_CACHE_SIZE;
    private int glResourceCacheMaxEntries = DEFAULT_GL_RESOURCE_CACHE_MAX_ENTRIES;
    private ILcdPaintExceptionHandler paintExceptionHandler;
    private boolean addAtmosphere;
    private ILspView.ViewType viewType = ILspView.ViewType.VIEW_2D;
    private ILcdXYZWorldReference worldReference;
    private boolean overlayComponents = true;
    private TLspViewPaintingHints hints = TLspViewPaintingHints.AUTOMATIC;
    private double resolutionScaleFactor = 1.0;
    private boolean stereo;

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

    public Builder shareGLContext(ILcdGLDrawable aGLDrawable) {
      shareWith = aGLDrawable;
      return this;
    }

    public Builder graphicsDevice(GraphicsDevice aGraphicsDevice) {
      graphicsDevice = aGraphicsDevice;
      return this;
    }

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

    public TLinViewConfiguration build() {
      return new TLinViewConfiguration(this);
    }
  }
}
