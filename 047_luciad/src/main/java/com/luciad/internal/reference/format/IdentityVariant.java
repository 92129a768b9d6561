/*
 * Variant rule that yields only the input name, as a one-element set.
 */
package com.luciad.internal.reference.format;

import java.util.Collections;
import java.util.Set;

class IdentityVariant implements VariantRule {

  @Override
  public Set<String> variants(String input) {
    return Collections.singleton(input);
  }

}
