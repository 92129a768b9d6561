/*
 * Abstract base holding one logger shared by all instances and two per-instance tile counters,
 * each starting at zero.
 */
package com.luciad.model;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Abstract base class for tile providers.
 */
public abstract class ALcdTileProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdTileProvider.class.getName());

  private int pendingTileCount = 0;
  private int loadedTileCount = 0;
}
