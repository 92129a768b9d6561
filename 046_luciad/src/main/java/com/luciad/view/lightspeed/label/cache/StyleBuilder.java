/*
 * Builds a BuiltStyle bound to this builder on the first build call and returns that same instance
 * afterwards.
 */
package com.luciad.view.lightspeed.label.cache;

/**
 * Builder for {@link Style}.
 */
class StyleBuilder extends AbstractStyleBuilder {

  final Style owner;

  StyleBuilder(Style aStyle) {
    owner = aStyle;
  }

  @Override
  public Style build() {
    if (builtStyle == null) {
      builtStyle = new BuiltStyle(this);
    }
    return builtStyle;
  }

}
