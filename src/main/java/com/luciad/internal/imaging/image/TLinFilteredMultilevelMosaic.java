/*
 * Filters every level mosaic eagerly in a static helper, run before the superclass constructor,
 * and passes them in input order, with the input's level relationship, to
 * TLinMultilevelImageMosaic.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.operator.ALcdImageOperatorChain;

import java.util.ArrayList;
import java.util.List;

/**
 * A multilevel image mosaic whose levels are the levels of an input multilevel mosaic with an
 * operator chain applied. The levels are filtered when the mosaic is made; the level relationship
 * is kept.
 */
public class TLinFilteredMultilevelMosaic extends TLinMultilevelImageMosaic {

  public TLinFilteredMultilevelMosaic(ALcdMultilevelImageMosaic aInput, ALcdImageOperatorChain aChain) {
    super(filterLevels(aInput, aChain), aInput.getConfiguration().getLevelRelationship(), false);
  }

  private static List<ALcdImageMosaic> filterLevels(ALcdMultilevelImageMosaic aInput, ALcdImageOperatorChain aChain) {
    int levelCount = aInput.getConfiguration().getNumberOfLevels();
    List<ALcdImageMosaic> levels = new ArrayList<ALcdImageMosaic>(levelCount);
    for (int i = 0; i < levelCount; i++) {
      // The chain must turn each level mosaic into an ALcdImageMosaic, or this cast throws a
      // ClassCastException.
      levels.add((ALcdImageMosaic) aChain.apply(aInput.getLevel(i)));
    }
    return levels;
  }
}
