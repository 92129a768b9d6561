/*
 * Merges the variant sets that several rules give for one name, keeping rule order and first
 * occurrences; an empty rule list gives an empty set.
 */
package com.luciad.internal.reference.format;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class UnionVariants implements VariantRule {

  private final List<VariantRule> parts;

  UnionVariants(List<VariantRule> parts) {
    this.parts = parts;
  }

  @Override
  public Set<String> variants(String name) {
    Set<String> result = new LinkedHashSet<>();
    for (VariantRule part : parts) {
      result.addAll(part.variants(name));
    }
    return result;
  }
}
