/*
 * Icon3DStyleBuilder whose build methods all return a StyleDescriptor.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.Icon3DStyle;
import com.luciad.view.lightspeed.style.Icon3DStyleBuilder;

public class StyleDescriptorBuilder<B extends StyleDescriptorBuilder<B>> extends Icon3DStyleBuilder<B> {

  public StyleDescriptor createDescriptor() {
    // buildIcon runs before the descriptor is constructed from this builder's state.
    super.buildIcon();
    return new StyleDescriptor(this);
  }

  public Icon3DStyle createStyle() {
    return createDescriptor();
  }

  @Override
  public ALspStyle build() {
    return createDescriptor();
  }
}
