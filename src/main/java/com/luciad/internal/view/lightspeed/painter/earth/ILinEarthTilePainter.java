package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

/**
 * Interface for painting terrain and imagery tiles in an ALinEarthVisualRepresentationBase.
 */
public interface ILinEarthTilePainter extends TileRayIntersector {

  /**
   * Paints the given list of tiles.
   *
   * @param aTiles the list of tiles to paint.
   */
  TLspPaintProgress paintTiles(ILcdGLDrawable aGLDrawable, ALinEarthVisualRepresentationBase aVrep, ILcdEarthTileSet aTileSet, List<ALcdEarthTile> aTiles, TLspPaintPass aPaintPass, TLspContext aContext);

  /**
   * Determines whether the surface painter can paint the given tile.
   *
   * @param aTile the tile that should be painted
   * @return <code>true</code>  if the surface painter can paint the tile
   */
  boolean canPaintTile(ILcdGLDrawable aGLDrawable, ALcdEarthTile aTile, TLspPaintPass aPaintPass, TLspContext aContext);

  /**
   * Returns the OpenGL profile required by this surface painter.
   *
   * @return The OpenGL profile required by this surface painter.
   */
  TLspOpenGLProfile getRequiredOpenGLProfile();

}
