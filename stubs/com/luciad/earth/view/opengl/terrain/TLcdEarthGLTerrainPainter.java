package com.luciad.earth.view.opengl.terrain;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.view.opengl.ALcdEarthGLPainter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLDrapingCapable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Stand-in for the old OpenGL 3D view module's earth terrain painter (not rebuilt: a renderer): keeps its
 * tile update, caching, clip region and draping settings and, as its base, the tile context of each painted
 * tile set; it draws nothing and requests no tiles.
 */
public class TLcdEarthGLTerrainPainter extends ALcdEarthGLPainter implements ILcdGLDrapingCapable {

  /**
   * The tile update, interval, model-change and soft caching settings are stored but read by
   * nothing in this stub, whereas the library painter uses them to refresh and cache its tiles.
   */
  private boolean fUpdateTiles;
  private long fUpdateInterval;
  private boolean fInvalidateOnModelChange;
  private boolean fSoftCachingEnabled = true;
  private int fClipRegionSize;
  private boolean fDraping;

  public void setUpdateTiles(boolean aUpdateTiles) {
    fUpdateTiles = aUpdateTiles;
  }

  public void setUpdateInterval(long aUpdateInterval) {
    fUpdateInterval = aUpdateInterval;
  }

  public void setInvalidateOnModelChange(boolean aInvalidateOnModelChange) {
    fInvalidateOnModelChange = aInvalidateOnModelChange;
  }

  public void setSoftCachingEnabled(boolean aSoftCachingEnabled) {
    fSoftCachingEnabled = aSoftCachingEnabled;
  }

  /**
   * @return the size of the region around the view in which tiles are kept, 0 for the view itself
   */
  public int getClipRegionSize() {
    return fClipRegionSize;
  }

  public void setClipRegionSize(int aClipRegionSize) {
    fClipRegionSize = aClipRegionSize;
  }

  @Override
  public boolean isDraping() {
    return fDraping;
  }

  @Override
  public void setDraping(boolean aDraping) {
    fDraping = aDraping;
  }

  /**
   * The tile set from which the tiles of the given tile set are requested while painting: by default the tile
   * set itself. This stand-in requests no tiles.
   */
  protected ILcdEarthTileSet createAsynchronousTileSet(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode,
                                                       ILcdGLContext aContext, ILcdEarthTileSet aEarthTileSet) {
    return aEarthTileSet;
  }
}
