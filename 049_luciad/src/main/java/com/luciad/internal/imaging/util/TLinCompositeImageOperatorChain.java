/*
 * Runs several operator chains one after another, feeding each chain's output image into the next
 * chain; with no chains the input image is returned unchanged.
 */
package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;

public class TLinCompositeImageOperatorChain extends ALcdImageOperatorChain {
  private final ALcdImageOperatorChain[] chains;

  public TLinCompositeImageOperatorChain(ALcdImageOperatorChain... aChains) {
    chains = aChains;
  }

  @Override
  public ALcdImage apply(ALcdImage aInput) {
    for (ALcdImageOperatorChain chain : chains) {
      aInput = chain.apply(aInput);
    }
    return aInput;
  }
}
