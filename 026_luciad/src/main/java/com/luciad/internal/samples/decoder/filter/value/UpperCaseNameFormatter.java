/*
 * Formats a feature's string in upper case and appends its sole variant in parentheses, e.g.
 * "buoy" with one variant v gives "BUOY (v)", using v's toString.
 */
package com.luciad.internal.samples.decoder.filter.value;

import com.luciad.internal.samples.decoder.filter.Feature;

import java.util.Collection;

public class UpperCaseNameFormatter implements Converter {
  public String describe(Feature aFeature) {
    StringBuilder name = new StringBuilder(aFeature.getString().toUpperCase());
    Collection<?> variants = aFeature.getVariants();
    // With zero or several variants, nothing is appended.
    if (variants.size() == 1) {
      name.append(" (").append(variants.iterator().next()).append(")");
    }
    return name.toString();
  }

  @Override
  public Object apply(Object aO) {
    return describe((Feature) aO);
  }
}
