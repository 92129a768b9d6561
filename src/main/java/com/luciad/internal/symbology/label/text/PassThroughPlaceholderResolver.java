package com.luciad.internal.symbology.label.text;

/**
 * Implementation of {@link PlaceholderResolver} which passes through the input as label.
 */
public class PassThroughPlaceholderResolver implements PlaceholderResolver {

  @Override
  public String resolve(String label) {
    // Returns the input as is, including null and "@...@" placeholders.
    return label;
  }
}
