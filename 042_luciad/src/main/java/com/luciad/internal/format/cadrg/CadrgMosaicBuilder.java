/*
 * For the first zone in the map only, turns each series' list of file names into one mosaic. The
 * file names' row and column indices give the grid extent and the bounds, createTile fills each
 * cell, createEmptyTile fills cells that are missing or failed, and createMosaic combines the
 * grid. Subclasses supply those three factories. With mergeIntoOne set, all series mosaics of the
 * zone are wrapped into one multi-level raster covering the union of their bounds.
 */
package com.luciad.internal.format.cadrg;

import com.luciad.format.raster.aP;
import com.luciad.format.raster.m;
import com.luciad.format.raster.r;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Assembles CADRG frames, grouped by the information in their file names, into mosaic rasters.
 */
public abstract class CadrgMosaicBuilder {

  private final boolean mergeIntoOne;
  /**
   * May stay null; tile failures then leave no log entry, though the cell still gets the empty
   * tile.
   */
  private com.luciad.util.logging.ILcdLogger logger;

  protected CadrgMosaicBuilder(boolean aMergeIntoOne) {
    mergeIntoOne = aMergeIntoOne;
  }

  /**
   * Builds the mosaic tile rasters.
   * @param aRasters Map of zones, containing Map of ADRG series, containing List of {@link CadrgFileName}s
   * @throws IOException Thrown in case of (one or more) IO problems
   */
  public List assemble(Map<Integer, Map<Integer, List<CadrgFileName>>> aRasters) throws IOException {
    //process the content of CADRG files; only the first zone is handled
    for (Iterator<Map.Entry<Integer, Map<Integer, List<CadrgFileName>>>> ze = aRasters.entrySet().iterator(); ze.hasNext(); ) {
      Map.Entry<Integer, Map<Integer, List<CadrgFileName>>> zone = ze.next();

      ArrayList zoneResult = new ArrayList();
      TLcdLonLatBounds mergedBounds = null;

      for (Iterator<Map.Entry<Integer, List<CadrgFileName>>> se = zone.getValue().entrySet().iterator(); se.hasNext(); ) {
        Map.Entry<Integer, List<CadrgFileName>> series = se.next();

        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        // Each bound comes from the frame that set the matching extreme: minLat and minLon are
        // that frame's origin, while maxLat and maxLon add its height or width.
        double minLon = 0;
        double minLat = 0;
        double maxLon = 0;
        double maxLat = 0;

        for (Iterator<CadrgFileName> i = series.getValue().iterator(); i.hasNext(); ) {
          CadrgFileName index = i.next();
          if (index.getRowIndex() > maxY) {
            maxY = index.getRowIndex();
            //north is positive
            maxLat = index.getLat() + index.getHeight();
          }
          if (index.getRowIndex() < minY) {
            minY = index.getRowIndex();
            minLat = index.getLat();
          }
          if (index.getColIndex() > maxX) {
            maxX = index.getColIndex();
            maxLon = index.getLon() + index.getWidth();
          }
          if (index.getColIndex() < minX) {
            minX = index.getColIndex();
            minLon = index.getLon();
          }
        }
        // An empty series list leaves the extremes at their start values, so no mosaic is built
        // for it.
        if (minY > maxY || minX > maxX) {
          continue; //no valid x,y found in file names
        }
        int height = maxY - minY + 1;
        int width = maxX - minX + 1;

        r[][] rasters = new r[height][width];
        for (Iterator<CadrgFileName> i = series.getValue().iterator(); i.hasNext(); ) {
          CadrgFileName index = i.next();
          try {
            // Rows are flipped so the highest row index lands at array row 0: with minY 2 and maxY
            // 4 (height 3), row 4 goes to 3 - 1 - 4 + 2 = 0 and row 2 goes to 2.
            rasters[height - 1 - index.getRowIndex() + minY][index.getColIndex() - minX] = createTile(index);
          } catch (IOException io) {
            if (logger != null) {
              logger.warn("Failed to create CADRG tile", io);
            }
          }
        }

        //replace null images by fake, blank ones
        r emptyFrame = createEmptyTile();
        // One empty tile instance is shared by every vacant cell.
        for (int y = 0; y < height; y++) {
          for (int x = 0; x < width; x++) {
            rasters[y][x] = rasters[y][x] == null ? emptyFrame : rasters[y][x];
          }
        }

        // bounds covered by all frames of this series
        TLcdLonLatBounds b = new TLcdLonLatBounds(minLon, minLat, (maxLon - minLon), (maxLat - minLat));

        // The first file name stands for the whole series; the list cannot be empty here because
        // empty series were skipped above.
        m result = createMosaic(b, rasters, (CadrgFileName) series.getValue().get(0));

        zoneResult.add(result);
        if (mergeIntoOne) {
          if (mergedBounds == null) {
            mergedBounds = new TLcdLonLatBounds(b);
          } else {
            mergedBounds.setTo2DUnion(b);
          }
        }
      }
      if (mergeIntoOne) {
        m[] levels = new m[zoneResult.size()];
        for (int i = 0; i < zoneResult.size(); i++) {
          // Levels are stored in reverse of the series iteration order: series A, B, C give the
          // array C, B, A.
          levels[i] = (m) zoneResult.get(zoneResult.size() - i - 1);
        }
        return Collections.singletonList(new aP(mergedBounds, levels));
      }
      return zoneResult;
    }
    // Reached only when aRasters is empty, because the loop returns while handling the first zone.
    return Collections.emptyList();
  }

  protected abstract r createTile(CadrgFileName aCadrgFileName) throws IOException;

  protected abstract r createEmptyTile();

  public final void setLogger(com.luciad.util.logging.ILcdLogger aLogger) {
    logger = aLogger;
  }

  protected final com.luciad.util.logging.ILcdLogger getLogger() {
    return logger;
  }

  protected abstract m createMosaic(TLcdLonLatBounds aBounds,
                                    r[][] aRasters,
                                    CadrgFileName aFileName);
}
