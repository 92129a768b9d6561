/*
 * Builds one composed variant rule once, at class load, and exposes it through variantsOf, which
 * returns the set of spellings derived from a name. The rule runs the whitespace rule and the
 * prefix rule side by side, then truncateAt on each of their results, then lowerCase on each of
 * those. Chaining keeps intermediate results, so the outputs of every stage appear in the final
 * set.
 */
package com.luciad.internal.reference.format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class NameVariants {

  private static final VariantRule variants;

  static {
    VariantRule whiteSpaceRule = union(
        identityVariant(),
        replacement(" ", "_"),
        replacement("-", ""),
        replacement(" ", "")
    );

    VariantRule prefixRule = chain(
        union(
            replacement("_", " "),
            replacement("_", "")
        ),
        prefixRemoval("D_")
    );

    // whiteSpaceRule contains the identity rule, so the unchanged name is always part of the
    // result.
    VariantRule combined = union(whiteSpaceRule, prefixRule);
    VariantRule truncated = chain(truncateAt("("), combined);
    variants = chain(
        lowerCase(),
        truncated
    );
  }

  public static Set<String> variantsOf(String name) {
    return variants.variants(name);
  }

  private static VariantRule identityVariant() {
    return new IdentityVariant();
  }

  private static VariantRule replacement(String first, String last) {
    return new Replacement(first, last);
  }

  private static VariantRule prefixRemoval(String prefix) {
    return new PrefixRemoval(prefix);
  }

  private static VariantRule union(VariantRule... instances) {
     List<VariantRule> list = new ArrayList<>();
     Collections.addAll(list, instances);
    return new UnionVariants(list);
  }

  // right is applied first, then left on each of its results
  private static VariantRule chain(VariantRule left, VariantRule right) {
    return new ChainedVariants(left, right);
  }

  private static VariantRule lowerCase() {
    return new LowerCaseVariant();
  }

  private static VariantRule truncateAt(String character) {
    return new TruncateAt(character);
  }

}
