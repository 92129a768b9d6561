package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;

/**
 * A raster painter.
 */
public interface ILinRasterPainter extends ILspEditableStyledPainter {

  /**
   * Returns the cache used by this painter.
   *
   * @return the cache
   */
  ILinMemoryLimitedCache getCache();

  /**
   * Sets the cache used by this painter.
   *
   * @param aCache the cache
   */
  void setCache(ILinMemoryLimitedCache aCache);

  /**
   * Registers a listener for raster painter specific events. ALinRasterOrBoundsPainter forwards
   * its own registrations here.
   */
  void addRasterPainterListener(ILinRasterPainterListener aPainterListener);

}
