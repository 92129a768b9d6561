/*
 * Collects render surface settings in mutable package-private fields, starting from defaults, and
 * hands itself to the RenderSurfaceConfig constructor, which copies those fields. Each setter
 * returns this so calls can be chained. Only the view type, painting hints and resolution scale
 * setters validate their input; every other value is stored as given. The builder keeps a single
 * pixel format object. Every config built from it shares that object, and each build sets that
 * object's double-buffer flag.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.internal.view.atmosphere.render.executor.TaskExecutor;
import com.luciad.view.DefaultViewProjection;
import com.luciad.view.ViewProjection;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.PaintingHints;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.format.PixelFormat;

import java.awt.Color;
import java.awt.GraphicsDevice;

public final class RenderSurfaceConfigBuilder {
  /**
   * Width and height in pixels, set only through setSize.
   */
  int fWidth;
  int fHeight;
  Color background;
  PixelFormat pixelFormat;
  ILcdGLDrawable multisampleFormat;
  GraphicsDevice graphicsDevice;
  int renderTargetMode;
  long cacheSize;
  int maxCacheEntries;
  ViewProjection projection;
  boolean paintEnabled;
  ViewType viewType;
  ILcdXYZWorldReference worldReference;
  boolean clearBackground;
  boolean doubleBuffered;
  PaintingHints paintingHints;
  double resolutionScale;

  /**
   * Defaults: a 640×480 surface, a fixed light-blue background, a 2D view, painting enabled,
   * background clearing on, no double buffering, and a resolution scale of 1.0.
   */
  public RenderSurfaceConfigBuilder() {
    fWidth = 640;
    fHeight = 480;
    background = new Color(163, 193, 222);
    // Created once per builder, so each new builder queries the GL binding's default profile.
    pixelFormat = createDefaultPixelFormat();
    multisampleFormat = null;
    graphicsDevice = null;
    // The default thread count of TaskExecutor serves as the default render target mode.
    renderTargetMode = TaskExecutor.DEFAULT_THREAD_COUNT;
    // Reuses the values read from system properties when RenderSurfaceConfig was loaded; -1 means
    // no limit was configured.
    cacheSize = RenderSurfaceConfig.CACHE_SIZE;
    maxCacheEntries = RenderSurfaceConfig.MAX_CACHE_ENTRIES;
    projection = new DefaultViewProjection();
    paintEnabled = true;
    viewType = ViewType.VIEW_2D;
    worldReference = null;
    clearBackground = true;
    doubleBuffered = false;
    paintingHints = PaintingHints.newBuilder().build();
    resolutionScale = 1.0;
  }

  public RenderSurfaceConfig build() {
    return new RenderSurfaceConfig(this);
  }

  /**
   * No range check is made, so zero or negative sizes are stored unchanged.
   */
  public RenderSurfaceConfigBuilder setSize(int pWidth, int pHeight) {
    fWidth = pWidth;
    fHeight = pHeight;
    return this;
  }

  public RenderSurfaceConfigBuilder setBackground(Color pBackground) {
    background = pBackground;
    return this;
  }

  /**
   * A null value is stored here, but build() then fails because the config constructor calls
   * setDoubleBuffered on it.
   */
  public RenderSurfaceConfigBuilder setPixelFormat(PixelFormat pPixelFormat) {
    pixelFormat = pPixelFormat;
    return this;
  }

  public RenderSurfaceConfigBuilder setMultisampleFormat(ILcdGLDrawable pMultisampleFormat) {
    multisampleFormat = pMultisampleFormat;
    return this;
  }

  public RenderSurfaceConfigBuilder setGraphicsDevice(GraphicsDevice pGraphicsDevice) {
    graphicsDevice = pGraphicsDevice;
    return this;
  }

  public RenderSurfaceConfigBuilder setRenderTargetMode(int pRenderTargetMode) {
    renderTargetMode = pRenderTargetMode;
    return this;
  }

  /**
   * Given in bytes, because the config stores the value unchanged, unlike the system property,
   * which is given in megabytes.
   */
  public RenderSurfaceConfigBuilder setCacheSize(long pCacheSize) {
    cacheSize = pCacheSize;
    return this;
  }

  public RenderSurfaceConfigBuilder setMaxCacheEntries(int pMaxCacheEntries) {
    maxCacheEntries = pMaxCacheEntries;
    return this;
  }

  public RenderSurfaceConfigBuilder setProjection(ViewProjection pProjection) {
    projection = pProjection;
    return this;
  }

  public RenderSurfaceConfigBuilder setPaintEnabled(boolean pPaintEnabled) {
    paintEnabled = pPaintEnabled;
    return this;
  }

  /**
   * Requests 8 stencil bits, 8 alpha bits and 24 depth bits on top of the binding's default
   * profile format.
   */
  private static PixelFormat createDefaultPixelFormat() {
    PixelFormat pixelFormat = ALcdGLBinding.getInstance().getDefaultProfile().createPixelFormat();
    pixelFormat.setStencilBits(8);
    pixelFormat.setAlphaBits(8);
    pixelFormat.setDepthBits(24);
    return pixelFormat;
  }

  public RenderSurfaceConfigBuilder setViewType(ViewType pViewType) {
    // Rejects null so the built config always carries a view type.
    if (pViewType == null) {
      throw new NullPointerException();
    }
    viewType = pViewType;
    return this;
  }

  public RenderSurfaceConfigBuilder setWorldReference(ILcdXYZWorldReference pWorldReference) {
    worldReference = pWorldReference;
    return this;
  }

  public RenderSurfaceConfigBuilder setClearBackground(boolean pClearBackground) {
    clearBackground = pClearBackground;
    return this;
  }

  public RenderSurfaceConfigBuilder setDoubleBuffered(boolean pDoubleBuffered) {
    doubleBuffered = pDoubleBuffered;
    return this;
  }

  public RenderSurfaceConfigBuilder setPaintingHints(PaintingHints aPaintingHints) {
    // Rejects null so the built config always carries painting hints; the default is a fresh,
    // unmodified hints object.
    if (aPaintingHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    paintingHints = aPaintingHints;
    return this;
  }

  public RenderSurfaceConfigBuilder setResolutionScale(double resolutionScale) {
    // The accepted range is greater than 0 and at most 1. For example, 0.5 and 1.0 pass, while 0,
    // -1 and 1.5 throw.
    if (resolutionScale <= 0 || resolutionScale > 1) {
      throw new IllegalArgumentException("Resolution scale should be greater than 0, and less than or equal to 1");
    }
    this.resolutionScale = resolutionScale;
    return this;
  }
}
