/*
 * Applies several operator chains in sequence, passing each chain's output image to the next and
 * returning the last result; with no chains the input is returned unchanged.
 */
package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;

/**
 * Internal
 */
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
