/*
 * Wraps a styler that must also be customizable: the base adapter gets the delegate for ordinary
 * styling, and the same object is kept under its customizable type so the list of customizable
 * styles comes from that one delegate. The constructor checks the delegate's type before it casts.
 */
package com.luciad.fusion.client.view.lightspeed;

import com.luciad.internal.util.TLinCheck;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Collection;

/**
 * Styler adapter that also acts as an <code>ILspCustomizableStyler</code>.
 * Delegation is used.
 */
class CustomizableStylerAdapter extends StylerAdapter implements ILspCustomizableStyler {
  /**
   * The same object as the base delegate, held as ILspCustomizableStyler so getStyles needs no
   * cast on each call.
   */
  private final ILspCustomizableStyler customizableDelegate;

  CustomizableStylerAdapter( ILspStyler aDelegate ) {
    super( aDelegate );
    TLinCheck.checkTrue( aDelegate instanceof ILspCustomizableStyler, "Only accepts ILspCustomizableStyler instances" );
    customizableDelegate = (ILspCustomizableStyler) aDelegate;
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return customizableDelegate.getStyles();
  }
}
