package com.luciad.internal.lightspeed.view.draping;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.lightspeed.view.TLinMeshElevationMask;
import com.luciad.internal.lightspeed.view.layer.terrain.DrapingTerrainLayer;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterTerrainLayer;
import com.luciad.internal.view.lightspeed.context.ViewState;
import com.luciad.internal.view.lightspeed.painter.earth.draping.DrapingRasterPainter;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

import java.util.List;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Internal interface for terrain support, adding functionality to the public ILspTerrainSupport interface.
 */
public interface ILinTerrainSupport extends ILspTerrainSupport {

  /**
   * The view whose terrain this support serves, as opposed to any wrapped or offscreen view used
   * for draping.
   */
  ILspView getMainView();

  ViewState getDrapingViewState(TLspContext aContext);

  DrapingTerrainLayer getTerrainLayer();

  DrapingRasterPainter getTerrainPainter();

  ILcdEarthTileSet getTerrainTileSet();

  /**
   * Call after the terrain content changes so that dependent draping state can be refreshed.
   */
  void notifyTerrainHasChanged();

  double getAverageElevation(TLspContext aContext);

  double getMinimumElevation(TLspContext aContext);

  double getMaximumElevation(TLspContext aContext);

  List<TLinMeshElevationMask> getMeshElevationMasks();

  void destroy();


  /**
   * Returns the layer that paints the given raster layer of the main view, or null when there is
   * none (yet).
   */
  RasterTerrainLayer getPaintableRasterLayer(TLspRasterLayer aRasterLayer);

  /**
   * Returns the matrix that maps world positions, relative to the given local origin, to texture
   * coordinates in the texture the draped layers are rendered into.
   */
  Matrix4d getTextureMatrix(ILcdPoint aLocalOrigin);

  /**
   * Binds the texture the draped layers are rendered into to the active texture unit.
   */
  void useTexture(ILcdGL aGL);
}
