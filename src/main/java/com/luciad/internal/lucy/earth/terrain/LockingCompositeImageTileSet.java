/*
 * Makes a composite image tile set usable from several threads by putting a TLcdLockUtil lock
 * keyed on this instance around each overridden call. The four layer-changing methods take the
 * write lock. The five tile methods take the read lock, in both their callback and their returning
 * forms. Readers can therefore run together, but they wait while a layer is being added, inserted,
 * moved or removed, and a layer change waits until running tile calls finish. Every method only
 * wraps the matching super call, so behaviour apart from locking comes from
 * TLcdEarthCompositeImageTileSet.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.raster.TLcdEarthCompositeImageTileSet;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.Composite;
import java.awt.image.BufferedImageOp;
import java.io.IOException;

/**
 * TLcdEarthCompositeImageTileSet extension to support thread safety.
 * Layer changes take a {@link TLcdLockUtil} write lock, tile access takes a read lock.
 */
public class LockingCompositeImageTileSet extends TLcdEarthCompositeImageTileSet {

  /**
   * Passes every argument unchanged to the superclass, so the tile grid and reference are set
   * exactly as the base class defines them.
   */
  public LockingCompositeImageTileSet(ILcdBounds aTileSetBounds, int aLevels, long aNumberOfRows,
                                      long aNumberOfColumns, int aImageTileResolution,
                                      int aImageTileResolution2, TLcdGeodeticReference aModelReference) {
    super(aTileSetBounds, aLevels, aNumberOfRows, aNumberOfColumns, aImageTileResolution, aImageTileResolution2, aModelReference);
  }

  @Override
  public void removeImageLayer(int aIndex) {
    // try-with-resources closes the lock handle when the block exits, so the write lock is
    // released even if super throws; the handle itself is never read.
    try (var unused= TLcdLockUtil.writeLock(this)){
      super.removeImageLayer(aIndex);
    }
  }

  @Override
  public void moveImageLayer(int aIndex, ImageLayer aImageLayer) {
    try (var unused= TLcdLockUtil.writeLock(this)){
      super.moveImageLayer(aIndex, aImageLayer);
    }
  }

  @Override
  public void addImageLayer(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage, BufferedImageOp aBufferedImageOp, Composite aComposite) {
    try (var unused= TLcdLockUtil.writeLock(this)){
      super.addImageLayer(aTileSet, aCoverage, aBufferedImageOp, aComposite);
    }

  }

  /**
   * Inserting at an index changes the layer order that running tile production reads, which is why
   * it takes the write lock like the other layer changes.
   */
  @Override
  public void insertImageLayer(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage, BufferedImageOp aBufferedImageOp, Composite aComposite, int aIndex) {
    try (var unused= TLcdLockUtil.writeLock(this)){
      super.insertImageLayer(aTileSet, aCoverage, aBufferedImageOp, aComposite, aIndex);
    }
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The read lock is held only while the super call runs. If super hands the work to a callback
    // that runs later, that later work is not covered by this lock.
    try (var unused= TLcdLockUtil.readLock(this)){
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    try (var unused= TLcdLockUtil.readLock(this)){
      super.updateTile(aTile, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // An IOException from super propagates only after the read lock has been released by the
    // resource block.
    try (var unused= TLcdLockUtil.readLock(this)){
      return super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    try (var unused= TLcdLockUtil.readLock(this)){
      return super.updateTile(aEarthTile, aContext);
    }
  }

  /**
   * Even this query takes the read lock, so its answer matches one consistent set of image layers
   * and not a set that is halfway through a change.
   */
  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    try (var unused= TLcdLockUtil.readLock(this)){
      return super.containsTile(aCoverage, aLevel, aX, aY, aContext);
    }
  }

}
