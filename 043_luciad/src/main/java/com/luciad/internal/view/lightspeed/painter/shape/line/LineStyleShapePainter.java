/*
 * Handles line styles for the shape painters. It accepts a paint descriptor only if its style
 * collection begins with a line style, and it works out what changed between an old and a new
 * collection of line styles by delegating the comparison to the shared path utility.
 */
package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors;
import com.luciad.internal.view.lightspeed.painter.shape.PathUtil;
import com.luciad.internal.view.lightspeed.painter.shape.StyleHandler;
import com.luciad.view.lightspeed.style.TLspLineStyle;

import java.util.Collection;

public class LineStyleShapePainter extends StyleHandler<TLspLineStyle, TLspLineStyle> {

  public LineStyleShapePainter() {
    super( TLspLineStyle.class, 300 );
  }

  @Override
  public PaintDescriptors.StyleChange computeStyleChange(Collection<TLspLineStyle> aOldStyles, Collection<TLspLineStyle> aNewStyles) {
    // The change kind returned here is decided entirely by the path utility's line-style
    // comparison.
    return PathUtil.compareLineStyles( aOldStyles, aNewStyles );
  }

  /**
   * Verifies if the paintable descriptor contains a TLspLineStyle.
   */
  @Override
  public boolean isStyleDescriptor(Object aDescriptor) {
    // verify if we have a descriptor we understand
    if(aDescriptor instanceof com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors.StyleDescriptor) {
      Object descObject = ((com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors.StyleDescriptor) aDescriptor).getDescriptor();
      // Only the first element is inspected, so a mixed collection is judged by its first style
      // alone, and an empty collection makes next() throw NoSuchElementException.
      return descObject instanceof Collection && ((Collection<?>) descObject).iterator().next() instanceof TLspLineStyle;
    } else {
      return false;
    }
  }
}
