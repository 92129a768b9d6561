package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.view.lightspeed.TLspOpenGLProfile;

/**
 * Interface for sub painters used for painting the individual tiles of the tile set being painted.
 */
public interface ILinEarthTilePainter extends TileIntersectionSupport {

  /**
   * Returns the OpenGL profile this tile painter requires.
   *
   * @return the OpenGL profile
   */
  TLspOpenGLProfile getRequiredOpenGLProfile();
}
