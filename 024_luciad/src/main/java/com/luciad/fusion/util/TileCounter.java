/*
 * Stateless static facade that forwards each call unchanged to ScaleMath or ScaleCalculator; the
 * private constructor blocks instances.
 */
package com.luciad.fusion.util;

import com.luciad.fusion.tilestore.descriptor.VectorTileSetMetadata;
import com.luciad.internal.fusion.support.ScaleCalculator;
import com.luciad.internal.fusion.support.ScaleMath;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Transformation;

import java.util.List;

/**
 * Utility methods to count expected tiles.
 */
public final class TileCounter {

  public static final int NONE = -1;

  private TileCounter() {
  }

  public static int levelForScale(double scaleDenominator, ILcdGeoReference reference) {
    return ScaleMath.levelForScale(scaleDenominator, reference);
  }

  public static int countTilesInList(ILcdBounds bounds, ILcdGeoReference reference, long cutOutW, long cutOutH, List<VectorTileSetMetadata> countableLevelRange) {
    // Returns whatever ScaleMath.levelForTiles computes from the bounds, cut-out size and metadata
    // list.
    return ScaleMath.levelForTiles(bounds, reference, cutOutW, cutOutH, countableLevelRange);
  }

  public static int countTilesAtLevel(ILcdBounds bounds, ILcdGeoReference reference, long cutOutW, long cutOutH, int level) {
    // Returns ScaleMath.computeLevel for the given bounds, cut-out size and level.
    return ScaleMath.computeLevel(bounds, reference, cutOutW, cutOutH, level);
  }

  public static int countTilesOfModel(ILcdModel model, Transformation at) {
    // Returns the scale denominator ScaleCalculator computes for the model and transformation, as
    // an int.
    return ScaleCalculator.computeScaleDenominator(model, at);
  }

}
