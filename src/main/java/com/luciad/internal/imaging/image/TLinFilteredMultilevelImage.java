/*
 * Filters every level eagerly in a static helper, which must run before the superclass
 * constructor, and passes the results with the input's level relationship to TLinMultilevelImage,
 * which derives the configuration from the filtered levels.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;

import java.util.ArrayList;
import java.util.List;

/**
 * A multilevel image whose levels are the levels of an input multilevel image with an operator
 * chain applied. The levels are filtered when the image is made; the level relationship is kept.
 */
public class TLinFilteredMultilevelImage extends TLinMultilevelImage {

  public TLinFilteredMultilevelImage(ALcdMultilevelImage aInput, ALcdImageOperatorChain aChain) {
    super(filterLevels(aInput, aChain), aInput.getConfiguration().getLevelRelationship());
  }

  private static List<ALcdBasicImage> filterLevels(ALcdMultilevelImage aInput, ALcdImageOperatorChain aChain) {
    int levelCount = aInput.getConfiguration().getNumberOfLevels();
    List<ALcdBasicImage> levels = new ArrayList<ALcdBasicImage>(levelCount);
    for (int i = 0; i < levelCount; i++) {
      // Level i of the result is the chain applied to level i of the input; a chain result that is
      // no ALcdBasicImage fails the cast.
      levels.add((ALcdBasicImage) aChain.apply(aInput.getLevel(i)));
    }
    return levels;
  }
}
