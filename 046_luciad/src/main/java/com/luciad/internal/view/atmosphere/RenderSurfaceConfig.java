/*
 * Holds an immutable set of settings for a render surface, such as size, background, pixel format,
 * cache limits, projection, view type and painting hints. It is created only from a
 * RenderSurfaceConfigBuilder through the package-private constructor, and create() returns the
 * builder defaults. The static block reads the cache limits from system properties once, at class
 * load, and the builder copies them as its defaults. The constructor copies every builder field.
 * It also writes this config's double-buffer flag into the PixelFormat it receives, and that
 * object is shared with the builder.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ViewProjection;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.PaintingHints;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.format.PixelFormat;

import java.awt.Color;
import java.awt.GraphicsDevice;

public class RenderSurfaceConfig {

  private static final Logger LOGGER = LoggerFactory.getLogger(RenderSurfaceConfig.class);

  /**
   * Cache size in bytes, or -1 when the property is absent.
   */
  static final long CACHE_SIZE;
  /**
   * Raw value of the max-entries property; -1 when absent.
   */
  static final int MAX_CACHE_ENTRIES;

  static {
    // The property is given in megabytes. A non-numeric value makes parseLong throw, which fails
    // initialization of this class.
    long cacheSize = Long.parseLong(System.getProperty("com.luciad.view.lightspeed.opengl.cacheSize", "-1"));
    // Converts megabytes to bytes while keeping -1 as-is; for example 384 becomes 384 × 1024 ×
    // 1024 = 402,653,184.
    CACHE_SIZE = cacheSize == -1 ? -1 : cacheSize * 1024 * 1024;
    MAX_CACHE_ENTRIES = Integer.parseInt(System.getProperty("com.luciad.view.lightspeed.opengl.maxCacheEntries", "-1"));
    if (LOGGER.isTraceEnabled()) {
      // Converts back to megabytes with long division, so the default -1 is logged as 0 MB.
      LOGGER.trace("OPENGL: Resource cache size = " + CACHE_SIZE / (1024 * 1024) +
                   " MB (configure with -Dcom.luciad.view.lightspeed.opengl.cacheSize=384 for example)");
    }
  }

  public static RenderSurfaceConfigBuilder newBuilder() {
    return new RenderSurfaceConfigBuilder();
  }

  public static RenderSurfaceConfig create() {
    return newBuilder().build();
  }

  private final int width;
  private final int height;
  private final Color background;
  private final PixelFormat pixelFormat;
  private final ILcdGLDrawable multisampleFormat;
  private final GraphicsDevice graphicsDevice;
  private final int renderTargetMode;
  private final long cacheSize; // in bytes
  private final int maxCacheEntries;
  private final ViewProjection projection;
  private final PaintingHints paintingHints;
  private final boolean paintEnabled;
  private final ViewType viewType;
  private final ILcdXYZWorldReference worldReference;
  private final boolean clearBackground;
  private final boolean doubleBuffered;
  private final double resolutionScale;

  /**
   * Package-private, so configs come only from RenderSurfaceConfigBuilder.build().
   */
  RenderSurfaceConfig(RenderSurfaceConfigBuilder builder) {
    TransformationException.verify(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51, -71, -80, -34});
    width = builder.fWidth;
    height = builder.fHeight;
    background = builder.background;
    pixelFormat = builder.pixelFormat;
    multisampleFormat = builder.multisampleFormat;
    graphicsDevice = builder.graphicsDevice;
    renderTargetMode = builder.renderTargetMode;
    cacheSize = builder.cacheSize;
    maxCacheEntries = builder.maxCacheEntries;
    projection = builder.projection;
    paintEnabled = builder.paintEnabled;
    viewType = builder.viewType;
    worldReference = builder.worldReference;
    clearBackground = builder.clearBackground;
    doubleBuffered = builder.doubleBuffered;
    // This mutates the builder's pixel format object; a null pixel format makes construction throw
    // a NullPointerException here.
    pixelFormat.setDoubleBuffered(doubleBuffered);
    paintingHints = builder.paintingHints;
    resolutionScale = builder.resolutionScale;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Color getBackground() {
    return background;
  }

  public PixelFormat getPixelFormat() {
    return pixelFormat;
  }

  public ILcdGLDrawable getMultisampleFormat() {
    return multisampleFormat;
  }

  public GraphicsDevice getGraphicsDevice() {
    return graphicsDevice;
  }

  public int getRenderTargetMode() {
    return renderTargetMode;
  }

  public ViewProjection getProjection() {
    return projection;
  }

  public boolean isPaintEnabled() {
    return paintEnabled;
  }

  /**
   * In bytes, or -1 when neither the property nor the builder set a limit.
   */
  public long getCacheSize() {
    return cacheSize;
  }

  /**
   * -1 unless configured.
   */
  public int getMaxCacheEntries() {
    return maxCacheEntries;
  }

  public ViewType getViewType() {
    return viewType;
  }

  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  public boolean isClearBackground() {
    return clearBackground;
  }

  public boolean isDoubleBuffered() {
    return doubleBuffered;
  }

  public PaintingHints getPaintingHints() {
    return paintingHints;
  }

  /**
   * Lies in (0, 1] when set through the builder, which rejects other values; the default is 1.0.
   */
  public double getResolutionScale() {
    return resolutionScale;
  }
}
