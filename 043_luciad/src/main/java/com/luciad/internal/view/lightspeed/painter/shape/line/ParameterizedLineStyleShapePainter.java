/*
 * Handles parameterized line styles for the shape painters, mirroring the plain line-style
 * handler. It recognises descriptors whose style collection starts with a parameterized line style
 * and obtains style changes from the path utility's dedicated comparison for that style type.
 */
package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors;
import com.luciad.internal.view.lightspeed.painter.shape.PathUtil;
import com.luciad.internal.view.lightspeed.painter.shape.StyleHandler;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;

import java.util.Collection;

public class ParameterizedLineStyleShapePainter extends StyleHandler<TLspParameterizedLineStyle, TLspParameterizedLineStyle> {

  public ParameterizedLineStyleShapePainter() {
    super(TLspParameterizedLineStyle.class, 300);
  }

  @Override
  public PaintDescriptors.StyleChange computeStyleChange(Collection<TLspParameterizedLineStyle> aOldStyles, Collection<TLspParameterizedLineStyle> aNewStyles) {
    // Parameterized styles use their own comparison in the path utility rather than the plain
    // line-style one, so the two style kinds are diffed independently.
    return PathUtil.compareParameterizedLineStyles(aOldStyles, aNewStyles);
  }

    /**
     * Verifies if the paintable descriptor contains a TLspParameterizedLineStyle
     */
    @Override
    public boolean isStyleDescriptor(Object aDescriptor) {
      // verify if we have a descriptor we understand
      if(aDescriptor instanceof com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors.StyleDescriptor) {
        Object descObject = ((com.luciad.internal.view.lightspeed.painter.shape.PaintDescriptors.StyleDescriptor) aDescriptor).getDescriptor();
        // Only the first element of the collection decides the match; an empty collection makes
        // next() throw NoSuchElementException.
        return descObject instanceof Collection && ((Collection<?>) descObject).iterator().next() instanceof TLspParameterizedLineStyle;
      } else {
        return false;
      }
    }
}
