/*
 * Composes two variant rules: the variants first gives for a name are kept, and next's variants of
 * each of them are added, in insertion order and without duplicates.
 */
package com.luciad.internal.reference.format;

import java.util.LinkedHashSet;
import java.util.Set;

class ChainedVariants implements VariantRule {

  private final VariantRule next;
  private final VariantRule first;

  ChainedVariants(VariantRule next, VariantRule first) {
    this.next = next;
    this.first = first;
  }

  @Override
  public Set<String> variants(String name) {
    Set<String> firstVariants = first.variants(name);

    Set<String> result = new LinkedHashSet<>(firstVariants);
    for (String firstVariant : firstVariants) {
      result.addAll(next.variants(firstVariant));
    }
    return result;
  }
}
