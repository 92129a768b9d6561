/*
 * Copies tiles into a repository, level by level from the highest level down to 0. For each grid
 * cell of the source tile set it asks both the source and the target tile sets for a tile and
 * stores each one under the matching coverage in the repository. preprocess creates the repository
 * through the owner's repository manager and runs preprocessLevels. It then always releases the
 * repository and restores the ImageIO cache flag. The repository and the cancellation flag are
 * instance state that each preprocess call resets. Thread interruption ends the run early with a
 * false result.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.b.c_2;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.Z;
import com.luciad.util.bg;
import com.luciad.util.bh;

import java.io.IOException;

import javax.imageio.ImageIO;

class TileSetPreprocessor {

  private com.luciad.earth.tileset.ILcdEarthTileSet sourceTileSet;
  private com.luciad.earth.tileset.ILcdEarthTileSetCoverage sourceCoverage;

  private com.luciad.earth.tileset.ILcdEarthTileSet targetTileSet;
  private com.luciad.earth.tileset.ILcdEarthTileSetCoverage targetCoverage;

  private String label;
  private ILcdGeoReference reference;
  private String repositoryPath;
  private Z progressTracker;

  private c_2 repository;
  private boolean interrupted;

  TileSetPreprocessor(SinglePointWrapper wrapper,
                      com.luciad.earth.tileset.ILcdEarthTileSet aSourceTileSet,
                      com.luciad.earth.tileset.ILcdEarthTileSetCoverage aSourceCoverage,
                      com.luciad.earth.tileset.ILcdEarthTileSet aTargetTileSet,
                      com.luciad.earth.tileset.ILcdEarthTileSetCoverage aTargetCoverage,
                      String aLabel,
                      ILcdGeoReference aReference,
                      String aRepositoryPath,
                      Z aProgressTracker) {
    this.owner = wrapper;
    sourceTileSet = aSourceTileSet;
    sourceCoverage = aSourceCoverage;
    targetTileSet = aTargetTileSet;
    targetCoverage = aTargetCoverage;
    label = aLabel;
    reference = aReference;
    repositoryPath = aRepositoryPath;
    progressTracker = aProgressTracker;
  }

  final SinglePointWrapper owner;


  /**
   * Returns true when every level was processed and false when the thread was interrupted; an
   * exception during cancellation is swallowed and the method also returns false.
   */
  public boolean preprocess() throws IOException {

    repository = null;
    interrupted = false;
    boolean useCache = ImageIO.getUseCache();
    // Turns off the ImageIO disk cache for the whole run; the finally block restores the previous
    // value even when an exception is thrown.
    ImageIO.setUseCache(false);
    try {
      // create repository
      try (bh bh = bg.b(progressTracker, this, com.luciad.lucy.util.language.TLcyLang.getString("Initializing preprocessing repository"))) {
        repository = owner.repositoryManager.createRepository(repositoryPath, sourceTileSet, reference, true, null).getRepository();
      }

      bh progress = bg.a(progressTracker, this, com.luciad.lucy.util.language.TLcyLang.getString("Preprocessing repository"));
      try {
        // preprocess all levels
        preprocessLevels(sourceCoverage, targetCoverage, progress);
      } catch (Exception e) {
        // Before rethrowing, the error message is reported; a failure while reporting is ignored
        // so that the original exception is the one thrown.
        if (!isCancelled()) {
          try {
            progress.ZN(com.luciad.lucy.util.language.TLcyLang.getString("Preprocessing error"));
          } catch (Exception ignored) {
            // Don't hide original exception
          }
          if (e instanceof IOException) {
            throw (IOException) e;
          } else if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
          } else {
            // A checked exception that is not an IOException is wrapped as the cause of an
            // IllegalStateException, since this method declares only IOException; an Error is not
            // caught here at all.
            IllegalStateException ix = new IllegalStateException();
            ix.initCause(e);
            throw ix;
          }
        }
      }
      if (isCancelled()) {
        progress.ZN(com.luciad.lucy.util.language.TLcyLang.getString("Preprocessing cancelled"));
        return false;
      }
      progress.ZN(com.luciad.lucy.util.language.TLcyLang.getString("Preprocessing done"));
      return true;
    } finally {
      releaseRepository();
      ImageIO.setUseCache(useCache);
    }
  }

  /**
   * Idempotent by name: the coverage is initialized and added only when the repository has none
   * with that name, and the repository's coverage of that name is returned either way, which may
   * not be the argument object.
   */
  private com.luciad.earth.tileset.ILcdEarthTileSetCoverage prepareCoverage(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, ILcdGeoReference ref) throws IOException {
    if (!repository.containsTileSetCoverage(coverage.getName())) {
      owner.repositoryManager.initializeCoverage(repository, coverage, coverage.getName(), ref);
      repository.addTileSetCoverage(coverage,
                                    coverage.getName(),
                                    ref);
    }
    return repository.getTileSetCoverage(coverage.getName());
  }

  /**
   * Latches the interrupt status: isInterrupted does not clear the flag, and once it has been seen
   * true, later calls keep returning true.
   */
  private boolean isCancelled() {
    if (!interrupted) {
      interrupted = Thread.currentThread().isInterrupted();
    }
    return interrupted;
  }

  private void preprocessLevels(com.luciad.earth.tileset.ILcdEarthTileSetCoverage aSourceCoverage,
                                com.luciad.earth.tileset.ILcdEarthTileSetCoverage aTargetCoverage,
                                bh progress) throws IOException {
    // source is geocentric
    TLcdGeocentricReference sourceReference = new TLcdGeocentricReference();

    // target is a grid reference
    TLcdGridReference targetReference = new TLcdGridReference(new com.luciad.geodesy.TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());

    // prepare both coverages in the repository
    com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverageInRepository = prepareCoverage(aSourceCoverage, sourceReference);
    // Each coverage is resolved in the repository so that stored tiles refer to the repository's
    // coverage objects.
    com.luciad.earth.tileset.ILcdEarthTileSetCoverage targetCoverageInRepository = prepareCoverage(aTargetCoverage, targetReference);

    int numLevels = sourceTileSet.getLevelCount();

    // first, determine total number of tiles
    long nTotal = 0, n = 0;
    for (int iLevel = numLevels - 1; iLevel >= 0; --iLevel) {
      // Each level adds the larger column count times the larger row count of the two tile sets;
      // for example, source 4x2 and target 2x4 give 4 * 4 = 16.
      nTotal += Math.max(sourceTileSet.getTileColumnCount(iLevel), targetTileSet.getTileColumnCount(iLevel)) * Math.max(sourceTileSet.getTileRowCount(iLevel), targetTileSet.getTileRowCount(iLevel));
    }

    // The cancellation check in each loop condition stops the run after the current cell once the
    // thread is interrupted.
    for (int iLevel = numLevels - 1; iLevel >= 0 && !isCancelled(); --iLevel) {
      long nColumns = sourceTileSet.getTileColumnCount(iLevel);
      long nRows = sourceTileSet.getTileRowCount(iLevel);

      // Counts levels upward while iLevel goes down; for example, with 5 levels, iLevel 4 shows
      // 1/5 and iLevel 0 shows 5/5.
      String status = com.luciad.lucy.util.language.TLcyLang.getString("Preprocessing level") + " " + (numLevels - iLevel) + "/" + numLevels;
      progress.i((double) n / (double) nTotal, status);

      for (int iColumn = 0; iColumn < nColumns && !isCancelled(); ++iColumn) {
        for (int iRow = 0; iRow < nRows && !isCancelled(); ++iRow) {
          TileHolder tileHolder = new TileHolder();
          sourceTileSet.produceTile(sourceCoverage, iLevel, iColumn, iRow, sourceReference, sourceCoverage.getNativeFormat(), com.luciad.earth.b.o.Hm, tileHolder, null);
          if (tileHolder.hasTile()) {
            com.luciad.earth.b.a_2 tile = tileHolder.getTile();
            // Rebuilds the produced tile with the same values but with the repository coverage, so
            // it is stored under the repository's copy of the coverage.
            com.luciad.earth.b.m mapTile =
                    new com.luciad.earth.b.m(tile.getBounds(),
                                 tile.gy(),
                                 tile.gv(),
                                 tile.gt(),
                                 tile.gu(),
                                 coverageInRepository,
                                 tile.gx(),
                                 tile.fT());
            repository.addTile(mapTile, null);
          }

          TileHolder targetTileHolder = new TileHolder();
          targetTileSet.produceTile(targetCoverage, iLevel, iColumn, iRow, targetReference, targetCoverage.getNativeFormat(), com.luciad.earth.b.o.Hm, targetTileHolder, null);
          if (targetTileHolder.hasTile()) {
            com.luciad.earth.b.a_2 tile = targetTileHolder.getTile();
            com.luciad.earth.b.m mapTile = new com.luciad.earth.b.m(tile.getBounds(), tile.gy(), tile.gv(), tile.gt(), tile.gu(), targetCoverageInRepository, tile.gx(), tile.fT());
            repository.addTile(mapTile, null);
          }
          ++n;
          // n counts grid cells, including cells that produced no tile, so a commit follows every
          // 5000 cells and one more follows after each level.
          if (n % 5000 == 0) {
            repository.commit();
          }
          progress.i((double) n / (double) nTotal, status);
        }
      }
      repository.commit();
    }
  }


  /**
   * Swallows any Throwable from dispose and logs it only at debug level, so a failure while
   * cleaning up in finally does not replace the result or the exception of preprocess.
   */
  private void disposeCoverage(c_2 coverage) {
    if (coverage != null) {
      try {
        coverage.dispose();
      } catch (Throwable t) {
        if (SinglePointWrapper.sLogger.isDebugEnabled()) {
          SinglePointWrapper.sLogger.debug("Exception", t);
        }
      }
    }
  }

  private void releaseRepository() {
    disposeCoverage(repository);
    // Cleared so that a later preprocess call starts without a stale repository.
    repository = null;
  }
}
