/*
 * Icon3DStyle variant whose builder methods all yield a StyleDescriptorBuilder, so rebuilding from
 * a copy produces a StyleDescriptor again.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.Icon3DStyle;
import com.luciad.view.lightspeed.style.Icon3DStyleBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;

public class StyleDescriptor extends Icon3DStyle {

  protected StyleDescriptor(StyleDescriptorBuilder<?> aBuilder) {
    super(aBuilder);
  }

  public static StyleDescriptorBuilder<?> builder() {
    return new StyleDescriptorBuilder<>();
  }

  /**
   * Starts a new builder and copies this style's settings into it; toBuilder and asBuilder both
   * delegate here.
   */
  public StyleDescriptorBuilder<?> copyBuilder() {
    return (StyleDescriptorBuilder<?>) builder().copyFrom(this);
  }

  @Override
  public Icon3DStyleBuilder toBuilder() {
    return copyBuilder();
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return copyBuilder();
  }

}
