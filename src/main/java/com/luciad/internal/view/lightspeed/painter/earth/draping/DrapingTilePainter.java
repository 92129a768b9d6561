/*
 * Terrain tile painter that the draping provider creates for its visual representations. It reads
 * the draping and fade-draped-layers system properties, both true by default, and it requires only
 * the minimum Lightspeed OpenGL profile.
 */
package com.luciad.internal.view.lightspeed.painter.earth.draping;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainTilePainter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

public class DrapingTilePainter extends TLinEarthTerrainTilePainter {

  /**
   * Logs under the terrain-support category, the same category the other draping classes use.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);
  private static final TLinSystemProperty<Boolean> fadeDrapedLayersProperty = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.terrain.fadeDrapedLayers", true, sLogger);
  private static final TLinSystemProperty<Boolean> drapingProperty = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.draping", true, sLogger);

  private final float[] scratchBuffer = new float[2];

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

}
