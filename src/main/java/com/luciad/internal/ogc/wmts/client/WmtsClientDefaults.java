/*
 * Holds the client's default tile matrix set filter, a predicate for WmtsUtil.findTileMatrixSet or
 * matchLink that turns away sets without matrices or whose CRS createModelReference cannot parse.
 */
package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.WmtsUtil;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;

import java.util.function.Predicate;

/**
 * The defaults of the WMTS client.
 */
public final class WmtsClientDefaults {

  /**
   * Accepts the tile matrix sets that the client can show: those with tile matrices and a CRS it
   * knows.
   */
  public static final Predicate<TileMatrixSet> TILE_STRUCTURE_FILTER =
      aTileMatrixSet -> !aTileMatrixSet.getTileMatrices().isEmpty() && WmtsUtil.createModelReference(aTileMatrixSet) != null;

  private WmtsClientDefaults() {
  }
}
