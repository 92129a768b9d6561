/*
 * Builds its overlay text on every frame from the view's GL resource cache and the Java Runtime
 * memory figures.
 */
package com.luciad.internal.samples.lightspeed.debug;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;

import java.util.Locale;

/**
 * Overlay that shows the OpenGL resources the view holds (count, memory and the cache's limit) and
 * the Java heap in use.
 */
public class ResourceOverlayLayer extends TextOverlayLayer {

  /**
   * Bytes per megabyte as a double, so the divisions below keep their fractions; for example,
   * 3,670,016 bytes shows as 3.5 MB.
   */
  private static final double MB = 1024 * 1024;

  public ResourceOverlayLayer() {
    super("Resources", TLcdOverlayLayout.Location.SOUTH_WEST);
  }

  @Override
  protected String getText(ILspView aView) {
    ILspGLResourceCache cache = aView.getServices().getGLResourceCache();
    // Heap in use is total memory minus free memory, shown against maxMemory.
    Runtime runtime = Runtime.getRuntime();
    return String.format(Locale.ROOT, "GPU: %d resources, %.1f of %.1f MB; heap: %.1f of %.1f MB",
                         cache.getResourceCount(), cache.getBytes() / MB, cache.getMaxBytes() / MB,
                         (runtime.totalMemory() - runtime.freeMemory()) / MB, runtime.maxMemory() / MB);
  }
}
