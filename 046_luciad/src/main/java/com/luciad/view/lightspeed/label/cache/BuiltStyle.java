package com.luciad.view.lightspeed.label.cache;

/**
 * Not intended for direct use or implementation.
 */
class BuiltStyle extends Style {

  /**
   * Refers back to the builder that created it; StyleBuilder.build hands out this one instance.
   */
  final StyleBuilder builder;

  BuiltStyle(StyleBuilder aBuilder) {
    builder = aBuilder;
  }
}
