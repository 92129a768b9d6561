/*
 * Decides whether a feature's code appears in the int array returned by the style's aQP method, as
 * a typed matches call and through Converter apply.
 */
package com.luciad.internal.samples.decoder.filter.value;

import com.luciad.format.s52.K;
import com.luciad.internal.samples.decoder.filter.Feature;

public class CodeSetMatcher implements Converter {

  private final K style;

  public CodeSetMatcher(K aStyle) {
    style = aStyle;
  }

  public Boolean matches(Feature aFeature) {
    int[] relevantCodes = style.aQP();
    // A null array lists no codes, so no feature matches.
    if (relevantCodes == null) {
      return false;
    }
    for (int code : relevantCodes) {
      if (code == aFeature.getCode()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object apply(Object aO) {
    return matches((Feature) aO);
  }
}
