package com.luciad.internal.view;

import com.luciad.internal.samples.common.ValueConversions;
import com.luciad.view.TileIndex;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Utility class to help map a {@link TileIndex TileIndex's} values.
 */
public final class ValueMapper {
  /**
   * Applies {@link ValueConversions#convert} to each value of the given {@link TileIndex},
   * with the given parameters.
   */
  public static List<Double> mapValues( TileIndex aTileIndex, int aNumberOfValues, Object aMapper ) {
    // Produces a new list in the same order as the tile index values, one entry per value.
    return aTileIndex.getValues().stream()
                     .map( v -> ValueConversions.convert( v, aNumberOfValues, aMapper ) )
                     .collect( Collectors.toList() );
  }
}
