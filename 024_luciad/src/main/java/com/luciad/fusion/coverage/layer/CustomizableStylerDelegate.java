/*
 * Decorates a styler that must also be a CustomizableStyler, keeping FusionStyler behaviour while
 * forwarding style item lookups to the wrapped instance.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.internal.util.Preconditions;
import com.luciad.view.lightspeed.style.styler.CustomizableStyler;
import com.luciad.view.lightspeed.style.styler.StyleItem;
import com.luciad.view.lightspeed.style.styler.Styler;

import java.util.Collection;

/**
 * {@link FusionStyler} delegate meant to decorate a {@link com.luciad.view.lightspeed.style.styler.CustomizableStyler}.
 */
class CustomizableStylerDelegate extends FusionStyler implements CustomizableStyler {

  private final CustomizableStyler customizableStyler;

  CustomizableStylerDelegate(Styler styler) {
    super(styler);
    // Fails for any other styler, so the cast below cannot throw.
    Preconditions.checkTrue(styler instanceof CustomizableStyler, "Only accepts ILspCustomizableStyler instances");
    customizableStyler = (CustomizableStyler) styler;
  }

  @Override
  public Collection<StyleItem> getStyles() {
    // Returns the wrapped styler's collection as is.
    return customizableStyler.getStyles();
  }
}
