/*
 * Builds a label from the display names of the categories whose rules, taken from the shared
 * default DecoderContext, apply to a feature's code.
 */
package com.luciad.internal.samples.decoder.filter.value;

import com.luciad.format.s52.K;
import com.luciad.format.s52.c;
import com.luciad.internal.samples.decoder.filter.DecoderContext;
import com.luciad.internal.samples.decoder.filter.Feature;

import java.util.EnumSet;

public class DisplayTypeFormatter implements Converter {

  private static final DecoderContext styleRules = DecoderContext.getDefault();

  /**
   * An EnumSet iterates in the enum's declaration order, which fixes the order of the parts in the
   * label.
   */
  private static final EnumSet<c> displayCategories = EnumSet.of(c.DISPLAY_BASE, c.STANDARD, c.OTHER);

  public String describe(Feature aFeature) {
    StringBuilder buf = new StringBuilder();
    for (c category : displayCategories) {
      if (styleRules.isApplicable(category, aFeature.getCode())) {
        // The separator goes only between parts: two matching categories give "first+second", and
        // no matching category gives an empty string.
        if (buf.length() != 0) buf.append("+");
        buf.append(K.kHG.getType().getDisplayName(category));
      }
    }
    return buf.toString();
  }

  @Override
  public Object apply(Object aO) {
    return describe((Feature) aO);
  }
}
