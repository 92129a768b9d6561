/*
 * Handles stroked line styles for the shape painters. It accepts a paint descriptor only when the
 * style collection it carries starts with a stroked line style.
 */
package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.internal.view.lightspeed.painter.shape.StyleHandler;
import com.luciad.view.lightspeed.style.TLspStrokedLineStyle;

import java.util.Collection;

public class StrokedLineStyleShapePainter extends StyleHandler<TLspStrokedLineStyle, TLspStrokedLineStyle> {

  public StrokedLineStyleShapePainter() {
    super( TLspStrokedLineStyle.class, 300 );
  }

  /**
   * Verifies if the paintable descriptor contains a TLspStrokedLineStyle.
   */
  @Override
  public boolean isStyleDescriptor(Object aDescriptor) {
    // verify if we have a descriptor we understand
    if(aDescriptor instanceof com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors.StyleDescriptor) {
      Object descObject = ((com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors.StyleDescriptor) aDescriptor).getDescriptor();
      // Only the first style is checked, and an empty collection makes next() throw
      // NoSuchElementException.
      return descObject instanceof Collection && ((Collection<?>) descObject).iterator().next() instanceof TLspStrokedLineStyle;
    } else {
      return false;
    }
  }
}
