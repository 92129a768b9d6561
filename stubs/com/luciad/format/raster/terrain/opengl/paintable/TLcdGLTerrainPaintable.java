package com.luciad.format.raster.terrain.opengl.paintable;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.format.raster.terrain.opengl.ILcdGLLODChooser;
import com.luciad.format.raster.terrain.opengl.ILcdGLMultiLevelTileGrid;
import com.luciad.format.raster.terrain.opengl.texture.ILcdGLTerrainTexture;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stand-in for the old OpenGL 3D view module's terrain paintable (not rebuilt: a renderer): keeps the
 * terrain, its tile factory, texture and level-of-detail chooser. No terrain geometry is loaded, so no elevation
 * is known (NaN); drawing does nothing.
 */
public class TLcdGLTerrainPaintable implements ILcdGLTerrainPaintable, ILcdGLMultiLevelTileGrid {

  private final ILcdMultiLevelTiledTerrain fTerrain;
  private ILcdGLTerrainTileFactory fTileFactory;
  private ILcdGLTerrainTexture fTexture;
  private ILcdGLLODChooser fLODChooser;

  public TLcdGLTerrainPaintable(ILcdMultiLevelTiledTerrain aTerrain, ILcdGLTerrainTileFactory aTileFactory) {
    fTerrain = aTerrain;
    fTileFactory = aTileFactory;
  }

  public ILcdMultiLevelTiledTerrain getTerrain() {
    return fTerrain;
  }

  @Override
  public double getDisplayElevationAt(double aX, double aY) {
    return Double.NaN;
  }

  @Override
  public ILcdGLTerrainTexture getTexture() {
    return fTexture;
  }

  public void setTexture(ILcdGLTerrainTexture aTexture) {
    fTexture = aTexture;
  }

  @Override
  public void setLODChooser(ILcdGLLODChooser aLODChooser) {
    fLODChooser = aLODChooser;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    // Stand-in: nothing is drawn.
  }

  @Override
  public void dispose(ILcdGLDrawable aGLDrawable) {
    fTileFactory = null;
    fTexture = null;
  }

  @Override
  public ILcdBounds getBounds() throws TLcdNoBoundsException {
    // In this stub this always throws, so code that asks the paintable for its extent never gets
    // one; the real paintable gives the bounds of the terrain it has loaded.
    throw new TLcdNoBoundsException("No terrain geometry is loaded");
  }

  @Override
  public void exaggerateAltitudeValues(ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor) {
    // Stand-in: no terrain geometry is loaded, so no altitude is exaggerated.
  }
}
