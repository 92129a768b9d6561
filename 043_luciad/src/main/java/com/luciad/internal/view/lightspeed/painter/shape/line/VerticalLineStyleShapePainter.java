/*
 * Handles vertical line styles for the shape painters. It claims a paint descriptor only when the
 * descriptor's style collection starts with a vertical line style.
 */
package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.internal.view.lightspeed.painter.shape.StyleHandler;
import com.luciad.view.lightspeed.style.TLspVerticalLineStyle;

import java.util.Collection;

public class VerticalLineStyleShapePainter extends StyleHandler<TLspVerticalLineStyle, TLspVerticalLineStyle> {

  public VerticalLineStyleShapePainter() {
    super( TLspVerticalLineStyle.class, 500 );
  }

  /**
   * Verifies if the paintable descriptor contains a TLspVerticalLineStyle.
   */
  @Override
  public boolean isStyleDescriptor(Object aDescriptor){
    // verify if we have a descriptor we understand
    if(aDescriptor instanceof com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors.StyleDescriptor) {
      Object descObject = ((com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors.StyleDescriptor) aDescriptor).getDescriptor();
      // The first element alone decides the match; an empty collection makes next() throw
      // NoSuchElementException.
      return descObject instanceof Collection && ((Collection<?>) descObject).iterator().next() instanceof TLspVerticalLineStyle;
    } else {
      return false;
    }
  }

}
