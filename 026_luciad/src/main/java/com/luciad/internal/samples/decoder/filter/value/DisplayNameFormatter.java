/*
 * Picks a display name for a feature by looking up its string in each of its variants in order,
 * and returns the first non-empty result, or an empty string when none gives one.
 */
package com.luciad.internal.samples.decoder.filter.value;

import com.luciad.format.s57.a;
import com.luciad.format.s57.az;
import com.luciad.internal.samples.decoder.filter.Feature;

public class DisplayNameFormatter implements Converter {
  public String describe(final Feature aFeature) {
    String displayableName = findFirstName(aFeature);
    return (displayableName != null) ? displayableName : "";
  }

  private String findFirstName(Feature aFeature) {
    for (a variant : aFeature.getVariants()) {
      String name = az.e(variant).aUU().qq(aFeature.getString());
      // Null and empty lookups both count as no name, so the loop goes on to the next variant.
      if (name!=null && !name.isEmpty()) {
        return name;
      }
    }
    return null;
  }

  @Override
  public Object apply(Object aO) {
    return describe((Feature) aO);
  }
}
