/*
 * Concrete ALcdTileProvider that keeps the inherited behavior and declares only a logger.
 */
package com.luciad.model;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class TLcdDefaultTileProvider extends ALcdTileProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDefaultTileProvider.class.getName());
}
