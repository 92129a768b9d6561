/*
 * Produces tiles by rendering a tile source through a view: the source sits in a vector model
 * drawn by one GXY layer with a WarpTilePainter. During a request, the painter stores the level it
 * chose and the deepest tile level it holds in this object's thread-local fields.
 * ResolutionCheckingTileListener wraps the caller's callback and compares those two values before
 * passing each tile on. Both values are reset once the request returns.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import java.awt.Color;

/**
 * Tile set that paints the given tile source through a "warp" layer.
 */
class WarpTileLayer extends TLcdEarthGXYViewTileSet {

  private static final Color TRANSPARENT_BACKGROUND = new Color(0, 0, 0, 0);

  /**
   * Per-thread levels from WarpTilePainter, read by ResolutionCheckingTileListener when a tile
   * produced on this same thread is delivered.
   */
  ThreadLocal<Integer> maxTileLevel = new ThreadLocal<>();
  ThreadLocal<Integer> paintedTileLevel = new ThreadLocal<>();

  WarpTileLayer(ILcdEarthTileSet aTileSource, ILcdBounds aLocalBounds, int aLevelCount, long aTileCountX, long aTileCountY, int aTileSize,
                ILcdGeoReference aDataReference, ILcdGeoReference aProjectionReference) {
    super(aLocalBounds, aLevelCount, aTileCountX, aTileCountY, aTileSize, aProjectionReference);

    TLcdVectorModel model = new TLcdVectorModel((ILcdModelReference) aDataReference, new TLcdEarthModelDescriptor(""));
    model.addElement(aTileSource, 2);

    TLcdGXYLayer layer = new TLcdGXYLayer(model, "warp");
    // The painter gets this tile set so it can write the per-thread levels that the listener
    // reads.
    layer.setGXYPainterProvider(new WarpTilePainter(this));
    // Geodetic data references get a geodetic pen, and every other reference gets a grid pen.
    layer.setGXYPen(aDataReference instanceof ILcdGeodeticReference ? new TLcdGeodeticPen() : new TLcdGridPen());
    addGXYLayer(layer);

    // An alpha of 0 leaves areas the layer does not paint fully transparent in produced tiles.
    setBackgroundColor(TRANSPARENT_BACKGROUND);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aColumn, long aRow, ILcdGeoReference aReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aListener, ILcdEarthTileSetCallback aCallback, Object aUserObject) {
    // The caller's callback is wrapped so each delivered tile is checked against the levels
    // recorded while painting. The reset below runs only after this call returns.
    super.produceTile(aCoverage, aLevel, aColumn, aRow, aReference, aFormat, aListener, new ResolutionCheckingTileListener(this, aCallback), aUserObject);

    // Cleared after every request so a later request on this thread never sees the levels recorded
    // for this one.
    paintedTileLevel.set(null);
    maxTileLevel.set(null);
  }

}
