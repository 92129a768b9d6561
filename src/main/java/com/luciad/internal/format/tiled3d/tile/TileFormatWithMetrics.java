/*
 * Adds a per-node metric, a geometric error cap and an optional loader factory, which defaults to
 * null, to a tile format.
 */
package com.luciad.internal.format.tiled3d.tile;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;

import java.util.function.Function;

public interface TileFormatWithMetrics extends TileFormat {

  public static final int MAX_GEOMETRIC_ERROR = 10000000;

  public Function<TiledObject<ILcd3DMesh>, Double> getMetric();

  public default <T extends ILcd3DMesh, P> FeatureIdSource<T, P> createLoader() {
    return null;
  }
}
